package de.eq3.cbcs.server.core.framehandling;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Recognizes an application frame a device sends again because it missed the answer: the same
 * bytes (type, sequence number, payload) as the device's last frame, within WINDOW_MS of it. Safe
 * for concurrent use.
 */
public class HMIPApplicationFrameDuplicationChecker {

	/**
	 * How long in ms after a frame the same frame counts as repeated.
	 */
	static final long WINDOW_MS = 30000;

	private final ConcurrentHashMap<String, LastFrame> lastFrames = new ConcurrentHashMap<>();

	/**
	 * True when the frame repeats the device's last frame; the frame becomes the device's last one
	 * either way.
	 */
	public boolean isFrameDuplicated(IDevice device, ApplicationHeader header, IHomeMaticIPFrame frame, long timestamp) {
		LastFrame current = new LastFrame(frame.toByteArray(), timestamp);
		// put stores the new frame and returns the old one in one atomic step, so of two frames
		// arriving together each compares with exactly one predecessor.
		LastFrame last = lastFrames.put(device.getID(), current);
		// Inclusive window: last frame at 1000 ms, same bytes at 31000 ms gives 30000 and a
		// duplicate; at 31001 ms it does not. An earlier timestamp counts as within.
		return last != null && Arrays.equals(last.bytes, current.bytes) && timestamp - last.timestamp <= WINDOW_MS;
	}

	private static final class LastFrame {
		private final byte[] bytes;
		private final long timestamp;

		LastFrame(byte[] bytes, long timestamp) {
			this.bytes = bytes;
			this.timestamp = timestamp;
		}
	}
}
