/*
 * Keeps link names and descriptions in a static concurrent map, keyed by a string built from both
 * ends of the link. Entries last as long as the class is loaded.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names and descriptions of links, by sender and receiver channel, while the program runs.
 */
public class LinkUtil {
	private static final Map<String, LinkData> links = new ConcurrentHashMap<>();

	private LinkUtil() {
	}

	public static LinkData getLinkInfo(String senderId, int senderChannel, String receiverId, int receiverChannel) {
		// A missing link gives a new LinkData with two empty strings, never null, so callers need
		// no null check.
		return links.getOrDefault(key(senderId, senderChannel, receiverId, receiverChannel), new LinkData("", ""));
	}

	/**
	 * A null name or description is kept as empty.
	 */
	public static void setLinkInfo(String senderId, int senderChannel, String receiverId, int receiverChannel, String name,
			String description) {
		links.put(key(senderId, senderChannel, receiverId, receiverChannel),
				new LinkData(name == null ? "" : name, description == null ? "" : description));
	}

	public static void removeLinkInfo(String senderId, int senderChannel, String receiverId, int receiverChannel) {
		links.remove(key(senderId, senderChannel, receiverId, receiverChannel));
	}

	private static String key(String senderId, int senderChannel, String receiverId, int receiverChannel) {
		// Example: sender S1 channel 1 to receiver R1 channel 4 gives the key S1:1>R1:4. Direction
		// matters, so the reverse link is a separate entry.
		return senderId + ":" + senderChannel + ">" + receiverId + ":" + receiverChannel;
	}
}
