package entity;

/**
 * One row of the GisLog table.
 */
public class GisLog extends BaseLog {
}
