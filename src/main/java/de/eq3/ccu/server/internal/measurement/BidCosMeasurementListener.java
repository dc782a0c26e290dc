package de.eq3.ccu.server.internal.measurement;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.lib.measurement.MeasurementService;

/**
 * Feeds the measurement values of BidCoS device events into the MeasurementService.
 */
public class BidCosMeasurementListener {
	private final MeasurementService measurementService;
	private final BidCosRpcDispatcher dispatcher;

	public BidCosMeasurementListener(MeasurementService measurementService, BidCosRpcDispatcher dispatcher) {
		this.measurementService = measurementService;
		this.dispatcher = dispatcher;
	}
}
