/*
 * Stores, queries and prunes rows of the RequirementsLog table through the jdbcTemplate field
 * inherited from BaseDAO. Rows are written with source and type taken from the toString text of
 * the SourceType and LogType enums, and every filter compares against that same text, so stored
 * and searched values match. Each filtering method chooses one of four fixed SQL strings by which
 * of the two enum arguments is null, treating a null one as no condition, then binds the remaining
 * values by position. Date bounds are formatted as yyyy-MM-dd HH:mm:ss text before binding, and
 * rows come back as RequirementsLog beans mapped by column name.
 */
package dao;

import entity.RequirementsLog;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.stereotype.Component;

/**
 *	logs的实现类
 */
@Component
public class RequirementsLogDAO extends BaseDAO {

    /**
     * Adds one row holding the source, type and content; no date value is bound by this statement.
     * Both enum arguments must be non-null, because their toString is called inside setValues when
     * the statement runs, so a null one throws a NullPointerException there instead of being
     * stored as NULL.
     */
    public void insertLog(final SourceType sourceType, final LogType logType, final String content){
        // Placeholders are filled by position, 1 to 3, in the same order as the column list;
        // reordering the columns means renumbering the setString calls to match.
        jdbcTemplate.update("INSERT INTO RequirementsLog (source, type, content) VALUES (?, ?, ?)", new PreparedStatementSetter() {
            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                preparedStatement.setString(1, sourceType.toString());
                preparedStatement.setString(2, logType.toString());
                preparedStatement.setString(3, content);
            }
        });
    }

    /**
     * Returns every row without any filter; BeanPropertyRowMapper builds one RequirementsLog per
     * row by matching column names to bean properties, and an empty table yields an empty list.
     */
    public List<RequirementsLog> selectAllLogs(){
        String sql = "SELECT * FROM RequirementsLog";
        List<RequirementsLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(RequirementsLog.class));
        return logs;
    }

    /**
     * Filters on source and type, where a null argument drops that condition. Example: sourceType
     * given and logType null takes the second branch, runs WHERE source=? and binds only the
     * source text at index 1; with both null it returns the same rows as selectAllLogs.
     */
    public List<RequirementsLog> selectLogsByCriterion(final SourceType sourceType, final LogType logType){
        String sql;
        List<RequirementsLog> logs;
        // Each branch carries its own SQL so the number of placeholders matches exactly the number
        // of values its setter binds.
        if(sourceType != null && logType != null) {
            sql = "SELECT * FROM RequirementsLog WHERE source=? AND type=?";
            logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            }, new BeanPropertyRowMapper(RequirementsLog.class));
            return logs;
        }
        else if(sourceType != null && logType == null) {
            sql = "SELECT * FROM RequirementsLog WHERE source=?";
            logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                }
            }, new BeanPropertyRowMapper(RequirementsLog.class));
            return logs;
        }
        else if(sourceType == null && logType != null) {
            sql = "SELECT * FROM RequirementsLog WHERE type=?";
            logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, logType.toString());
                }
            }, new BeanPropertyRowMapper(RequirementsLog.class));
            return logs;
        }
        else if(sourceType == null && logType == null) {
            sql = "SELECT * FROM RequirementsLog";
            logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(RequirementsLog.class));
            return logs;
        }
        return null;
    }

    /**
     * Same source and type filtering as selectLogsByCriterion plus a strict upper bound: only rows
     * whose date is earlier than beforeDate come back, so a row stamped exactly at beforeDate is
     * left out. A null beforeDate runs no query and returns null rather than an empty list, so
     * callers must check for null.
     */
    public List<RequirementsLog> selectLogsByCriterionBeforeDate(final SourceType sourceType, final LogType logType, final Date beforeDate) {
        if(beforeDate != null) {
            // A new formatter per call, because SimpleDateFormat keeps mutable state and one
            // instance should not be shared by concurrent callers. It formats in the JVM's default
            // time zone and drops milliseconds, so two instants within the same second give
            // identical text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Every field is zero-padded and ordered from year down to second, so two strings in
            // this pattern sort the same way as the instants they come from; the value is bound as
            // a string, not as a timestamp.
            final String currentTime=sdf.format(beforeDate);
            String sql;
            List<RequirementsLog> logs;
            // The date text always goes to the last placeholder, which is index 3, 2, 2 or 1 in
            // the four branches depending on how many enum conditions come before it.
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM RequirementsLog WHERE source=? AND type=? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM RequirementsLog WHERE source=? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM RequirementsLog WHERE type=? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                sql = "SELECT * FROM RequirementsLog WHERE date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;

            }
        }
        return null;
    }

    /**
     * Mirror of the before-date query with the comparison turned to date>?, so rows stamped
     * exactly at afterDate are excluded. A null afterDate runs no query and returns null.
     */
    public List<RequirementsLog> selectLogsByCriterionAfterDate(final SourceType sourceType, final LogType logType, final Date afterDate) {
        if(afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Despite its name, currentTime holds the formatted afterDate, not the present moment.
            final String currentTime=sdf.format(afterDate);
            String sql;
            List<RequirementsLog> logs;
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM RequirementsLog WHERE source=? AND type=? AND date>?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM RequirementsLog WHERE source=? AND date>?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM RequirementsLog WHERE type=? AND date>?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                sql = "SELECT * FROM RequirementsLog WHERE date>?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            }
        }
        return null;
    }

    /**
     * Returns rows strictly inside an open interval whose lower end is afterDate and upper end is
     * beforeDate; the names say where matching rows lie relative to each bound. Example: afterDate
     * at 09:00:00 and beforeDate at 17:00:00 on the same day keep a row at 12:30:00 and drop rows
     * at exactly 09:00:00 or 17:00:00. If afterDate is not earlier than beforeDate nothing can
     * match and an empty list results; either date null returns null.
     */
    public List<RequirementsLog> selectLogsByCriterionBetweenDates(final SourceType sourceType, final LogType logType, final Date beforeDate, final Date afterDate) {

        if(beforeDate != null && afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String beforeTime = sdf.format(beforeDate);
            final String afterTime = sdf.format(afterDate);

            String sql;
            List<RequirementsLog> logs;
            // In every branch afterTime is bound before beforeTime because date>? precedes date<?
            // in the SQL; swapping them would invert the range and return nothing for a normal
            // interval.
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM RequirementsLog WHERE source=? AND type=? AND date>? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM RequirementsLog WHERE source=? AND date>? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM RequirementsLog WHERE type=? AND date>? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                // With no enum filter this is a pure time-window query over the whole table.
                sql = "SELECT * FROM RequirementsLog WHERE date>? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RequirementsLog.class));
                return logs;
            }
        }
        return null;
    }

    @Override
    public void deleteOlderLog(final SourceType sourceType, final LogType logType, final Date date)
    {
        if(date != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String currentTime = sdf.format(date);
            // As in the queries, a null enum argument drops its condition rather than matching
            // NULL columns.
            if(sourceType != null && logType != null){
                jdbcTemplate.update("DELETE FROM RequirementsLog WHERE source=? AND type=? AND date<?", new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                });
            }
            else if(sourceType != null && logType == null){
                jdbcTemplate.update("DELETE FROM RequirementsLog WHERE source=? AND date<?", new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            }
            else if(sourceType == null && logType != null){
                jdbcTemplate.update("DELETE FROM RequirementsLog WHERE type=? AND date<?", new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            }
            else if(sourceType == null && logType == null){
                // No source or type condition here, so this removes every row older than date
                // across all sources and types, the widest delete this method can issue.
                jdbcTemplate.update("DELETE FROM RequirementsLog WHERE date<?", new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                });
            }
        }
    }
}
