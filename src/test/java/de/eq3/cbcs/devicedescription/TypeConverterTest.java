/*
 * Checks the type converters of registered configuration and state parameters in both directions:
 * logical values (Boolean, Double, Integer, String) become byte arrays, and byte arrays become
 * logical values again. In every case here the logical-to-physical result is four big-endian
 * bytes, built by raw for comparison. The physical input is given as shorter arrays of one or two
 * bytes. The last test shows that an ENUM parameter without a converter is refused when it is
 * constructed.
 */
package de.eq3.cbcs.devicedescription;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.eq3.cbcs.devicedescription.channelspecification.ConfigurationParameterFactory;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.StateParameterFactory;
import de.eq3.cbcs.devicedescription.typeconversion.ConversionException;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;

import org.junit.jupiter.api.Test;

class TypeConverterTest {

	private static ITypeConverter config(String id, String subtype) {
		return ConfigurationParameterFactory.getConfigurationParameterList().get(new ParameterMapKey(id, subtype)).getTypeConverter();
	}

	private static ITypeConverter state(String id, String subtype) {
		return StateParameterFactory.getStateParameterList().get(new ParameterMapKey(id, subtype)).getTypeConverter();
	}

	/**
	 * Writes value as four big-endian bytes: raw(200) is {0, 0, 0, (byte) 200} and raw(0x800) is
	 * {0, 0, 8, 0}.
	 */
	private static byte[] raw(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	@Test
	void booleans() throws ConversionException {
		// STATE writes true as 200 and false as 0, and reads the single byte 200 back as true.
		ITypeConverter switchState = state("STATE", "default");
		assertArrayEquals(raw(200), switchState.convertLogicalToPhysical(true));
		assertArrayEquals(raw(0), switchState.convertLogicalToPhysical(false));
		assertEquals(false, switchState.convertPhysicalToLogical(raw(0)));
		assertEquals(true, switchState.convertPhysicalToLogical(new byte[] { (byte) 200 }));

		ITypeConverter bit7 = state("ERROR_WIND_COMMUNICATION", "default");
		// Only bit 7 counts: 0x80 is true, while 0x7f, with every other bit set, is false.
		assertEquals(true, bit7.convertPhysicalToLogical(new byte[] { (byte) 0x80 }));
		assertEquals(false, bit7.convertPhysicalToLogical(new byte[] { 0x7f }));
		assertArrayEquals(raw(0x80), bit7.convertLogicalToPhysical(true));

		// no converter given: the BOOLEAN default, any non-zero value is true
		assertEquals(true, state("MOTION", "default").convertPhysicalToLogical(new byte[] { 2 }));
		// A boolean converter rejects the string ON instead of mapping it.
		assertThrows(ConversionException.class, () -> switchState.convertLogicalToPhysical("ON"));
	}

	@Test
	void levelsWithFactor() throws ConversionException {
		ITypeConverter level = state("LEVEL", "default");
		// With 0.5 read from 100, the factor is 200. In double arithmetic 1.005 * 200 is just
		// under 201, so the expected 201 shows the value is rounded, not truncated to 200.
		assertArrayEquals(raw(201), level.convertLogicalToPhysical(1.005));
		assertEquals(0.5, level.convertPhysicalToLogical(new byte[] { 100 }));
		// DST_START_TIME scales by 15: 180 / 15 = 12 on the way out, and 95 * 15 = 1425 on the way
		// in.
		assertArrayEquals(raw(12), config("DST_START_TIME", "default").convertLogicalToPhysical(180));
		assertEquals(1425, config("DST_START_TIME", "default").convertPhysicalToLogical(new byte[] { 95 }));
		// no converter given: FLOAT unscaled
		assertEquals(1234.0, state("CURRENT", "default").convertPhysicalToLogical(new byte[] { 0x04, (byte) 0xd2 }));

		ITypeConverter rampTime = state("RAMP_TIME", "default");
		// RAMP_TIME round-trips both 0.5 (within 1e-9) and 8580000.0 (exactly), so one converter
		// spans both magnitudes.
		assertEquals(0.5, (double) rampTime.convertPhysicalToLogical(rampTime.convertLogicalToPhysical(0.5)), 1e-9);
		assertEquals(8580000.0, rampTime.convertPhysicalToLogical(rampTime.convertLogicalToPhysical(8580000.0)));
	}

	@Test
	void signedValues() throws ConversionException {
		ITypeConverter frequency = state("FREQUENCY", "default");
		// As 12-bit two's complement, 0x800 is -2048 and 0x7ff is 2047. They map to the low end
		// 29.52 and the high end 70.47, so the field is read as signed.
		assertArrayEquals(raw(0x800), frequency.convertLogicalToPhysical(29.52));
		assertEquals(29.52, (double) frequency.convertPhysicalToLogical(new byte[] { 0x08, 0x00 }), 1e-9);
		assertEquals(70.47, (double) frequency.convertPhysicalToLogical(new byte[] { 0x07, (byte) 0xff }), 1e-9);

		ITypeConverter utcOffset = config("UTC_OFFSET", "default");
		// 0x30 (48) reads as 720 and 0x50 (80) as -720, so the byte carries a sign that a plain
		// unsigned read would miss.
		assertArrayEquals(raw(0x50), utcOffset.convertLogicalToPhysical(-720));
		assertEquals(-720, utcOffset.convertPhysicalToLogical(new byte[] { 0x50 }));
		assertEquals(720, utcOffset.convertPhysicalToLogical(new byte[] { 0x30 }));
	}

	@Test
	void enumerationsByTheirStrings() throws ConversionException {
		ITypeConverter dayOfWeek = config("DST_START_DAY_OF_WEEK", "default");
		// Enumerations are exchanged as their value names: MONDAY is written as 1, and 6 reads as
		// SATURDAY.
		assertArrayEquals(raw(1), dayOfWeek.convertLogicalToPhysical("MONDAY"));
		assertEquals("SATURDAY", dayOfWeek.convertPhysicalToLogical(new byte[] { 6 }));

		ITypeConverter window = state("STATE", "WINDOW_OPEN_TILTED_CLOSED");
		// The window STATE has values only at certain codes, TILTED at 100 and OPEN at 200; the
		// code 1 and the unknown name AJAR both throw ConversionException.
		assertArrayEquals(raw(100), window.convertLogicalToPhysical("TILTED"));
		assertEquals("OPEN", window.convertPhysicalToLogical(new byte[] { (byte) 200 }));
		assertThrows(ConversionException.class, () -> window.convertPhysicalToLogical(new byte[] { 1 }));
		assertThrows(ConversionException.class, () -> window.convertLogicalToPhysical("AJAR"));
	}

	@Test
	void mendedEncodingsKeepTheirValues() throws ConversionException {
		// blind jump targets are written as their codes, not as their positions
		assertArrayEquals(raw(2), config("SHORT_JT_OFF", "blind").convertLogicalToPhysical("REFON"));
		assertEquals("OFF", config("LONG_JT_OFFDELAY", "blind").convertPhysicalToLogical(new byte[] { 8 }));
		// negative temperature thresholds come back negative
		ITypeConverter temperature = config("COND_TX_THRESHOLD_LO", "swo_temp");
		// -20.0 must survive the round trip with its sign.
		assertEquals(-20.0, temperature.convertPhysicalToLogical(temperature.convertLogicalToPhysical(-20.0)));
		// thresholds above the signed 24-bit range come back unchanged
		ITypeConverter illumination = config("COND_TX_THRESHOLD_HI", "slo2");
		assertEquals(167000.0, illumination.convertPhysicalToLogical(illumination.convertLogicalToPhysical(167000.0)));
		// the alarm mode type at bit 0 reads apart from zone 1 at bit 1 of its byte
		ConfigurationParameter alarmModeType = ConfigurationParameterFactory.getConfigurationParameterList().get(new ParameterMapKey("ALARM_MODE_TYPE", "default"));
		// The byte 0x03 has bits 0 and 1 set; shiftPhysicalToLogical runs before the converter, so
		// only this parameter's bit reaches it.
		assertEquals("DISARM_FOR_ZONES", alarmModeType.getTypeConverter().convertPhysicalToLogical(alarmModeType.shiftPhysicalToLogical(new byte[] { 0x03 })));
	}

	@Test
	void enumerationWithoutConverterIsRefused() {
		// An ENUM logical type over an INTEGER physical type with a null converter throws at
		// construction, whereas BOOLEAN and FLOAT fall back to defaults, as the tests above show.
		assertThrows(NoSuchTypeConverterException.class, () -> new StateParameter("X", LogicalType.ENUM, PhysicalType.INTEGER,
				new IOOperations(IOOperations.READ), null, "A", "A", "B"));
	}
}
