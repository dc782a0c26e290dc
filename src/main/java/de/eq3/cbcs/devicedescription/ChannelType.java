package de.eq3.cbcs.devicedescription;

/**
 * The kinds of channels, by the names the channel type and device description files use.
 */
public enum ChannelType {
	MAINTENANCE, SWITCH_TRANSMITTER, SWITCH_VIRTUAL_RECEIVER, ENERGY_METER_TRANSMITTER
}
