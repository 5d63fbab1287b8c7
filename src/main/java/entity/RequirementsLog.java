package entity;

/**
 * One row of the RequirementsLog table.
 */
public class RequirementsLog extends BaseLog {
}
