/*
 * Keeps the RestLog table: inserts entries, reads them back with optional source, type and time
 * filters, and deletes old ones, all through the jdbcTemplate inherited from BaseDAO. Source and
 * type are written and matched as the toString text of the SourceType and LogType enums, so a
 * stored row is found by passing the same enum constant. Every filtering method branches four ways
 * on which enum arguments are null, a null one meaning that column is not filtered, and binds
 * values to positional placeholders. Time bounds are formatted to yyyy-MM-dd HH:mm:ss text before
 * binding, and result rows are mapped onto RestLog beans by column name.
 */
package dao;

import entity.RestLog;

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
 * Marked as a Spring component so it can be injected where needed; it declares no fields of its
 * own and works only through the inherited jdbcTemplate.
 */
@Component
public class RestLogDAO extends BaseDAO {

    /**
     * Writes one row from the three arguments and binds no date. sourceType and logType are
     * dereferenced when the statement is prepared, so passing null for either raises a
     * NullPointerException at that point.
     */
    public void insertLog(final SourceType sourceType, final LogType logType, final String content) {
        // The setString indexes follow the column list source, type, content; any change to that
        // list needs the indexes changed with it.
        jdbcTemplate.update("INSERT INTO RestLog (source, type, content) VALUES (?, ?, ?)", new PreparedStatementSetter() {
            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                preparedStatement.setString(1, sourceType.toString());
                preparedStatement.setString(2, logType.toString());
                preparedStatement.setString(3, content);
            }
        });
    }

    /**
     * Unfiltered read of the whole table, one RestLog bean per row built by matching column names
     * to properties; no rows gives an empty list.
     */
    public List<RestLog> selectAllLogs(){
        String sql = "SELECT * FROM RestLog";
        List<RestLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(RestLog.class));
        return logs;
    }

    /**
     * A null enum argument means that column is not filtered. Example: sourceType null and logType
     * given falls to the third branch, which runs WHERE type=? and binds the type text at index 1;
     * both null behaves like selectAllLogs.
     */
    public List<RestLog> selectLogsByCriterion(final SourceType sourceType, final LogType logType){
        String sql;
        List<RestLog> logs;
        // Giving each null combination its own SQL keeps the placeholder count equal to the values
        // bound in the matching setter.
        if(sourceType != null && logType != null) {
            sql = "SELECT * FROM RestLog WHERE source=? AND type=?";
            logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            }, new BeanPropertyRowMapper(RestLog.class));
            return logs;
        }
        else if(sourceType != null && logType == null) {
            sql = "SELECT * FROM RestLog WHERE source=?";
            logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                }
            }, new BeanPropertyRowMapper(RestLog.class));
            return logs;
        }
        else if(sourceType == null && logType != null) {
            sql = "SELECT * FROM RestLog WHERE type=?";
            logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, logType.toString());
                }
            }, new BeanPropertyRowMapper(RestLog.class));
            return logs;
        }
        else if(sourceType == null && logType == null) {
            sql = "SELECT * FROM RestLog";
            logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(RestLog.class));
            return logs;
        }
        return null;
    }

    /**
     * Returns rows with date strictly before beforeDate, further narrowed by any non-null enum
     * argument; a row at exactly beforeDate is not included. When beforeDate is null no query runs
     * and the method returns null instead of an empty list.
     */
    public List<RestLog> selectLogsByCriterionBeforeDate(final SourceType sourceType, final LogType logType, Date beforeDate) {
        if(beforeDate != null) {

            // Created per call because a SimpleDateFormat instance carries mutable state; it uses
            // the JVM default time zone and has no millisecond field, so sub-second differences
            // vanish in the text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The pattern is fixed-width and zero-padded from year to second, so text order equals
            // time order; the bound value is this string rather than a timestamp.
            final String currentTime=sdf.format(beforeDate);
            String sql;
            List<RestLog> logs;
            // Whatever enum conditions come first, the date text fills the final placeholder, at
            // index 3, 2, 2 or 1 across the four branches.
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM RestLog WHERE source=? AND type=? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM RestLog WHERE source=? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM RestLog WHERE type=? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                sql = "SELECT * FROM RestLog WHERE date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;

            }
        }
        return null;
    }

    /**
     * Same filters as the before-date query but keeps rows with date strictly after afterDate, so
     * one stamped exactly at afterDate is dropped. A null afterDate returns null without touching
     * the database.
     */
    public List<RestLog> selectLogsByCriterionAfterDate(final SourceType sourceType, final LogType logType, final Date afterDate) {
        if(afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // currentTime is the formatted afterDate here, not the present time.
            final String currentTime=sdf.format(afterDate);
            String sql;
            List<RestLog> logs;
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM RestLog WHERE source=? AND type=? AND date>?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM RestLog WHERE source=? AND date>?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM RestLog WHERE type=? AND date>?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                sql = "SELECT * FROM RestLog WHERE date>?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            }
        }
        return null;
    }

    /**
     * afterDate is the lower bound and beforeDate the upper bound of an open interval, and both
     * ends are excluded. Example: afterDate 08:00:00 and beforeDate 08:00:05 keep rows at 08:00:01
     * through 08:00:04 only. An empty list results when afterDate is not earlier than beforeDate,
     * and null results when either date is null.
     */
    public List<RestLog> selectLogsByCriterionBetweenDates(final SourceType sourceType, final LogType logType, final Date beforeDate, final Date afterDate) {

        if(beforeDate != null && afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String beforeTime = sdf.format(beforeDate);
            final String afterTime = sdf.format(afterDate);

            String sql;
            List<RestLog> logs;
            // afterTime is always bound ahead of beforeTime to follow the date>? AND date<? order
            // in the SQL; exchanging them would invert the interval.
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM RestLog WHERE source=? AND type=? AND date>? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM RestLog WHERE source=? AND date>? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM RestLog WHERE type=? AND date>? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                // Without enum filters this returns every row whose date falls inside the
                // interval.
                sql = "SELECT * FROM RestLog WHERE date>? AND date<?";
                logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RestLog.class));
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
            // The four branches together cover every combination of null and non-null enum
            // arguments.
            if(sourceType != null && logType != null){
                jdbcTemplate.update("DELETE FROM RestLog WHERE source=? AND type=? AND date<?", new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                });
            }
            else if(sourceType != null && logType == null){
                jdbcTemplate.update("DELETE FROM RestLog WHERE source=? AND date<?", new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            }
            else if(sourceType == null && logType != null){
                jdbcTemplate.update("DELETE FROM RestLog WHERE type=? AND date<?", new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            }
            else if(sourceType == null && logType == null){
                // The broadest delete here: all rows older than date, whatever their source or
                // type.
                jdbcTemplate.update("DELETE FROM RestLog WHERE date<?", new PreparedStatementSetter() {
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                });
            }
        }
    }

}
