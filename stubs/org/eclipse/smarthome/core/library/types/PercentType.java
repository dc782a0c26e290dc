/*
 * Stand-in for the smart-home framework's percent command value (0 to 100).
 */
package org.eclipse.smarthome.core.library.types;

import java.math.BigDecimal;

/**
 * Lacks the framework's ZERO and HUNDRED constants.
 */
public class PercentType extends DecimalType {
	public PercentType(int value) {
		this(BigDecimal.valueOf(value));
	}

	public PercentType(BigDecimal value) {
		super(value);
		if (value.compareTo(BigDecimal.ZERO) < 0 || value.compareTo(BigDecimal.valueOf(100)) > 0) {
			throw new IllegalArgumentException("Value must be between 0 and 100: " + value);
		}
	}
}
