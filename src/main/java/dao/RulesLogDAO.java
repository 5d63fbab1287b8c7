/*
 * Reads, filters and deletes rows of the RulesLog table through the jdbcTemplate that this class
 * inherits from BaseDAO. Each method chooses a fixed SQL string by checking which of its filter
 * arguments are null, binds the remaining values as strings in an anonymous
 * PreparedStatementSetter, and, for queries, turns each row into a RulesLog with a
 * BeanPropertyRowMapper. Enum filters are bound in their toString form, which is the same form
 * insertLog writes. Every date is formatted to whole seconds before the database compares it. The
 * methods share no state beyond the template and can be called in any order.
 */
package dao;

import entity.RulesLog;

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
 * Spring component scanning registers this class as a bean. deleteOlderLog overrides a method
 * declared on BaseDAO, so callers that hold a BaseDAO reach this table through it.
 */
@Component
public class RulesLogDAO extends BaseDAO {
    /**
     * Writes one row with only source, type and content, so the date column that every other
     * method filters on gets its value outside this statement. A null sourceType or logType throws
     * NullPointerException from toString inside setValues, during the update call.
     */
    public void insertLog(SourceType sourceType, LogType logType, String content) {
        jdbcTemplate.update("INSERT INTO RulesLog (source, type, content) VALUES (?, ?, ?)",
                new PreparedStatementSetter() {
                    // JdbcTemplate calls this after it prepares the statement. The indexes are
                    // 1-based and must follow the order of the placeholders in the SQL above.
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, content);
                    }
                });
    }

    /**
     * Returns every row with no filter, mapping columns onto RulesLog properties by name. An empty
     * table gives an empty list, not null.
     */
    public List<RulesLog> selectAllLogs() {
        String sql = "SELECT * FROM RulesLog";
        List<RulesLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(RulesLog.class));
        return logs;
    }

    /**
     * A null argument means no filter on that column, and the four branches cover every
     * combination. For example, sourceType set with logType null runs WHERE source=? with one
     * bound value, and both null runs the same unfiltered query as selectAllLogs.
     */
    public List<RulesLog> selectLogsByCriterion(SourceType sourceType, LogType logType) {
        if (sourceType != null && logType != null) {
            String sql = "SELECT * FROM RulesLog WHERE source=? AND type=?";
            List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    // These values are bound in the same toString form that insertLog stores, so a
                    // row matches only if each enum's string is the same at read time as it was at
                    // write time.
                    preparedStatement.setString(1, sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            }, new BeanPropertyRowMapper(RulesLog.class));
            return logs;
        } else if (sourceType != null && logType == null) {
            String sql = "SELECT * FROM RulesLog WHERE source=?";
            List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                }
            }, new BeanPropertyRowMapper(RulesLog.class));
            return logs;
        } else if (sourceType == null && logType != null){
            String sql = "SELECT * FROM RulesLog WHERE type=?";
            List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, logType.toString());
                }
            }, new BeanPropertyRowMapper(RulesLog.class));
            return logs;
        } else if (sourceType == null && logType == null) {
            String sql = "SELECT * FROM RulesLog";
            List<RulesLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(RulesLog.class));
            return logs;
        }
        return null;
    }

    /**
     * Returns rows whose date is strictly earlier than beforeDate, with source and type filtered
     * by the same null-means-any rule as selectLogsByCriterion. A null beforeDate skips the query
     * and returns null rather than an empty list.
     */
    public List<RulesLog> selectLogsByCriterionBeforeDate(SourceType sourceType, LogType logType, Date beforeDate) {
        if (beforeDate != null) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe,
            // and this bean may be called from several threads. The text uses the JVM default time
            // zone and drops milliseconds. For example, a Date of 12:00:00.750 becomes 12:00:00,
            // so a row stamped exactly 12:00:00 is not returned by date<? even though it is
            // earlier than the Date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(beforeDate);
            // The date placeholder always comes last, so its index depends on how many of source
            // and type are bound: 3 with both, 2 with one, 1 with neither.
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM RulesLog WHERE source=? AND type=? AND date<?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM RulesLog WHERE source=? AND date<?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM RulesLog WHERE type=? AND date<?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM RulesLog WHERE date<?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            }
        }
        // Reached only when beforeDate is null, because the four inner branches cover every
        // combination of the two enum arguments.
        return null;
    }

    /**
     * Same as selectLogsByCriterionBeforeDate but with date>?. Because the comparison is strict, a
     * row at exactly the formatted second of afterDate is left out. A null afterDate returns null.
     */
    public List<RulesLog> selectLogsByCriterionAfterDate(SourceType sourceType, LogType logType, Date afterDate) {
        if (afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM RulesLog WHERE source=? AND type=? AND date>?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM RulesLog WHERE source=? AND date>?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM RulesLog WHERE type=? AND date>?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM RulesLog WHERE date>?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            }
        }
        // Reached only when afterDate is null; callers must check for null before iterating the
        // result.
        return null;
    }

    /**
     * Matches rows with afterDate < date < beforeDate, so afterDate is the lower bound and
     * beforeDate the upper. For example, afterDate 10:00:00 and beforeDate 12:00:00 on the same
     * day match a row at 11:00:00, but not rows at exactly 10:00:00 or 12:00:00. If afterDate is
     * not earlier than beforeDate, nothing matches. If either date is null, the method returns
     * null.
     */
    public List<RulesLog> selectLogsByCriterionBetweenDates(SourceType sourceType, LogType logType, Date beforeDate,
            Date afterDate) {
        if (beforeDate != null && afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String beforeTime = sdf.format(beforeDate);
            String afterTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM RulesLog WHERE source=? AND type=? AND date>? AND date<?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // afterTime fills the date>? slot and beforeTime fills date<?. Swapping
                        // these two lines would invert the range, and an ordinary interval would
                        // then return no rows.
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM RulesLog WHERE source=? AND date>? AND date<?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM RulesLog WHERE type=? AND date>? AND date<?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM RulesLog WHERE date>? AND date<?";
                List<RulesLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                }, new BeanPropertyRowMapper(RulesLog.class));
                return logs;
            }
        }
        // Reached when either bound is null. A single missing bound does not fall back to a
        // one-sided query.
        return null;
    }

    /**
     * Deletes rows strictly older than date, narrowed by source and/or type when those are
     * non-null. With both null it removes every older row in the table. A null date deletes
     * nothing. The row count from update is discarded, so callers cannot tell how many rows were
     * removed.
     */
    @Override
    public void deleteOlderLog(SourceType sourceType, LogType logType, Date date) {
        if (date != null) {
            // Uses the same second-precision formatting as the queries, so a cutoff of
            // 12:00:00.750 keeps rows stamped at exactly 12:00:00.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(date);
            if (sourceType != null && logType != null) {
                jdbcTemplate.update("DELETE FROM RulesLog WHERE source=? AND type=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, logType.toString());
                                preparedStatement.setString(3, currentTime);
                            }
                        });
            } else if (sourceType != null && logType == null) {
                jdbcTemplate.update("DELETE FROM RulesLog WHERE source=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        });
            } else if (sourceType == null && logType != null) {
                jdbcTemplate.update("DELETE FROM RulesLog WHERE type=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, logType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        });
            } else if (sourceType == null && logType == null) {
                // With neither enum given, the cutoff alone decides, across all sources and types.
                jdbcTemplate.update("DELETE FROM RulesLog WHERE date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, currentTime);
                            }
                        });
            }
        }
    }

}
