/*
 * Reads, writes and prunes rows of the GuiLog table through the jdbcTemplate inherited from
 * BaseDAO, and turns each result row into a GuiLog bean by matching column names to property
 * names. Every filtering method works the same way: a null SourceType or LogType drops that
 * condition, so the method picks one of four fixed SQL strings and a PreparedStatementSetter that
 * binds the enum toString values and any time bound in placeholder order. Time bounds are rendered
 * as yyyy-MM-dd HH:mm:ss text in the JVM default time zone and compared with strict < or >. The
 * methods share no state besides the template, so they can be called in any order.
 */
package dao;

import entity.GuiLog;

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
 * @Description 对GuiLog表进行操作
 */
@Component
public class GuiLogDAO extends BaseDAO {
    
    /**
     * Writes one row that sets only source, type and content, and binds no value for the date
     * column that the filters below compare against. Both enums are stored through toString, so
     * later filters match a row only when they are given the same enum constants. A null
     * sourceType or logType throws NullPointerException inside setValues when the template runs
     * it.
     */
    public void insertLog(final SourceType sourceType, final LogType logType, final String content) {
        jdbcTemplate.update("INSERT INTO GuiLog (source, type, content) VALUES (?, ?, ?)",
                new PreparedStatementSetter() {
                    
                    // The template calls this just before executing the statement. Indexes 1 to 3
                    // fill the question marks from left to right, so reordering the columns in the
                    // SQL means reordering these calls too.
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, content);
                    }
                });
    }
    
    /**
     * Has no WHERE or ORDER BY clause, so the database decides the row order. An empty table
     * yields an empty list rather than null.
     */
    public List<GuiLog> selectAllLogs(){
        String sql = "SELECT * FROM GuiLog";
        List<GuiLog> logs = jdbcTemplate.query(sql, new BeanPropertyRowMapper<>(GuiLog.class));
        return logs;
    }
    
    /**
     * Chooses a query from which of the two filters are non-null. For example, sourceType set and
     * logType null takes the second branch and runs WHERE source=?, which ignores type completely.
     * With both null it gives the same result as selectAllLogs.
     */
    public List<GuiLog> selectLogsByCriterion(final SourceType sourceType, final LogType logType){
        // Both filters are present, so there are two placeholders, bound as source first and type
        // second to match their order in the SQL.
        if(sourceType != null && logType != null){
            String sql = "SELECT * FROM GuiLog WHERE source=? AND type=?";
            List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1,sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                }
            },
                    new BeanPropertyRowMapper<>(GuiLog.class));
            return logs;
        }
        // Only the source filter applies, so the statement has a single placeholder at index 1.
        if(sourceType != null && logType == null){
            String sql = "SELECT * FROM GuiLog WHERE source=?";
            List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1,sourceType.toString());
                }
            },new BeanPropertyRowMapper<>(GuiLog.class));
            return logs;
        }
        // Only the type filter applies, so the type string goes into index 1, not index 2 as in
        // the combined query.
        if(sourceType == null && logType != null){
            String sql = "SELECT * FROM GuiLog WHERE type=?";
            List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(1, logType.toString());
                }
            },new BeanPropertyRowMapper<>(GuiLog.class));
            return logs;
        }
        // Neither filter is set, so no setter is needed and every row comes back.
        if(sourceType == null && logType == null){
            String sql = "SELECT * FROM GuiLog";
            List<GuiLog> logs = jdbcTemplate.query(sql,new BeanPropertyRowMapper<>(GuiLog.class));
            return logs;
        }
        return null;
    }
    
    /**
     * Returns rows strictly older than beforeDate, narrowed by whichever enum filters are
     * non-null. When beforeDate is null, no query runs and the result is null rather than an empty
     * list, so callers must check for null before iterating.
     */
    public List<GuiLog> selectLogsByCriterionBeforeDate(final SourceType sourceType, final LogType logType, final Date beforeDate){
        if(beforeDate != null){
            // A new formatter is created on each call because SimpleDateFormat is not thread-safe,
            // and this DAO is a shared Spring component. The fixed-width, zero-padded pattern puts
            // the most significant field first, so two strings in this form sort the same way as
            // the instants they represent; for example, 09:05:00 sorts before 14:00:00.
            // Milliseconds are dropped, so a bound of 10:00:00.900 compares as 10:00:00.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Despite its name, this holds the formatted beforeDate, not the clock time. It is
            // final so the anonymous setters below can capture it.
            final String currentTime = sdf.format(beforeDate);
            if(sourceType != null && logType != null){
                // The time bound is the last placeholder here, which is why it is bound at index
                // 3.
                String sql = "SELECT * FROM GuiLog WHERE source=? AND type=? AND date<?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            // Source and time filters apply, so the bound moves to index 2.
            if(sourceType != null && logType == null){
                String sql = "SELECT * FROM GuiLog WHERE source=? AND date<?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            if(sourceType == null && logType != null){
                String sql = "SELECT * FROM GuiLog WHERE type=? AND date<?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            // Without enum filters, the single placeholder at index 1 is the time bound.
            if(sourceType == null && logType == null){
                String sql = "SELECT * FROM GuiLog WHERE date<?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
        }
        return null;
    }
    
    /**
     * Mirrors the before-date query with date>?, so it returns rows strictly newer than afterDate.
     * A row stamped exactly at the formatted bound is excluded. A null afterDate again yields
     * null.
     */
    public List<GuiLog> selectLogsByCriterionAfterDate(final SourceType sourceType, final LogType logType, final Date afterDate){
        if(afterDate != null){
            // Formatted once, before branching, so all four branches compare against the same
            // string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String currentTime = sdf.format(afterDate);
            if(sourceType != null && logType != null){
                String sql = "SELECT * FROM GuiLog WHERE source=? AND type=? AND date>?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        preparedStatement.setString(3, currentTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            if(sourceType != null && logType == null){
                String sql = "SELECT * FROM GuiLog WHERE source=? AND date>?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            if(sourceType == null && logType != null){
                String sql = "SELECT * FROM GuiLog WHERE type=? AND date>?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,logType.toString());
                        preparedStatement.setString(2, currentTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            if(sourceType == null && logType == null){
                String sql = "SELECT * FROM GuiLog WHERE date>?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, currentTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
        }
        return null;
    }
    
    /**
     * afterDate is the lower bound and beforeDate is the upper bound, and both are exclusive. If
     * afterDate is not earlier than beforeDate, no row matches; for example, both set to 08:00:00
     * gives date>08:00:00 AND date<08:00:00, which is empty. If either date is null, the method
     * returns null without querying.
     */
    public List<GuiLog> selectLogsByCriterionBetweenDates(final SourceType sourceType, final LogType logType, final Date beforeDate, final Date afterDate){
        if(beforeDate != null && afterDate != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String beforeTime = sdf.format(beforeDate);
            final String afterTime = sdf.format(afterDate);
            if(sourceType != null && logType != null){
                // In the SQL, the lower bound comes before the upper bound, so afterTime must be
                // bound before beforeTime.
                String sql = "SELECT * FROM GuiLog WHERE source=? AND type=? AND date>? AND date<?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        preparedStatement.setString(2, logType.toString());
                        // afterTime fills the date>? slot and beforeTime fills date<?. Swapping
                        // these two calls would invert the range and return nothing for any normal
                        // interval.
                        preparedStatement.setString(3, afterTime);
                        preparedStatement.setString(4, beforeTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            if(sourceType != null && logType == null){
                String sql = "SELECT * FROM GuiLog WHERE source=? AND date>? AND date<?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,sourceType.toString());
                        // With only the source filter, the bounds shift down to indexes 2 and 3
                        // but keep the after-then-before order.
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            if(sourceType == null && logType != null){
                String sql = "SELECT * FROM GuiLog WHERE type=? AND date>? AND date<?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1,logType.toString());
                        preparedStatement.setString(2, afterTime);
                        preparedStatement.setString(3, beforeTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
            if(sourceType == null && logType == null){
                // With no enum filter, the range alone decides; the two bounds take indexes 1 and
                // 2.
                String sql = "SELECT * FROM GuiLog WHERE date>? AND date<?";
                List<GuiLog> logs = jdbcTemplate.query(sql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement preparedStatement) throws SQLException {
                        preparedStatement.setString(1, afterTime);
                        preparedStatement.setString(2, beforeTime);
                    }
                },new BeanPropertyRowMapper<>(GuiLog.class));
                return logs;
            }
        }
        return null;
    }

    /**
     * Implements the cleanup method declared by a supertype, deleting rows strictly older than
     * date and narrowed by any non-null filter. A null date makes the call a no-op. The
     * affected-row count returned by update is discarded, so callers cannot tell how many rows
     * were removed.
     */
    @Override
    public void deleteOlderLog(final SourceType sourceType, final LogType logType, final Date date){
        if(date != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String currentTime = sdf.format(date);
            // This else-if chain runs exactly one delete for each combination of null and non-null
            // filters.
            if(sourceType != null && logType != null){
                jdbcTemplate.update("DELETE FROM GuiLog WHERE source=? AND type=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1,sourceType.toString());
                                preparedStatement.setString(2,logType.toString());
                                // The time bound is the third placeholder in this statement, so it
                                // is bound last.
                                preparedStatement.setString(3,currentTime);
                            }
                        });
            }
            else if(sourceType != null && logType == null){
                jdbcTemplate.update("DELETE FROM GuiLog WHERE source=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1,sourceType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        });
            }
            else if(sourceType == null && logType != null){
                // Removes older rows of one type from every source.
                jdbcTemplate.update("DELETE FROM GuiLog WHERE type=? AND date<?",
                        new PreparedStatementSetter() {
                            @Override
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1,logType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        });
            }
            else if(sourceType == null && logType == null){
                // With neither filter, this removes every row older than the bound regardless of
                // source or type, so passing two nulls prunes the whole table up to that time.
                jdbcTemplate.update("DELETE FROM GuiLog WHERE date<?",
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
