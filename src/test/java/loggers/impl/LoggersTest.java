/*
 * Looks up each table's logger bean by appending ger to the table name and calls logSuccess and
 * logFailure on it through reflection. It then checks that the table holds exactly two rows: the
 * success as INFO and the failure as ERROR, each with the given source and text.
 */
package loggers.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import loggers.enums.SourceType;

import org.junit.Test;

import app.DatabaseTestSupport;

public class LoggersTest extends DatabaseTestSupport {

	@Test
	public void eachLoggerWritesSuccessAsInfoAndFailureAsErrorIntoItsOwnTable() throws Exception {
		for (String table : TABLES) {
			Object logger = applicationContext.getBean(Class.forName("loggers.impl." + table + "ger"));
			logger.getClass().getMethod("logSuccess", SourceType.class, String.class).invoke(logger, SourceType.MANUAL, "done");
			logger.getClass().getMethod("logFailure", SourceType.class, String.class).invoke(logger, SourceType.AUTO, "failed");

			// Ordering by id puts the success row first, since it was written first.
			List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT source, type, content FROM " + table + " ORDER BY id");
			assertEquals(table, 2, rows.size());
			// This relies on the row map keeping the SELECT's column order: source, type, content.
			assertEquals(Arrays.asList("MANUAL", "INFO", "done"), Arrays.asList(rows.get(0).values().toArray()));
			assertEquals(Arrays.asList("AUTO", "ERROR", "failed"), Arrays.asList(rows.get(1).values().toArray()));
		}
	}
}
