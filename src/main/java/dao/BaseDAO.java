/*
 * Base for log DAOs: gives subclasses an injected JdbcTemplate and requires each to delete logs
 * older than a date.
 */
package dao;

import java.util.Date;

import loggers.enums.LogType;
import loggers.enums.SourceType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class BaseDAO {

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    public abstract void deleteOlderLog(SourceType sourceType, LogType logType, Date date);

}
