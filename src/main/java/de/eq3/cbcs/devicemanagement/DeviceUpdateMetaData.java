package de.eq3.cbcs.devicemanagement;

/**
 * The firmware update data a device carries; empty until the update handling needs fields.
 */
public class DeviceUpdateMetaData {
}
