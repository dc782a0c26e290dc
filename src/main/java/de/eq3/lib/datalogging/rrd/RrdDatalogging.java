package de.eq3.lib.datalogging.rrd;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.rrd4j.ConsolFun;
import org.rrd4j.DsType;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.RrdDef;

/**
 * Logs measurement values into a round-robin database file; a missing file is created with one
 * data source per measured value (sampled each minute, kept for a day per minute and for a year
 * per hour).
 */
public class RrdDatalogging {
	private static final long STEP_SECONDS = 60;
	private static final String[] DATA_SOURCES = { "POWER", "ENERGY_COUNTER" };

	private final String databaseFilePath;

	public RrdDatalogging(String databaseFilePath) {
		this.databaseFilePath = databaseFilePath;
		if (!new File(databaseFilePath).exists()) {
			RrdDef definition = new RrdDef(databaseFilePath, STEP_SECONDS);
			for (String dataSource : DATA_SOURCES) {
				definition.addDatasource(dataSource, DsType.GAUGE, 2 * STEP_SECONDS, 0, Double.NaN);
			}
			definition.addArchive(ConsolFun.AVERAGE, 0.5, 1, 1440);
			definition.addArchive(ConsolFun.AVERAGE, 0.5, 60, 8760);
			try {
				RrdDb.of(definition).close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
