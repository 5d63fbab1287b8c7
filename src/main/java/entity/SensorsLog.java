package entity;

/**
 * One row of the SensorsLog table.
 */
public class SensorsLog extends BaseLog {
}
