package de.eq3.cbcs.devicedescription;

import java.util.List;

/**
 * A link between two channels of the same device, with the parameters that deviate on its source
 * and target side.
 */
public class InternalLinkDescription {
	private final int sourceIndex;
	private final int targetIndex;
	private final List<ConfigurationParameter> deviantSourceParameters;
	private final List<ConfigurationParameter> deviantTargetParameters;

	/**
	 * Indices are not checked against the device's channels, and the lists are kept without
	 * copying.
	 */
	public InternalLinkDescription(int sourceIndex, int targetIndex, List<ConfigurationParameter> deviantSourceParameters,
			List<ConfigurationParameter> deviantTargetParameters) {
		this.sourceIndex = sourceIndex;
		this.targetIndex = targetIndex;
		this.deviantSourceParameters = deviantSourceParameters;
		this.deviantTargetParameters = deviantTargetParameters;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public int getTargetIndex() {
		return targetIndex;
	}
}
