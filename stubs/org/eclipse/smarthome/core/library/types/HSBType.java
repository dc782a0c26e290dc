/*
 * Stand-in for the smart-home framework's colour command value: hue (0 to 360), saturation and
 * brightness (0 to 100); its own value is the brightness.
 */
package org.eclipse.smarthome.core.library.types;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class HSBType extends PercentType {
	private final DecimalType hue;
	private final PercentType saturation;

	public HSBType(DecimalType hue, PercentType saturation, PercentType brightness) {
		super(brightness.value);
		this.hue = hue;
		this.saturation = saturation;
	}

	/**
	 * Converts red, green and blue (0 to 255) to hue, saturation and brightness.
	 */
	public static HSBType fromRGB(int red, int green, int blue) {
		int max = Math.max(red, Math.max(green, blue));
		int min = Math.min(red, Math.min(green, blue));
		double delta = max - min;
		double hue = 0;
		if (delta > 0) {
			if (max == red) {
				hue = 60 * (((green - blue) / delta + 6) % 6);
			} else if (max == green) {
				hue = 60 * ((blue - red) / delta + 2);
			} else {
				hue = 60 * ((red - green) / delta + 4);
			}
		}
		double saturation = max == 0 ? 0 : delta / max * 100;
		double brightness = max / 255.0 * 100;
		return new HSBType(new DecimalType(round(hue)), new PercentType(round(saturation)), new PercentType(round(brightness)));
	}

	private static BigDecimal round(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public String toString() {
		return hue + "," + saturation + "," + value.toPlainString();
	}
}
