package entity;

/**
 * One row of the GuiLog table.
 */
public class GuiLog extends BaseLog {
}
