package entity;

/**
 * One row of the GeneralLog table.
 */
public class GeneralLog extends BaseLog {
}
