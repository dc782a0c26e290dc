package de.eq3.lib.datalogging.rrd;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.rrd4j.ConsolFun;
import org.rrd4j.DsType;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.RrdDef;
import org.rrd4j.core.Sample;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs measurement values into a round-robin database file; a missing file is created with one
 * data source per measured value (sampled each minute, kept for a day per minute and for a year
 * per hour). The database takes one sample per second, so the values of one second are written
 * together once that second is over.
 */
public class RrdDatalogging {
	private static final Logger logger = LoggerFactory.getLogger(RrdDatalogging.class);
	private static final long STEP_SECONDS = 60;
	private static final String[] DATA_SOURCES = { "POWER", "ENERGY_COUNTER" };

	private final String databaseFilePath;
	/**
	 * The daemon timer does not keep the JVM running, so a pending second can be lost at exit.
	 */
	private final Timer timer = new Timer("RrdDatalogging", true);
	/** The last value of each data source. */
	private final Map<String, Double> values = new HashMap<String, Double>();
	/** The second whose sample is not yet written, 0 when none is pending. */
	private long pendingTime;

	public RrdDatalogging(String databaseFilePath) {
		this.databaseFilePath = databaseFilePath;
		if (!new File(databaseFilePath).exists()) {
			RrdDef definition = new RrdDef(databaseFilePath, STEP_SECONDS);
			for (String dataSource : DATA_SOURCES) {
				// Heartbeat 120 s: a source with no update for longer than two steps becomes
				// unknown. Values below 0 are rejected.
				definition.addDatasource(dataSource, DsType.GAUGE, 2 * STEP_SECONDS, 0, Double.NaN);
			}
			// 1 step × 1440 rows = 24 h per minute; 60 steps × 8760 rows = 8760 h per hour. A slot
			// with more than half unknown is unknown.
			definition.addArchive(ConsolFun.AVERAGE, 0.5, 1, 1440);
			definition.addArchive(ConsolFun.AVERAGE, 0.5, 60, 8760);
			try {
				// Opened only to create the file. Each write opens it again.
				RrdDb.of(definition).close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Stores the value of a data source the database holds at the time in seconds; other values
	 * are ignored. Each sample holds the last value of every data source.
	 */
	public synchronized void store(String dataSource, double value, long time) {
		if (!Arrays.asList(DATA_SOURCES).contains(dataSource)) {
			return;
		}
		// A value for another second first writes the pending one: pending 100, a value at 101
		// writes 100, then starts 101.
		if (pendingTime != 0 && time != pendingTime) {
			write();
		}
		if (pendingTime == 0) {
			pendingTime = time;
			// Writes the second once it is over. For time 100 this fires at 101000 ms, or at once
			// if that has passed.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					writeSecond(time);
				}
			}, Math.max(0, (time + 1) * 1000 - System.currentTimeMillis()));
		}
		values.put(dataSource, value);
	}

	private synchronized void writeSecond(long time) {
		// Nothing to do when store has already written this second.
		if (time == pendingTime) {
			write();
		}
	}

	/**
	 * Callers hold the lock. A rejected sample, such as a time not after the last update, is
	 * logged and dropped.
	 */
	private void write() {
		try (RrdDb database = RrdDb.of(databaseFilePath)) {
			Sample sample = database.createSample(pendingTime);
			for (Map.Entry<String, Double> value : values.entrySet()) {
				sample.setValue(value.getKey(), value.getValue());
			}
			sample.update();
		} catch (IOException | IllegalArgumentException e) {
			logger.warn("Values {} at {} not stored: {}", values, pendingTime, e.getMessage());
		}
		// Cleared even on failure, so the next value starts a new second.
		pendingTime = 0;
	}
}
