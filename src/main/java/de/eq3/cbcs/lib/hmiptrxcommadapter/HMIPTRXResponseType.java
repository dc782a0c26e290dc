package de.eq3.cbcs.lib.hmiptrxcommadapter;

/**
 * The kind of answer the radio module gave to a command.
 */
public enum HMIPTRXResponseType {
	ACK,
	ERROR,
	BUSY,
	WRONG_INPUT,
	ABORT,
	TRX_BUSY,
	CCA_FAILED,
	ROUTED,
	NO_REPLY,
	DUTY_CYCLE,
	TIMEOUT,
	SUBSYSTEM_NOT_SUPPORTED,
	UNKNOWN_RESPONSE
}
