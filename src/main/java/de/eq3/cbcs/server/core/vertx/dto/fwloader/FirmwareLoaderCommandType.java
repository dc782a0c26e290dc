/*
 * Lists the firmware loader command types; getByValue matches a string against the constant names
 * exactly and case-sensitively, and returns UNKNOWN for null or unmatched input rather than null.
 */
package de.eq3.cbcs.server.core.vertx.dto.fwloader;

public enum FirmwareLoaderCommandType {
    FIRMWARE_UPDATE_COMMAND_LOAD_ALL,
    FIRMWARE_UPDATE_COMMAND_LOAD_TYPE,
    FIRMWARE_UPDATE_COMMAND_CHANGE_CONFIGURATION,
    UNKNOWN;

    public static FirmwareLoaderCommandType getByValue(String value){
        for (FirmwareLoaderCommandType commandType : values()){
            if (commandType.name().equals(value)){
                return commandType;
            }
        }
        return UNKNOWN;
    }
}
