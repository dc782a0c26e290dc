package de.eq3.cbcs.legacy.bidcos.rpc.objects;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

/**
 * The descriptions of the parameters of a paramset by parameter name, sent as a struct.
 */
public class ParamsetDescription extends RpcStruct {
	private static final long serialVersionUID = 1L;

	public ParamsetDescription(RpcStruct struct) {
		putAll(struct);
	}

	public void setParameterDescription(String name, ParameterDescription parameterDescription) {
		// A second description under the same name replaces the first.
		put(name, parameterDescription);
	}
}
