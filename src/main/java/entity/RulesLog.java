package entity;

/**
 * One row of the RulesLog table.
 */
public class RulesLog extends BaseLog {
}
