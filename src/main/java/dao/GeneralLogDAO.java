/*
 * Reads, writes and prunes rows of the GeneralLog table through the jdbcTemplate inherited from
 * BaseDAO. Each filtered query picks one of four fixed SQL strings by which of the source and type
 * filters are null, and a null filter means "match any value". The date variants add strict date
 * comparisons, with the Date rendered as "yyyy-MM-dd HH:mm:ss" text. Enum filters are bound as
 * their toString() text, the same text insertLog stores, so lookups match rows written here. Every
 * value goes in through placeholders set by an anonymous PreparedStatementSetter and is never
 * joined into the SQL string.
 */
package dao;

import entity.GeneralLog;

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
 * Registered as a Spring component so it can be injected; it holds no state of its own beyond what
 * BaseDAO provides.
 */
@Component
public class GeneralLogDAO extends BaseDAO {
    /**
     * Writes one row with only source, type and content columns. sourceType and logType must be
     * non-null, because calling toString() on null throws NullPointerException when jdbcTemplate
     * invokes setValues.
     */
    public void insertLog(final SourceType sourceType, final LogType logType, final String content) {
        // The parameters are final because the anonymous setter captures them; placeholders 1 to 3
        // follow the column order of the INSERT list.
        jdbcTemplate.update("INSERT INTO GeneralLog (source, type, content) VALUES (?, ?, ?)", new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                preparedStatement.setString(1, sourceType.toString());
                preparedStatement.setString(2, logType.toString());
                preparedStatement.setString(3, content);
            }
        });
    }

    /**
     * Returns the whole table unfiltered; BeanPropertyRowMapper builds one GeneralLog per row by
     * matching column names to bean properties. Gives the same rows as selectLogsByCriterion(null,
     * null).
     */
    public List<GeneralLog> selectAllLogs() {
        String sql = "SELECT * FROM GeneralLog";
        List<GeneralLog> list = jdbcTemplate.query(sql, new BeanPropertyRowMapper(GeneralLog.class));
        return list;
    }

    /**
     * Treats each null argument as a wildcard. Example: a non-null sourceType with a null logType
     * takes the second branch, runs WHERE source=? and binds only the source text.
     */
    public List<GeneralLog> selectLogsByCriterion(final SourceType sourceType, final LogType logType) {
        String sql;
        List<GeneralLog> list;
        // The four branches cover every null combination of the two filters, so exactly one of
        // them runs.
        if (sourceType != null && logType != null) {
            sql = "SELECT * FROM GeneralLog WHERE source=? AND type=?";
            list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
            // Each placeholder index must match its position in the SQL string; adding a condition
            // means renumbering the setString calls after it.
            return list;
        } else if (sourceType != null && logType == null) {
            sql = "SELECT * FROM GeneralLog WHERE source=?";
            list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                }
            }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
            return list;
        } else if (sourceType == null && logType != null) {
            sql = "SELECT * FROM GeneralLog WHERE type=?";
            list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, logType.toString());
                }
            }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
            return list;
        } else if (sourceType == null && logType == null) {
            // With no filter there are no placeholders, so the query is run without a setter.
            sql = "SELECT * FROM GeneralLog";
            list = jdbcTemplate.query(sql, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
            return list;
        }

        return null;
    }

    /**
     * Returns rows whose date is strictly earlier than beforeDate, with the same wildcard rules
     * for source and type. A null beforeDate skips every query and returns null rather than an
     * empty list, so callers must check for null.
     */
    public List<GeneralLog> selectLogsByCriterionBeforeDate(final SourceType sourceType, final LogType logType, Date beforeDate) {
        String sql;
        List<GeneralLog> list;
        if (beforeDate != null) {
            // A new formatter per call keeps concurrent calls from sharing one, since
            // SimpleDateFormat is not thread-safe. It formats in the JVM default time zone and
            // drops milliseconds, so a Date 999 ms past a second is bound as that whole second.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Declared final so the anonymous setters below can capture it.
            final String currentTime = sdf.format(beforeDate);
            if (sourceType != null && logType != null) {
                // The date condition is last, so the date text always takes the highest
                // placeholder index, here 3.
                sql = "SELECT * FROM GeneralLog WHERE source=? AND type=? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM GeneralLog WHERE source=? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM GeneralLog WHERE type=? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType == null && logType == null) {
                sql = "SELECT * FROM GeneralLog WHERE date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            }
        }

        return null;
    }

    /**
     * Mirror of the before-date query using a strict date>? comparison, so rows stamped exactly at
     * afterDate's second are not matched by the bound text. A null afterDate returns null.
     */
    public List<GeneralLog> selectLogsByCriterionAfterDate(final SourceType sourceType, final LogType logType, Date afterDate) {
        String sql;
        List<GeneralLog> list;
        if (afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String currentTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM GeneralLog WHERE source=? AND type=? AND date>?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM GeneralLog WHERE source=? AND date>?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM GeneralLog WHERE type=? AND date>?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType == null && logType == null) {
                sql = "SELECT * FROM GeneralLog WHERE date>?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            }
        }

        return null;
    }

    /**
     * afterDate is the lower bound and beforeDate the upper, despite the argument order, and both
     * bounds are exclusive. Returns null if either date is null. If afterDate is not earlier than
     * beforeDate, no date can satisfy both conditions and the list is empty.
     */
    public List<GeneralLog> selectLogsByCriterionBetweenDates(final SourceType sourceType, final LogType logType, Date beforeDate, Date afterDate) {
        String sql;
        List<GeneralLog> list;
        if (beforeDate != null && afterDate != null) {
            // One formatter serves both bounds, so both strings share the same zone and seconds
            // precision.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String beforeTime = sdf.format(beforeDate);
            final String afterTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                sql = "SELECT * FROM GeneralLog WHERE source=? AND type=? AND date>? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // afterTime is bound before beforeTime because date>? precedes date<? in
                        // the SQL; swapping the two calls would turn the range inside out and
                        // match nothing.
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType != null && logType == null) {
                sql = "SELECT * FROM GeneralLog WHERE source=? AND date>? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType == null && logType != null) {
                sql = "SELECT * FROM GeneralLog WHERE type=? AND date>? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            } else if (sourceType == null && logType == null) {
                // With no source or type filter, only the two date placeholders remain, numbered 1
                // and 2.
                sql = "SELECT * FROM GeneralLog WHERE date>? AND date<?";
                list = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                }, new BeanPropertyRowMapper<GeneralLog>(GeneralLog.class));
                return list;
            }
        }

        return null;
    }

    /**
     * Overrides a method declared on a supertype. Deletes rows strictly older than date that match
     * the non-null filters. A null date deletes nothing and raises no error; the affected-row
     * count from update is discarded, so callers cannot tell how many rows went.
     */
    @Override
    public void deleteOlderLog(final SourceType sourceType, final LogType logType, Date date) {
        String sql;
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Same "yyyy-MM-dd HH:mm:ss" rendering as the queries, so a delete and a before-date
            // query with equal arguments cover the same rows.
            final String currentTime = sdf.format(date);
            if (sourceType != null && logType != null) {
                sql = "DELETE FROM GeneralLog WHERE source=? AND type=? AND date<?";
                jdbcTemplate.update(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                });
            } else if (sourceType != null && logType == null) {
                sql = "DELETE FROM GeneralLog WHERE source=? AND date<?";
                jdbcTemplate.update(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            } else if (sourceType == null && logType != null) {
                sql = "DELETE FROM GeneralLog WHERE type=? AND date<?";
                jdbcTemplate.update(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            } else if (sourceType == null && logType == null) {
                // Both filters null removes every row older than date across all sources and
                // types, the widest delete this method can issue.
                sql = "DELETE FROM GeneralLog WHERE date<?";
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
