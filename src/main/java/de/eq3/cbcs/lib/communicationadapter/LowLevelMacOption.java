package de.eq3.cbcs.lib.communicationadapter;

/**
 * Enumeration for the low level Mac options
 *
 */
public enum LowLevelMacOption {
    /**
     * Live update RX/TX mode.
     */
    LIVE_UPDATE_RX_TX_MODE((byte) 1),
    /**
     * Disables the CCA feature.
     */
    CCA_DISABLED((byte) 0x80);


    /**
     * Option value
     */
    private byte option;

    /**
     * Constructor of this enum
     *
     * @param option option
     */
    LowLevelMacOption(byte option) {
        this.option = option;
    }

    /**
     * Get the value of the option
     *
     * @return value
     */
    public byte getValue() {
        return this.option;
    }

    /**
     * Generate enum from the given value
     *
     * @param optionValue value
     * @return resulting enum, or null if no option has the given value
     */
    public static LowLevelMacOption fromValue(byte optionValue) {
        for (LowLevelMacOption option : LowLevelMacOption.values()) {
            // The comparison is byte to byte, so CCA_DISABLED is matched by the signed value -128
            // that (byte) 0x80 yields. Only an exact single value matches: a byte holding both
            // options, 0x81, returns null.
            if (option.getValue() == optionValue) {
                return option;
            }
        }
        return null;
    }
}
