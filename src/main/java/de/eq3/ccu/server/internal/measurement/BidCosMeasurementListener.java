package de.eq3.ccu.server.internal.measurement;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.bidcos.dispatcher.IBidCosEventListener;
import de.eq3.lib.measurement.MeasurementService;

/**
 * Feeds the measurement values of BidCoS device events into the MeasurementService; it registers
 * itself on the dispatcher.
 */
public class BidCosMeasurementListener implements IBidCosEventListener {
	private final MeasurementService measurementService;
	private final BidCosRpcDispatcher dispatcher;

	/**
	 * Registers itself during construction, so events arrive as soon as the object exists.
	 */
	public BidCosMeasurementListener(MeasurementService measurementService, BidCosRpcDispatcher dispatcher) {
		this.measurementService = measurementService;
		this.dispatcher = dispatcher;
		dispatcher.addEventListener(this);
	}

	/**
	 * Hands a numeric value to the MeasurementService with the time of the event, in seconds.
	 */
	@Override
	public void event(String interfaceId, String address, String valueKey, Object value) {
		if (value instanceof Number) {
			// Only numeric values are kept. The time is the time of arrival, truncated to seconds:
			// 12345678 ms gives 12345.
			measurementService.addMeasurement(address, valueKey, ((Number) value).doubleValue(), System.currentTimeMillis() / 1000);
		}
	}
}
