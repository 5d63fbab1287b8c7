package entity;

/**
 * One row of the ProfilesLog table.
 */
public class ProfilesLog extends BaseLog {
}
