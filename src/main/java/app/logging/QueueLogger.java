/*
 * Implements NamedLogger by turning each logging call into a LogRecord added to a queue supplied
 * by the caller, instead of writing output. Each public method picks a Level and packs its
 * arguments into an array, then goes through log, which fixes the marker to null, and then
 * enqueue, which fills a new record and adds it. The queue is shared with whoever built this
 * logger, so ordering, thread safety and draining depend on the Queue passed in.
 */
package app.logging;

import org.slf4j.Marker;

import org.slf4j.event.Level;

import org.slf4j.helpers.SubstituteLogger;

import java.util.Queue;

public class QueueLogger implements NamedLogger {
    SubstituteLogger channel;
    String channelName;
    Queue<LogRecord> entries;

    public QueueLogger(SubstituteLogger channel, Queue<LogRecord> entries) {
        this.channel = channel;
        // The name is read once at construction; getName and every record use this cached copy.
        this.channelName = channel.getName();
        this.entries = entries;
    }

    private void enqueue(Level level, Marker marker, String message, Object[] args, Throwable throwable) {
        LogRecord logRecord = new LogRecord();
        logRecord.setTimestamp(System.currentTimeMillis());
        logRecord.setLevel(level);
        logRecord.setChannel(channel);
        logRecord.setLoggerName(channelName);
        logRecord.setMarker(marker);
        logRecord.setMessage(message);
        logRecord.setArgs(args);
        logRecord.setThrowable(throwable);
        logRecord.setThreadName(Thread.currentThread().getName());

        // Queue.add throws IllegalStateException instead of returning false when a
        // capacity-bounded queue is full, so the logging call itself would fail.
        entries.add(logRecord);
    }

    private void log(Level level, String message, Object[] arguments, Throwable throwable) {
        enqueue(level, null, message, arguments, throwable);
    }

    @Override
    public void debug(String message, Object arg1, Object arg2) {
        log(Level.DEBUG, message, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void trace(String message, Object arg) {
        log(Level.TRACE, message, new Object[]{arg}, null);
    }

    @Override
    public void info(String message) {
        // Calls without arguments pass a null array rather than an empty one.
        log(Level.INFO, message, null, null);
    }

    @Override
    public void trace(String message) {
        log(Level.TRACE, message, null, null);
    }

    @Override
    public void debug(String message, Object arg) {
        log(Level.DEBUG, message, new Object[]{arg}, null);
    }

    @Override
    public String getName() {
        return channelName;
    }
}
