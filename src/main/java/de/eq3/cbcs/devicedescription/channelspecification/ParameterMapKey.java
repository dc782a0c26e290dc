/*
 * Keys the global parameter maps by parameter id and subtype together; equals and hashCode cover
 * both strings and accept nulls.
 */
package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.Objects;

/**
 * Names one variant of a parameter: the parameter id and the subtype ("default" if none).
 */
public class ParameterMapKey {
	private final String parameterID;
	private final String subtypeID;

	public ParameterMapKey(String parameterID, String subtypeID) {
		this.parameterID = parameterID;
		this.subtypeID = subtypeID;
	}

	/**
	 * ChannelTypeDescription.resolve uses the id alone, both to replace base keys by deviant ones
	 * and to key its result map.
	 */
	public String getParameterID() {
		return parameterID;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ParameterMapKey)) {
			return false;
		}
		ParameterMapKey other = (ParameterMapKey) obj;
		return Objects.equals(parameterID, other.parameterID) && Objects.equals(subtypeID, other.subtypeID);
	}

	@Override
	public int hashCode() {
		return Objects.hash(parameterID, subtypeID);
	}

	@Override
	public String toString() {
		// Gives id/subtype, e.g. A/default, which is the form logged for keys missing from a
		// parameter map.
		return parameterID + "/" + subtypeID;
	}
}
