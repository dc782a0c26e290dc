package de.eq3.cbcs.lib.communicationadapter;

import java.util.EnumSet;

/**
 * This interface must be implemented by listener who wants to receive low level MAC data directly
 *
 */
public interface ILowLevelMacRxEventListener {
    /**
     * Calls if the LLM RX Event was triggered
     *
     * @param sender sender
     * @param options options
     * @param frameData message data
     */
    void lowLevelMacRxEventReceived(Object sender, EnumSet<LowLevelMacOption> options, byte[] frameData);
}
