/*
 * Records log entries in the ProfilesLog table and reads or deletes them through the jdbcTemplate
 * inherited from BaseDAO. Source and log type are stored as the text of their enum toString, and
 * every filter compares against that same text. A null source or type acts as a wildcard: each
 * method picks one of four fixed SQL strings by which of the two is present. Date limits are
 * turned into "yyyy-MM-dd HH:mm:ss" strings and bound as parameters. Rows come back as ProfilesLog
 * beans filled by column name.
 */
package dao;

import entity.ProfilesLog;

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
 * Registered as a Spring component, so callers receive it by injection. It keeps no state of its
 * own beyond what BaseDAO supplies, so one instance can serve concurrent calls.
 */
@Component
public class ProfilesLogDAO extends BaseDAO {

    /**
     * Adds one row. sourceType and logType must be non-null, because toString is called on both
     * inside the setter. The statement names no other column, so the date and any other column
     * take whatever the table supplies on insert.
     */
    public void insertLog(final SourceType sourceType, final LogType logType, final String content)
    {
        // Placeholders keep content as bound data rather than SQL text, so quotes or semicolons in
        // a message are stored as written.
        String sql="INSERT INTO ProfilesLog (source, type, content) VALUES (?, ?, ?)";
        jdbcTemplate.update(sql
                    , new PreparedStatementSetter() {
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    // The stored text is the enum's toString. The queries and deletes below bind
                    // the same form, so changing LogType or SourceType toString would stop old
                    // rows from matching.
                    preparedStatement.setString(1, sourceType.toString());
                    preparedStatement.setString(2, logType.toString());
                    preparedStatement.setString(3, content);
                }
            }
            );
    }

    /**
     * Returns every row without filtering. This is the same result selectLogsByCriterion gives
     * when both arguments are null.
     */
    public List<ProfilesLog> selectAllLogs()
    {
        String sql="SELECT * FROM ProfilesLog";
        // BeanPropertyRowMapper creates a ProfilesLog for each row and sets properties whose names
        // match columns. Columns with no matching property are ignored, and properties with no
        // column keep their defaults.
        List<ProfilesLog> logs = jdbcTemplate.query(
                sql,
                new BeanPropertyRowMapper(ProfilesLog.class)
        );

        return logs;
    }


    /**
     * Filters by source, type, both or neither, using an exact match on the toString text. For
     * example, a source with a null logType runs only the source=? query, so rows of every type
     * from that source are returned.
     */
    public List<ProfilesLog> selectLogsByCriterion(final SourceType sourceType, final LogType logType)
    {
        // The four branches cover every null/non-null pairing. Each branch binds only the
        // parameters its SQL names, so the placeholder count and the setString indexes must change
        // together.
        if(sourceType!=null && logType!=null)
        {
            String sql="SELECT * FROM ProfilesLog WHERE source=? AND type=?";
            List<ProfilesLog> logs = jdbcTemplate.query(sql
                    , new PreparedStatementSetter() {
                        public void setValues(PreparedStatement preparedStatement) throws SQLException {
                            preparedStatement.setString(1, sourceType.toString());
                            preparedStatement.setString(2, logType.toString());
                        }
                    }
                    ,new BeanPropertyRowMapper(ProfilesLog.class));

            return logs;
        }
        else if (sourceType!=null && logType==null)
        {
            String sql="SELECT * FROM ProfilesLog WHERE source=?";
            List<ProfilesLog> logs = jdbcTemplate.query(sql
                    , new PreparedStatementSetter() {
                        public void setValues(PreparedStatement preparedStatement) throws SQLException {
                            preparedStatement.setString(1, sourceType.toString());
                        }
                    }
                    ,new BeanPropertyRowMapper(ProfilesLog.class));

            return logs;
        }
        else if (sourceType==null && logType!=null)
        {
            String sql="SELECT * FROM ProfilesLog WHERE type=?";
            List<ProfilesLog> logs = jdbcTemplate.query(sql
                    , new PreparedStatementSetter() {
                        public void setValues(PreparedStatement preparedStatement) throws SQLException {
                            preparedStatement.setString(1, logType.toString());
                        }
                    }
                    ,new BeanPropertyRowMapper(ProfilesLog.class));

            return logs;
        }
        else if(sourceType==null && logType==null)
        {
            // With no filter there is nothing to bind, so the query runs without a
            // PreparedStatementSetter.
            String sql="SELECT * FROM ProfilesLog";
            List<ProfilesLog> logs = jdbcTemplate.query(sql
                    ,new BeanPropertyRowMapper(ProfilesLog.class));

            return logs;
        }

        return null;
    }


    /**
     * Like selectLogsByCriterion, but it also keeps only rows whose date is strictly earlier than
     * beforeDate. A row stamped exactly at beforeDate is excluded. When beforeDate is null, no
     * query runs and null is returned rather than an empty list, so callers must check for null.
     */
    public List<ProfilesLog> selectLogsByCriterionBeforeDate(final SourceType sourceType, final LogType logType, final Date beforeDate)
    {
        if(beforeDate!=null)
        {
            // The pattern is built on each call, not shared. It formats in the JVM default time
            // zone, so the bound text reflects that zone and not the database's.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Fixed-width, zero-padded fields run from year down to second, so the strings sort in
            // the same order as the instants they name; for example, 09:05:00 sorts before
            // 10:00:00. Milliseconds are dropped, so a limit given at 10:00:00.900 compares as
            // 10:00:00.
            final String currentTime=sdf.format(beforeDate);

            if(sourceType!=null && logType!=null)
            {
                // The date limit is always the last placeholder, after whichever of source and
                // type are present. That is why its index is 3 here and 2 or 1 in the other
                // branches.
                String sql="SELECT * FROM ProfilesLog WHERE source=? AND type=? AND date<?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, logType.toString());
                                preparedStatement.setString(3, currentTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if (sourceType!=null && logType==null)
            {
                String sql="SELECT * FROM ProfilesLog WHERE source=? AND date<?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, currentTime);

                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if (sourceType==null && logType!=null)
            {
                String sql="SELECT * FROM ProfilesLog WHERE type=? AND date<?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, logType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if(sourceType==null && logType==null)
            {
                // Only the time limit applies here, so every source and type is included.
                String sql="SELECT * FROM ProfilesLog WHERE date<?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, currentTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
        }



        // Reached when beforeDate is null. The caller gets null, not an empty list.
        return null;

    }


    /**
     * Mirror of selectLogsByCriterionBeforeDate with a strict "later than" test. Rows stamped
     * exactly at afterDate are excluded, and a null afterDate returns null without querying.
     */
    public List<ProfilesLog> selectLogsByCriterionAfterDate(final SourceType sourceType, final LogType logType, final Date afterDate)
    {
        if(afterDate!=null)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Same fixed-width, default-zone formatting as the before-date query, so the string
            // comparison follows time order.
            final String currentTime=sdf.format(afterDate);

            if(sourceType!=null && logType!=null)
            {
                // The only difference from the before-date SQL is the direction of the comparison.
                // The parameter order (source, type, time) is the same.
                String sql="SELECT * FROM ProfilesLog WHERE source=? AND type=? AND date>?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, logType.toString());
                                preparedStatement.setString(3, currentTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if (sourceType!=null && logType==null)
            {
                String sql="SELECT * FROM ProfilesLog WHERE source=? AND date>?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, currentTime);

                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if (sourceType==null && logType!=null)
            {
                String sql="SELECT * FROM ProfilesLog WHERE type=? AND date>?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, logType.toString());
                                preparedStatement.setString(2, currentTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if(sourceType==null && logType==null)
            {
                String sql="SELECT * FROM ProfilesLog WHERE date>?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, currentTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
        }


        // Reached when afterDate is null. The caller gets null, not an empty list.
        return null;
    }

    /**
     * Keeps rows strictly inside an open interval. afterDate is the lower bound and beforeDate is
     * the upper bound, despite the argument order. If afterDate is not earlier than beforeDate, no
     * row can satisfy both tests and the list is empty. If either date is null, null is returned
     * without querying.
     */
    public List<ProfilesLog> selectLogsByCriterionBetweenDates(final SourceType sourceType, final LogType logType, final Date beforeDate, final Date afterDate)
    {
        // Both bounds are required. A one-sided range goes through the before-date or after-date
        // method instead.
        if(beforeDate!=null && afterDate!=null)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both bounds use one formatter, so they share the same zone and pattern and compare
            // consistently with each other.
            final String beforeTime=sdf.format(beforeDate);
            final String afterTime=sdf.format(afterDate);

            if(sourceType!=null && logType!=null)
            {
                // The lower bound appears first (date>?) and the upper bound second (date<?). The
                // setter below binds afterTime and then beforeTime to match that order.
                String sql="SELECT * FROM ProfilesLog WHERE source=? AND type=? AND date>? AND date<?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, logType.toString());
                                // Swapping these two bindings would ask for rows later than the
                                // upper bound and earlier than the lower one, which normally
                                // returns nothing.
                                preparedStatement.setString(3, afterTime);
                                preparedStatement.setString(4,beforeTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if (sourceType!=null && logType==null)
            {
                String sql="SELECT * FROM ProfilesLog WHERE source=? AND date>? AND date<?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, afterTime);
                                preparedStatement.setString(3, beforeTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if (sourceType==null && logType!=null)
            {
                String sql="SELECT * FROM ProfilesLog WHERE type=? AND date>? AND date<?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, logType.toString());
                                preparedStatement.setString(2, afterTime);
                                preparedStatement.setString(3, beforeTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
            else if(sourceType==null && logType==null)
            {
                // With no source or type filter, the two time strings are the only parameters, at
                // indexes 1 and 2.
                String sql="SELECT * FROM ProfilesLog WHERE date>? AND date<?";
                List<ProfilesLog> logs = jdbcTemplate.query(sql
                        , new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, afterTime);
                                preparedStatement.setString(2,beforeTime);
                            }
                        }
                        ,new BeanPropertyRowMapper(ProfilesLog.class));

                return logs;
            }
        }

        // Reached when either bound is null. The caller gets null, not an empty list.
        return null;
    }


    /**
     * Implements the purge declared by BaseDAO. It removes rows strictly older than date, narrowed
     * by source and type when they are given. Nulls act as wildcards, just as in the selects.
     */
    @Override
    public void deleteOlderLog(final SourceType sourceType, final LogType logType, final Date date)
    {
        // A null date deletes nothing and reports nothing. The method has no return value, and the
        // row count from jdbcTemplate.update is discarded.
        if(date!=null)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The cutoff uses the same string form as the selects. A
            // selectLogsByCriterionBeforeDate call with the same arguments therefore lists exactly
            // the rows this would remove, barring concurrent writes.
            final String currentTime=sdf.format(date);

            if(sourceType!=null && logType!=null)
            {
                // Rows stamped exactly at the cutoff survive, because the test is strictly less
                // than.
                String sql="DELETE FROM ProfilesLog WHERE source=? AND type=? AND date<?";
                jdbcTemplate.update(sql,
                        new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2, logType.toString());
                                preparedStatement.setString(3,currentTime);
                            }
                        });
            }
            else if (sourceType!=null && logType==null)
            {
                String sql="DELETE FROM ProfilesLog WHERE source=? AND date<?";
                jdbcTemplate.update(sql,
                        new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, sourceType.toString());
                                preparedStatement.setString(2,currentTime);
                            }
                        });
            }
            else if (sourceType==null && logType!=null)
            {
                String sql="DELETE FROM ProfilesLog WHERE type=? AND date<?";
                jdbcTemplate.update(sql,
                        new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1, logType.toString());
                                preparedStatement.setString(2,currentTime);
                            }
                        });
            }
            else if(sourceType==null && logType==null)
            {
                // With both filters null, this clears every row older than the cutoff, across all
                // sources and types.
                String sql="DELETE FROM ProfilesLog WHERE date<?";
                jdbcTemplate.update(sql,
                        new PreparedStatementSetter() {
                            public void setValues(PreparedStatement preparedStatement) throws SQLException {
                                preparedStatement.setString(1,currentTime);
                            }
                        });
            }
        }
    }


}
