/*
 * A logger that reports its name and takes info, trace and debug messages with up to two
 * arguments.
 */
package app.logging;

/**
 * A named logger: the calls QueueLogger records.
 */
public interface NamedLogger {
    String getName();

    void debug(String message, Object arg1, Object arg2);

    void trace(String message, Object arg);

    void info(String message);

    void trace(String message);

    void debug(String message, Object arg);
}
