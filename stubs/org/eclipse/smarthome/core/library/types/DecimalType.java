/*
 * Stand-in for the smart-home framework's decimal command value.
 */
package org.eclipse.smarthome.core.library.types;

import java.math.BigDecimal;

import org.eclipse.smarthome.core.types.Command;

/**
 * Unlike the framework's DecimalType, not a Number or State.
 */
public class DecimalType implements Command {
	protected final BigDecimal value;

	public DecimalType(double value) {
		this(BigDecimal.valueOf(value));
	}

	public DecimalType(BigDecimal value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}
}
