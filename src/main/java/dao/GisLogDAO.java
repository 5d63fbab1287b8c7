/*
 * Stores, queries and prunes rows of the GisLog table through the jdbcTemplate inherited from
 * BaseDAO. Filtered queries choose among four fixed SQL strings by which of source and type are
 * null, a null filter matching every value. Date variants compare the date column strictly against
 * a "yyyy-MM-dd HH:mm:ss" string made from the given Date. Source and type are stored and matched
 * by their toString() text, so filters find what insertLog wrote. All values are bound through
 * placeholders by anonymous PreparedStatementSetter instances, never spliced into the SQL.
 */
package dao;

import entity.GisLog;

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
 * Spring component exposing GisLog persistence; the JDBC access comes from the BaseDAO superclass.
 */
@Component
public class GisLogDAO extends BaseDAO {
    /**
     * Inserts one row with source, type and content only. Both enum arguments must be non-null:
     * toString() on null throws NullPointerException once jdbcTemplate calls setValues.
     */
    public void insertLog(final SourceType sourceType, final LogType logType, final String content) {
        // Arguments are final so the anonymous setter can capture them; setString indexes 1 to 3
        // follow the INSERT column list.
        jdbcTemplate.update("INSERT INTO GisLog (source, type, content) VALUES (?, ?, ?)", new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                preparedStatement.setString(1, sourceType.toString());
                preparedStatement.setString(2, logType.toString());
                preparedStatement.setString(3, content);
            }
        });
    }

    /**
     * Loads every row without filtering; BeanPropertyRowMapper creates a GisLog per row and fills
     * properties whose names match the columns. Equivalent to selectLogsByCriterion(null, null).
     */
    public List<GisLog> selectAllLogs() {
        String sql = "SELECT * FROM GisLog";
        List<GisLog> list = jdbcTemplate.query(sql, new BeanPropertyRowMapper(GisLog.class));
        return list;
    }

    /**
     * A null argument drops that condition. Example: sourceType null and logType non-null reaches
     * the third branch, running WHERE type=? with the type text at index 1.
     */
    public List<GisLog> selectLogsByCriterion(final SourceType sourceType, final LogType logType) {
        String sql;
        List<GisLog> list;
        // Each null combination of the two filters has its own branch, so one SQL string is chosen
        // per call.
        if (sourceType != null && logType != null) {
            sql = "SELECT * FROM GisLog WHERE source=? AND type=?";
            list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
            return list;
        } else if (sourceType != null && logType == null) {
            sql = "SELECT * FROM GisLog WHERE source=?";
            list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                }
            }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
            // Placeholder indexes are positional; inserting a condition before an existing one
            // shifts every later index.
            return list;
        } else if (sourceType == null && logType != null) {
            sql = "SELECT * FROM GisLog WHERE type=?";
            list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, logType.toString());
                }
            }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
            return list;
        } else if (sourceType == null && logType == null) {
            // Without filters the SQL has no placeholders, so no setter is passed.
            sql = "SELECT * FROM GisLog";
            list = jdbcTemplate.query(sql, new BeanPropertyRowMapper<GisLog>(GisLog.class));
            return list;
        }

        return null;
    }

    /**
     * Finds rows dated strictly before beforeDate, narrowed by any non-null source or type. Null
     * beforeDate returns null, not an empty list.
     */
    public List<GisLog> selectLogsByCriterionBeforeDate(final SourceType sourceType, final LogType logType, Date beforeDate) {
        String sql;
        List<GisLog> list;
        if (beforeDate != null) {
            // A local formatter avoids sharing SimpleDateFormat, which is not thread-safe, across
            // calls. Output uses the JVM default time zone at whole-second precision; milliseconds
            // are dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Final so each anonymous setter can read it.
            final String currentTime = sdf.format(beforeDate);
            if (sourceType != null && logType != null) {
                // The date condition comes last, so its text is bound at the final index, here 3.
                sql = "SELECT * FROM GisLog WHERE source=? AND type=? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM GisLog WHERE source=? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM GisLog WHERE type=? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType == null && logType == null) {
                sql = "SELECT * FROM GisLog WHERE date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            }
        }

        return null;
    }

    /**
     * Counterpart of the before-date query with a strict date>? test; a null afterDate returns
     * null.
     */
    public List<GisLog> selectLogsByCriterionAfterDate(final SourceType sourceType, final LogType logType, Date afterDate) {
        String sql;
        List<GisLog> list;
        if (afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String currentTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM GisLog WHERE source=? AND type=? AND date>?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM GisLog WHERE source=? AND date>?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM GisLog WHERE type=? AND date>?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType == null && logType == null) {
                sql = "SELECT * FROM GisLog WHERE date>?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            }
        }

        return null;
    }

    /**
     * Despite the parameter order, afterDate supplies the lower bound and beforeDate the upper,
     * both exclusive. Either date being null returns null. An afterDate at or after beforeDate
     * leaves no matching date, giving an empty list.
     */
    public List<GisLog> selectLogsByCriterionBetweenDates(final SourceType sourceType, final LogType logType, Date beforeDate, Date afterDate) {
        String sql;
        List<GisLog> list;
        if (beforeDate != null && afterDate != null) {
            // Both bounds go through the same formatter, keeping their zone and precision
            // identical.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String beforeTime = sdf.format(beforeDate);
            final String afterTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM GisLog WHERE source=? AND type=? AND date>? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // afterTime precedes beforeTime because the SQL lists date>? before
                        // date<?; reversing them would invert the range.
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM GisLog WHERE source=? AND date>? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM GisLog WHERE type=? AND date>? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            } else if (sourceType == null && logType == null) {
                // With only the date bounds left, they take indexes 1 and 2.
                sql = "SELECT * FROM GisLog WHERE date>? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                }, new BeanPropertyRowMapper<GisLog>(GisLog.class));
                return list;
            }
        }

        return null;
    }

    /**
     * Overrides a supertype method. Removes rows strictly older than date that satisfy any
     * non-null source and type filters. A null date makes it do nothing; the row count returned by
     * update is ignored.
     */
    @Override
    public void deleteOlderLog(final SourceType sourceType, final LogType logType, Date date) {
        String sql;
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatted like the queries, so a delete and a before-date query with the same
            // arguments address the same rows.
            final String currentTime = sdf.format(date);
            if (sourceType != null && logType != null) {
                sql = "DELETE FROM GisLog WHERE source=? AND type=? AND date<?";
                jdbcTemplate.update(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                });
            } else if (sourceType != null && logType == null) {
                sql = "DELETE FROM GisLog WHERE source=? AND date<?";
                jdbcTemplate.update(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            } else if (sourceType == null && logType != null) {
                sql = "DELETE FROM GisLog WHERE type=? AND date<?";
                jdbcTemplate.update(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            } else if (sourceType == null && logType == null) {
                // With both filters null, every row older than date is deleted regardless of
                // source or type.
                sql = "DELETE FROM GisLog WHERE date<?";
                jdbcTemplate.update(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                });
            }
        }
    }
}
