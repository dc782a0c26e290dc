/*
 * Pairs each low-level MAC command with its one-byte frame code, in both directions.
 */
package de.eq3.cbcs.lib.hmiptrxcommadapter.internal;

public enum LowLevelMacCommand {
	RESPONSE((byte) 0x01),
	GET_TIME_STAMP((byte) 0x02),
	TX_WITH_RX_MODE_SET((byte) 0x03),
	RX_MODE_DEFAULT((byte) 0x04),
	RX_EVENT((byte) 0x05),
	TX((byte) 0x06),
	GET_HM_SERIAL_NUMBER((byte) 0x07),
	GET_HM_DEFAULT_RADIO_ADDRESS((byte) 0x08),
	SET_DATARATE((byte) 0x09);

	private byte command;

	private LowLevelMacCommand(byte command) {
		this.command = command;
	}

	public byte getValue() {
		return command;
	}
	
	/**
	 * Searches every constant in turn and returns null for a byte that matches no command, such as
	 * 0x0A, so callers must check for null.
	 */
	public static LowLevelMacCommand fromValue(byte value) {
		for(LowLevelMacCommand lowLevelMacCommand: LowLevelMacCommand.values()) {
			if(lowLevelMacCommand.getValue() == value) {
				return lowLevelMacCommand;
			}
		}
		return null;
	}
}
