package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * The answer to one command, labelled with the access point and the transaction it belongs to.
 * A response counts as failed and carries no data until told otherwise.
 */
public class HMIPTRXCommAdapterResponse {
	private final String accessPointId;
	private final int transactionId;
	/**
	 * A new response is failed, not busy, with no type and no data until a handler sets them.
	 */
	private boolean commandSuccess = false;
	private boolean busy = false;
	private String errorReason;
	private HMIPTRXResponseType responseType;
	/**
	 * The runtime type depends on the command, for example Integer for the default IP and int[]
	 * for link partners.
	 */
	private Object responseData;

	public HMIPTRXCommAdapterResponse(String accessPointId, int transactionId) {
		this.accessPointId = accessPointId;
		this.transactionId = transactionId;
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public boolean isCommandSuccess() {
		return commandSuccess;
	}

	public void setCommandSuccess(boolean commandSuccess) {
		this.commandSuccess = commandSuccess;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	public HMIPTRXResponseType getResponseType() {
		return responseType;
	}

	public void setResponseType(HMIPTRXResponseType responseType) {
		this.responseType = responseType;
	}

	public Object getResponseData() {
		return responseData;
	}

	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}
}
