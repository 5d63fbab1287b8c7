package entity;

/**
 * One row of the ObjectsLog table.
 */
public class ObjectsLog extends BaseLog {
}
