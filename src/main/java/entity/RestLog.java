package entity;

/**
 * One row of the RestLog table.
 */
public class RestLog extends BaseLog {
}
