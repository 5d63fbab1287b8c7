/*
 * Manages the ObjectsLog table through the inherited jdbcTemplate, with one insert, a set of
 * filtered selects and a date-based delete, each built from a fixed SQL string and a
 * PreparedStatementSetter. A null SourceType or LogType removes that condition, which yields four
 * query variants for each kind of lookup. Date bounds become yyyy-MM-dd HH:mm:ss strings in the
 * default time zone and are compared strictly, and each result row is mapped onto an ObjectsLog
 * bean by column-to-property name matching. The query structure, branch order and null handling
 * match GuiLogDAO, so a change to one usually needs the same change in the other.
 */
package dao;

import entity.ObjectsLog;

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
 * @Description 对ObjectsLog表进行操作
 */
@Component
public class ObjectsLogDAO extends BaseDAO {
    
    /**
     * Inserts a row with source, type and content only, and supplies no value for date. Enum
     * values are stored through toString, so reads must pass the same constants to match. A null
     * enum argument fails with NullPointerException when the setter runs.
     */
    public void insertLog(final SourceType sourceType, final LogType logType, final String content){
        jdbcTemplate.update("INSERT INTO ObjectsLog (source, type, content) VALUES (?, ?, ?)",
                new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        // Parameter indexes start at 1 and follow the column list in the INSERT,
                        // so source, type and content must keep this order.
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, content);
                    }
                });
    }
    
    /**
     * Returns the whole table in whatever order the database yields, or an empty list if it has no
     * rows.
     */
    public List<ObjectsLog> selectAllLogs(){
        String sql = "SELECT * FROM ObjectsLog";
        List<ObjectsLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper<>(ObjectsLog.class));
        return logs;
    }
    
    /**
     * Each branch below tests one null and non-null combination of the two filters. For example,
     * sourceType null and logType set selects the third branch with WHERE type=?. The two-null
     * branch behaves like selectAllLogs.
     */
    public List<ObjectsLog> selectLogsByCriterion(final SourceType sourceType, final LogType logType){
        if(sourceType != null && logType != null){
            String sql = "SELECT * FROM ObjectsLog WHERE source=? AND type=?";
            List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    // Source is bound before type because that is the order of the placeholders in
                    // the WHERE clause.
                    preparedStatement.setString(1,sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            },
                    new BeanPropertyRowMapper<>(ObjectsLog.class));
            return logs;
        }
        if(sourceType != null && logType == null){
            // Only the source filter applies, so there is a single parameter at index 1.
            String sql = "SELECT * FROM ObjectsLog WHERE source=?";
            List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1,sourceType.toString());
                }
            },new BeanPropertyRowMapper<>(ObjectsLog.class));
            return logs;
        }
        if(sourceType == null && logType != null){
            // Only the type filter applies, so the type string goes into index 1.
            String sql = "SELECT * FROM ObjectsLog WHERE type=?";
            List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1,logType.toString());
                }
            },new BeanPropertyRowMapper<>(ObjectsLog.class));
            return logs;
        }
        // No filters are set, so the query runs without a setter.
        if(sourceType == null && logType == null){
            String sql = "SELECT * FROM ObjectsLog";
            List<ObjectsLog> logs = jdbcTemplate.query(sql,new BeanPropertyRowMapper<>(ObjectsLog.class));
            return logs;
        }
        return null;
    }
    
    /**
     * Fetches rows dated strictly before beforeDate, optionally narrowed by source and type. A
     * null beforeDate returns null instead of an empty list, so callers need a null check.
     */
    public List<ObjectsLog> selectLogsByCriterionBeforeDate(final SourceType sourceType, final LogType logType, final Date beforeDate){
        if(beforeDate != null){
            // A local formatter avoids sharing a SimpleDateFormat, which is not thread-safe,
            // across threads that use this singleton component. Zero padding keeps fields
            // fixed-width; for example, hour 7 becomes 07, so 07:00:00 sorts before 14:00:00 as
            // text, just as it does in time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Holds the formatted beforeDate, not the present time. It is declared final so the
            // anonymous setters can read it.
            final String currentTime = sdf.format(beforeDate);
            if(sourceType != null && logType != null){
                String sql = "SELECT * FROM ObjectsLog WHERE source=? AND type=? AND date<?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // The date bound is the third placeholder in this variant.
                        preparedStatement.setString(3, currentTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            if(sourceType != null && logType == null){
                String sql = "SELECT * FROM ObjectsLog WHERE source=? AND date<?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        // With only the source filter, the date bound moves up to index 2.
                        preparedStatement.setString(2, currentTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            if(sourceType == null && logType != null){
                String sql = "SELECT * FROM ObjectsLog WHERE type=? AND date<?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            if(sourceType == null && logType == null){
                // With both filters null, only the date condition remains, bound at index 1.
                String sql = "SELECT * FROM ObjectsLog WHERE date<?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
        }
        return null;
    }
    
    /**
     * Fetches rows strictly newer than afterDate, so a row stamped at exactly the formatted second
     * is left out. A null afterDate returns null.
     */
    public List<ObjectsLog> selectLogsByCriterionAfterDate(final SourceType sourceType, final LogType logType, final Date afterDate){
        if(afterDate != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatting happens once, before the branches, so every variant compares against an
            // identical string.
            final String currentTime = sdf.format(afterDate);
            if(sourceType != null && logType != null){
                String sql = "SELECT * FROM ObjectsLog WHERE source=? AND type=? AND date>?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            if(sourceType != null && logType == null){
                String sql = "SELECT * FROM ObjectsLog WHERE source=? AND date>?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    // Source goes to index 1 and the time bound to index 2, matching the WHERE
                    // clause order.
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            if(sourceType == null && logType != null){
                String sql = "SELECT * FROM ObjectsLog WHERE type=? AND date>?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            // No enum filter applies, so only the date>? comparison is bound.
            if(sourceType == null && logType == null){
                String sql = "SELECT * FROM ObjectsLog WHERE date>?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
        }
        return null;
    }
    
    /**
     * beforeDate acts as the exclusive upper limit and afterDate as the exclusive lower limit. If
     * afterDate is later than or equal to beforeDate, the result is empty. Either date being null
     * returns null without touching the database.
     */
    public List<ObjectsLog> selectLogsByCriterionBetweenDates(final SourceType sourceType, final LogType logType, final Date beforeDate, final Date afterDate){
        if(beforeDate != null && afterDate != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String beforeTime = sdf.format(beforeDate);
            // Both bounds use the same pattern, so they compare consistently with each other and
            // with the stored dates.
            final String afterTime = sdf.format(afterDate);
            if(sourceType != null && logType != null){
                String sql = "SELECT * FROM ObjectsLog WHERE source=? AND type=? AND date>? AND date<?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // afterTime fills date>? and beforeTime fills date<?, in the order the
                        // clauses appear. Exchanging the two would invert the window and return
                        // nothing for a normal interval.
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            if(sourceType != null && logType == null){
                String sql = "SELECT * FROM ObjectsLog WHERE source=? AND date>? AND date<?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        // Without the type filter, the bounds sit at indexes 2 and 3.
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            if(sourceType == null && logType != null){
                String sql = "SELECT * FROM ObjectsLog WHERE type=? AND date>? AND date<?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,logType.toString());
                        // With type alone, the type string takes index 1, followed by the two
                        // bounds.
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
            if(sourceType == null && logType == null){
                // The range is the only condition here, so its bounds take indexes 1 and 2.
                String sql = "SELECT * FROM ObjectsLog WHERE date>? AND date<?";
                List<ObjectsLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                },new BeanPropertyRowMapper<>(ObjectsLog.class));
                return logs;
            }
        }
        return null;
    }

    /**
     * Overrides a supertype method and deletes rows dated strictly before date, restricted by any
     * non-null filters. A null date deletes nothing. The row count from update is not returned.
     */
    @Override
    public void deleteOlderLog(final SourceType sourceType, final LogType logType, final Date date){
        if(date != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String currentTime = sdf.format(date);
            // The chained else-if branches guarantee that exactly one delete statement runs for a
            // non-null date.
            if(sourceType != null && logType != null){
                jdbcTemplate.update("DELETE FROM ObjectsLog WHERE source=? AND type=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1,sourceType.toString());
                                preparedStatement.setString(2,logType.toString());
                                // The date bound comes last among the placeholders, so it is bound
                                // at index 3.
                                preparedStatement.setString(3,currentTime);
                            }
                        });
            }
            else if(sourceType != null && logType == null){
                // Deletes older rows of one source across all types.
                jdbcTemplate.update("DELETE FROM ObjectsLog WHERE source=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1,sourceType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        });
            }
            else if(sourceType == null && logType != null){
                // Deletes older rows of one type across all sources.
                jdbcTemplate.update("DELETE FROM ObjectsLog WHERE type=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1,logType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        });
            }
            else if(sourceType == null && logType == null){
                // With both filters null, every row older than the bound is deleted, whatever its
                // source or type.
                jdbcTemplate.update("DELETE FROM ObjectsLog WHERE date<?",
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
