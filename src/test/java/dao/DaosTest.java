/*
 * Finds every BaseDAO bean in the context, derives its table from the class name, and calls its
 * query and delete methods by name through reflection, so one test body covers all of them.
 * Expected results come from grid, which filters the same rows in memory. Actual results come from
 * rows, which rebuilds each row's description from the mapped entity. Both are sorted strings, so
 * the lists compare directly.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.junit.Test;
import org.springframework.beans.BeanWrapperImpl;

import app.DatabaseTestSupport;

/**
 * Runs the same checks against every DAO, through each filter branch, on a grid of rows of both
 * sources and both types, stamped 10 seconds before, at and 10 seconds after the time T.
 */
public class DaosTest extends DatabaseTestSupport {

	/**
	 * T is one day ago, rounded down to a whole second, so offsets of -10, 0 and 10 seconds come
	 * back as whole numbers; for example, 1234567 ms becomes 1234000.
	 */
	private static final long T = (System.currentTimeMillis() - 86400000L) / 1000 * 1000;
	/**
	 * The null entries exercise the branch where a filter is absent and every source or type
	 * matches.
	 */
	private static final SourceType[] SOURCES = { null, SourceType.MANUAL };
	private static final LogType[] TYPES = { null, LogType.ERROR };
	private static final int[] OFFSETS = { -10, 0, 10 };
	/**
	 * NONE marks an open bound in grid, meaning no limit on that side.
	 */
	private static final int NONE = Integer.MAX_VALUE;

	private static String table(BaseDAO dao) {
		// For example, GisLogDAO gives GisLog, so each DAO class must be named after its table
		// plus DAO.
		return dao.getClass().getSimpleName().replace("DAO", "");
	}

	private void insertGrid(String table) {
		for (String row : grid(null, null, NONE, NONE)) {
			// Each row's content is its own description (source/type/offset), and the split parts
			// give the values actually stored, so rows can later check the mapping.
			String[] parts = row.split("/");
			insert(table, parts[0], parts[1], row, new Date(T + Integer.parseInt(parts[2]) * 1000L));
		}
	}

	// Grid rows that match the filters (null matches all) and lie strictly between the offsets.
	private static List<String> grid(SourceType source, LogType type, int after, int before) {
		List<String> rows = new ArrayList<String>();
		// Rows are inserted for both sources and every LogType, while each filter picks a single
		// value, so every filter has rows to exclude.
		for (SourceType s : new SourceType[] { SourceType.MANUAL, SourceType.AUTO }) {
			for (LogType t : LogType.values()) {
				for (int offset : OFFSETS) {
					if ((source == null || source == s) && (type == null || type == t) && (after == NONE || offset > after)
							&& (before == NONE || offset < before)) {
						rows.add(s + "/" + t + "/" + offset);
					}
				}
			}
		}
		Collections.sort(rows);
		return rows;
	}

	// Describes each entity from its mapped source, type and date, and checks its content agrees.
	private static List<String> rows(Object result) {
		List<String> rows = new ArrayList<String>();
		for (Object log : (List<?>) result) {
			BeanWrapperImpl bean = new BeanWrapperImpl(log);
			// Dividing by 1000 turns the stored time back into the offset, for example T+10000 ms
			// gives 10; a wrong date, source or type mapping makes the content comparison below
			// fail.
			long offset = (((Date) bean.getPropertyValue("date")).getTime() - T) / 1000;
			String row = bean.getPropertyValue("source") + "/" + bean.getPropertyValue("type") + "/" + offset;
			assertEquals(row, bean.getPropertyValue("content"));
			rows.add(row);
		}
		Collections.sort(rows);
		return rows;
	}

	private static Object call(BaseDAO dao, String name, Object... args) throws Exception {
		// This matches on the name alone and invokes the first public method found, so any name
		// called here must not be overloaded on the DAO.
		for (Method method : dao.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				return method.invoke(dao, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private Iterable<BaseDAO> daos() {
		return applicationContext.getBeansOfType(BaseDAO.class).values();
	}

	@Test
	public void selectAllAndByCriterionFollowEachFilter() throws Exception {
		for (BaseDAO dao : daos()) {
			insertGrid(table(dao));
			// Tables are not emptied between DAOs, so this relies on each DAO having its own
			// table, left empty by emptyTables.
			assertEquals(table(dao), grid(null, null, NONE, NONE), rows(call(dao, "selectAllLogs")));
			for (SourceType source : SOURCES) {
				for (LogType type : TYPES) {
					String what = table(dao) + " " + source + " " + type;
					assertEquals(what, grid(source, type, NONE, NONE), rows(call(dao, "selectLogsByCriterion", source, type)));
				}
			}
		}
	}

	@Test
	public void dateFiltersAreStrictAndNullDatesGiveNull() throws Exception {
		// From grid's bounds, the before query should return only offset -10 and the after query
		// only offset 10; the offset-0 row is expected in neither.
		Date bound = new Date(T + 500);
		Date early = new Date(T - 9500);
		// The between call passes late before early and expects only the offset-0 row.
		Date late = new Date(T + 10500);
		for (BaseDAO dao : daos()) {
			insertGrid(table(dao));
			for (SourceType source : SOURCES) {
				for (LogType type : TYPES) {
					String what = table(dao) + " " + source + " " + type;
					assertEquals(what, grid(source, type, NONE, 0),
							rows(call(dao, "selectLogsByCriterionBeforeDate", source, type, bound)));
					assertEquals(what, grid(source, type, 0, NONE),
							rows(call(dao, "selectLogsByCriterionAfterDate", source, type, bound)));
					assertEquals(what, grid(source, type, -10, 10),
							rows(call(dao, "selectLogsByCriterionBetweenDates", source, type, late, early)));
				}
			}
			// A null date, or either null date for the between query, is expected to return null
			// rather than an empty list.
			assertNull(call(dao, "selectLogsByCriterionBeforeDate", null, null, null));
			assertNull(call(dao, "selectLogsByCriterionAfterDate", null, null, null));
			assertNull(call(dao, "selectLogsByCriterionBetweenDates", null, null, null, early));
			assertNull(call(dao, "selectLogsByCriterionBetweenDates", null, null, late, null));
		}
	}

	@Test
	public void deleteOlderLogRemovesOnlyMatchingOlderRows() throws Exception {
		for (BaseDAO dao : daos()) {
			String table = table(dao);
			for (SourceType source : SOURCES) {
				for (LogType type : TYPES) {
					// Each filter pair starts from a fresh full grid, because each delete removes
					// rows that the next check needs.
					jdbcTemplate.update("DELETE FROM " + table);
					insertGrid(table);
					dao.deleteOlderLog(source, type, new Date(T + 500));
					List<String> left = grid(null, null, NONE, NONE);
					// Expected survivors are all rows except those that match the filter and have
					// a negative offset; rows at offsets 0 and 10, and rows of other sources or
					// types, stay.
					left.removeAll(grid(source, type, NONE, 0));
					assertEquals(table + " " + source + " " + type, left, contents(table, ""));
				}
			}
			jdbcTemplate.update("DELETE FROM " + table);
			insertGrid(table);
			// A null date is expected to delete nothing.
			dao.deleteOlderLog(null, null, null);
			assertEquals(table, grid(null, null, NONE, NONE), contents(table, ""));
		}
	}
}
