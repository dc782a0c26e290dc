package de.eq3.cbcs.legacy.bidcos.rpc.internal;

/**
 * Name and description of a link; empty when none were given.
 */
public class LinkData {
	private final String name;
	private final String description;

	/**
	 * Holds the strings as given; LinkUtil turns a null into an empty string before it builds one.
	 */
	public LinkData(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
