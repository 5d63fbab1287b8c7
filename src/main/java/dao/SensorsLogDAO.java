/*
 * Stores, queries and deletes rows of the SensorsLog table through the jdbcTemplate inherited from
 * BaseDAO. The methods have the same shapes as those in RulesLogDAO, but their SQL names
 * SensorsLog and their rows map to SensorsLog beans. Each method builds one fixed statement per
 * combination of null and non-null filters and binds values through an anonymous
 * PreparedStatementSetter. Enums travel as their toString text, and dates travel as
 * second-precision strings compared with strict < or >. The class keeps no state of its own, so
 * calls have no required order.
 */
package dao;

import entity.SensorsLog;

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
 * Spring component scanning registers this class as a bean. Its deleteOlderLog implements the
 * BaseDAO declaration for the SensorsLog table.
 */
@Component
public class SensorsLogDAO extends BaseDAO {

    /**
     * Inserts source, type and content only; the date column used by the range queries and
     * deleteOlderLog is not written here. A null sourceType or logType fails with
     * NullPointerException when the setter calls toString.
     */
    public void insertLog(SourceType sourceType, LogType logType, String content) {
        jdbcTemplate.update("INSERT INTO SensorsLog (source, type, content) VALUES (?, ?, ?)",
                new PreparedStatementSetter() {
                    // JdbcTemplate invokes this once the statement is prepared. The 1-based
                    // indexes line up with the three placeholders in column order.
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, content);
                    }
                });
    }

    /**
     * Returns all rows unfiltered; BeanPropertyRowMapper fills SensorsLog properties from matching
     * column names. No rows gives an empty list.
     */
    public List<SensorsLog> selectAllLogs() {
        String sql = "SELECT * FROM SensorsLog";
        List<SensorsLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(SensorsLog.class));
        return logs;
    }

    /**
     * Each argument narrows the query only when non-null. For example, sourceType null with
     * logType set binds one value into WHERE type=?, and both null give the same result as
     * selectAllLogs.
     */
    public List<SensorsLog> selectLogsByCriterion(SourceType sourceType, LogType logType) {
        if (sourceType != null && logType != null) {
            String sql = "SELECT * FROM SensorsLog WHERE source=? AND type=?";
            List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    // Filtering compares the enums' toString text with what insertLog stored, so
                    // the two must produce identical strings for rows to match.
                    preparedStatement.setString(1, sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            }, new BeanPropertyRowMapper(SensorsLog.class));
            return logs;
        } else if (sourceType != null && logType == null) {
            String sql = "SELECT * FROM SensorsLog WHERE source=?";
            List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                }
            }, new BeanPropertyRowMapper(SensorsLog.class));
            return logs;
        } else if (sourceType == null && logType != null){
            String sql = "SELECT * FROM SensorsLog WHERE type=?";
            List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, logType.toString());
                }
            }, new BeanPropertyRowMapper(SensorsLog.class));
            return logs;
        } else if (sourceType == null && logType == null) {
            String sql = "SELECT * FROM SensorsLog";
            List<SensorsLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(SensorsLog.class));
            return logs;
        }
        return null;
    }

    /**
     * Returns rows with date strictly before beforeDate, optionally narrowed by source and type. A
     * null beforeDate returns null without querying.
     */
    public List<SensorsLog> selectLogsByCriterionBeforeDate(SourceType sourceType, LogType logType, Date beforeDate) {
        if (beforeDate != null) {
            // A new SimpleDateFormat on each call avoids sharing that non-thread-safe class
            // between threads. Formatting uses the default time zone and truncates to the second.
            // For example, 12:00:00.750 becomes 12:00:00, so date<? excludes a row stamped exactly
            // 12:00:00.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(beforeDate);
            // The formatted date is always the last placeholder, at index 3, 2 or 1 depending on
            // whether two, one or no enum filters are bound.
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM SensorsLog WHERE source=? AND type=? AND date<?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM SensorsLog WHERE source=? AND date<?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM SensorsLog WHERE type=? AND date<?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM SensorsLog WHERE date<?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            }
        }
        // Only a null beforeDate reaches here, since the inner branches handle all four enum
        // combinations.
        return null;
    }

    /**
     * Counterpart of selectLogsByCriterionBeforeDate with date>?. The strict comparison leaves out
     * rows at exactly the formatted second of afterDate. A null afterDate returns null.
     */
    public List<SensorsLog> selectLogsByCriterionAfterDate(SourceType sourceType, LogType logType, Date afterDate) {
        if (afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM SensorsLog WHERE source=? AND type=? AND date>?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM SensorsLog WHERE source=? AND date>?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM SensorsLog WHERE type=? AND date>?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM SensorsLog WHERE date>?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            }
        }
        // Reached only for a null afterDate.
        return null;
    }

    /**
     * Keeps rows strictly between the bounds: date must be later than afterDate and earlier than
     * beforeDate. For example, afterDate 08:00:00 and beforeDate 09:00:00 on the same day return a
     * row at 08:30:00 but exclude both endpoints. If afterDate is the same as or later than
     * beforeDate, no rows match. A null in either date returns null.
     */
    public List<SensorsLog> selectLogsByCriterionBetweenDates(SourceType sourceType, LogType logType, Date beforeDate,
            Date afterDate) {
        if (beforeDate != null && afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String beforeTime = sdf.format(beforeDate);
            String afterTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM SensorsLog WHERE source=? AND type=? AND date>? AND date<?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // Index 3 carries afterTime for date>? and index 4 carries beforeTime for
                        // date<?. Reversing them would turn the range inside out.
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM SensorsLog WHERE source=? AND date>? AND date<?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM SensorsLog WHERE type=? AND date>? AND date<?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            } else if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM SensorsLog WHERE date>? AND date<?";
                List<SensorsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                }, new BeanPropertyRowMapper(SensorsLog.class));
                return logs;
            }
        }
        // Reached when beforeDate or afterDate is null; no one-sided fallback is attempted.
        return null;
    }

    /**
     * Removes rows older than date, limited to the given source and/or type when they are
     * non-null. If both are null, every older row goes. A null date skips the delete. The
     * affected-row count from update is not returned.
     */
    @Override
    public void deleteOlderLog(SourceType sourceType, LogType logType, Date date) {
        if (date != null) {
            // Same formatting as the queries, so deletion and lookup agree on which rows count as
            // older than the cutoff.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(date);
            if (sourceType != null && logType != null) {
                jdbcTemplate.update("DELETE FROM SensorsLog WHERE source=? AND type=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, logType.toString());
                                preparedStatement.setString(3, currentTime);
                            }
                        });
            } else if (sourceType != null && logType == null) {
                jdbcTemplate.update("DELETE FROM SensorsLog WHERE source=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        });
            } else if (sourceType == null && logType != null) {
                jdbcTemplate.update("DELETE FROM SensorsLog WHERE type=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, logType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        });
            } else if (sourceType == null && logType == null) {
                // Without enum filters, the cutoff alone selects rows across the whole table.
                jdbcTemplate.update("DELETE FROM SensorsLog WHERE date<?",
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
