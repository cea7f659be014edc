package app.logging;

/**
 * Level of a log record.
 */
public enum b_2 {
    ERROR, WARN, INFO, DEBUG, TRACE
}
