package de.eq3.ccu.virtualdevice.service;

/**
 * Listener for the events of the virtual devices in a VirtualDeviceHolder.
 */
public interface IVirtualDeviceEventListener {
}
