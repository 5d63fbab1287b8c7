package entity;

/**
 * One row of the AuthenticationLog table.
 */
public class AuthenticationLog extends BaseLog {
}
