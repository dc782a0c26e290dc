/*
 * A HashMap of member names to values: no key order, and null values are allowed.
 */
package de.eq3.cbcs.legacy.communication.rpc;

import java.util.HashMap;

/**
 * An XML-RPC struct.
 */
public class RpcStruct extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
