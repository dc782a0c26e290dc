package de.eq3.cbcs.legacy.communication.rpc;

/**
 * A fault an RPC method answers with: its fault code and fault string.
 */
public class RpcRemoteException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int faultCode;

	/**
	 * Unchecked, so a method can throw it without declaring it; the message is the fault string.
	 */
	public RpcRemoteException(int faultCode, String faultString) {
		super(faultString);
		this.faultCode = faultCode;
	}

	public int getFaultCode() {
		return faultCode;
	}
}
