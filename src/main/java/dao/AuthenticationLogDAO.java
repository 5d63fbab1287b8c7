/*
 * Stores authentication log entries in the AuthenticationLog table and reads or deletes them
 * through the JdbcTemplate inherited from BaseDAO. Each query method picks one of four SQL
 * variants depending on which of the source and type filters are null, so a null filter means "any
 * value" rather than a match on NULL. The date-bounded reads and the delete turn their Date
 * arguments into "yyyy-MM-dd HH:mm:ss" text and compare the date column against it with strict <
 * or >. Filters are bound as statement parameters, never concatenated into the SQL.
 */
package dao;

import entity.AuthenticationLog;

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
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class AuthenticationLogDAO extends BaseDAO {

    /**
     * Writes only source, type and content; the date column is not supplied, so its value is left
     * to the database. A null sourceType or logType throws NullPointerException when setValues
     * runs, before anything is written.
     */
    public void insertLog(SourceType sourceType, LogType logType, String content) {
        String sql = "INSERT INTO AuthenticationLog (source, type, content) VALUES (?, ?, ?)";
        jdbcTemplate.update(sql, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                // The enum's toString() text is what gets stored, and every filter below binds the
                // same toString() form, so reads and deletes match only while both use it.
                preparedStatement.setString(1, sourceType.toString());
                preparedStatement.setString(2, logType.toString());
                preparedStatement.setString(3, content);
            }
        });
    }

    /**
     * BeanPropertyRowMapper fills each AuthenticationLog by matching column names to bean
     * properties; columns with no matching property are ignored. An empty table gives an empty
     * list.
     */
    public List<AuthenticationLog> selectAllLogs() {
        String sql = "SELECT * FROM AuthenticationLog";
        List<AuthenticationLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(AuthenticationLog.class));
        return logs;
    }

    /**
     * Returns rows matching whichever filters are non-null. For example, a given source with a
     * null logType runs "WHERE source=?" and returns that source's entries of every type; both
     * null returns the whole table, like selectAllLogs.
     */
    public List<AuthenticationLog> selectLogsByCriterion(SourceType sourceType, LogType logType) {
        // The four checks cover every null combination, and each branch returns its own list, so
        // only one query runs per call.
        if (sourceType != null && logType != null) {
            String sql = "SELECT * FROM AuthenticationLog WHERE source=? AND type=?";
            List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            }, new BeanPropertyRowMapper(AuthenticationLog.class));
            return logs;
        }
        if (sourceType != null && logType == null) {
            String sql = "SELECT * FROM AuthenticationLog WHERE source=?";
            List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, sourceType.toString());
                }
            }, new BeanPropertyRowMapper(AuthenticationLog.class));
            return logs;
        }
        if (sourceType == null && logType != null) {
            String sql = "SELECT * FROM AuthenticationLog WHERE type=?";
            List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, logType.toString());
                }
            }, new BeanPropertyRowMapper(AuthenticationLog.class));
            return logs;
        }
        if (sourceType == null && logType == null) {
            String sql = "SELECT * FROM AuthenticationLog";
            List<AuthenticationLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper(AuthenticationLog.class));
            return logs;
        }
        // Every combination of the two filters returns above, so the caller always gets a list
        // from one of those branches.
        return null;
    }

    /**
     * Returns rows strictly older than beforeDate, narrowed by the non-null filters; a row stamped
     * exactly at beforeDate is excluded.
     */
    public List<AuthenticationLog> selectLogsByCriterionBeforeDate(SourceType sourceType, LogType logType, Date beforeDate) {
        if (beforeDate != null) {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe
            // and this bean may be used from several threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatting uses the JVM default time zone and drops milliseconds, so the bound is
            // cut to whole seconds; the zero-padded fields keep text order the same as time order.
            String currentTime = sdf.format(beforeDate);
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE source=? AND type=? AND date<?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // Parameter order follows the placeholders: source, type, then the time
                        // bound.
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE source=? AND date<?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE type=? AND date<?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE date<?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
        }
        // Reached only when beforeDate is null, so callers get null rather than an empty list and
        // must check for it.
        return null;
    }

    /**
     * Mirror of the before-date query with date>?, returning rows strictly newer than afterDate; a
     * null afterDate returns null.
     */
    public List<AuthenticationLog> selectLogsByCriterionAfterDate(SourceType sourceType, LogType logType, Date afterDate) {
        if (afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE source=? AND type=? AND date>?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE source=? AND date>?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE type=? AND date>?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE date>?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
        }
        // Reached only when afterDate is null; as with the before-date query, the caller gets null
        // instead of a list.
        return null;
    }

    /**
     * beforeDate is the upper bound and afterDate the lower one, both exclusive. For example, with
     * afterDate at 09:00 and beforeDate at 11:00 on the same day, a row at 10:00 matches but rows
     * at exactly 09:00 or 11:00 do not; if afterDate is not earlier than beforeDate, no row can
     * match and the list is empty.
     */
    public List<AuthenticationLog> selectLogsByCriterionBetweenDates(SourceType sourceType, LogType logType, Date beforeDate, Date afterDate) {
        if (beforeDate != null && afterDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both bounds go through the same formatter, so they share the default time zone and
            // one-second resolution.
            String beforeTime = sdf.format(beforeDate);
            String afterTime = sdf.format(afterDate);
            if (sourceType != null && logType != null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE source=? AND type=? AND date>? AND date<?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // afterTime is bound before beforeTime because the SQL lists date>? before
                        // date<?; swapping them would turn the range inside out.
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType != null && logType == null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE source=? AND date>? AND date<?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType == null && logType != null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE type=? AND date>? AND date<?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
            if (sourceType == null && logType == null) {
                String sql = "SELECT * FROM AuthenticationLog WHERE date>? AND date<?";
                List<AuthenticationLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                }, new BeanPropertyRowMapper(AuthenticationLog.class));
                return logs;
            }
        }
        // Returned when either date is null, so a one-sided range has to go through the
        // before-date or after-date query instead.
        return null;
    }

    /**
     * Deletes entries strictly older than date, limited by whichever filters are non-null; both
     * filters null removes every entry before that moment. A null date deletes nothing, and no row
     * count is returned.
     */
    @Override
    public void deleteOlderLog(SourceType sourceType, LogType logType, Date date) {
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Uses the same seconds-resolution, default-time-zone text as the reads, so a delete
            // and a before-date read with the same arguments cover the same rows.
            String currentTime = sdf.format(date);
            if (sourceType != null && logType != null) {
                jdbcTemplate.update("DELETE FROM AuthenticationLog WHERE source=? AND type=? AND date<?", new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                });
            } else if (sourceType != null && logType == null) {
                jdbcTemplate.update("DELETE FROM AuthenticationLog WHERE source=? AND date<?", new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            } else if (sourceType == null && logType != null) {
                jdbcTemplate.update("DELETE FROM AuthenticationLog WHERE type=? AND date<?", new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                });
            } else if (sourceType == null && logType == null) {
                // With both filters null, this branch clears all sources and types at once.
                jdbcTemplate.update("DELETE FROM AuthenticationLog WHERE date<?", new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                });
            }
        }
    }

}
