package app.logging;

import aa.d_2;

import app.logging.b_2;

import ca.e_2;

import java.util.Queue;

/**
 * Logger that turns each call into a LogRecord appended to the supplied queue instead of writing
 * output; the queue is shared with its creator.
 */
public class QueueLogger implements aa.b_2 {
    e_2 channel;
    String channelName;
    Queue<LogRecord> entries;

    public QueueLogger(e_2 channel, Queue<LogRecord> entries) {
        this.channel = channel;
        // Name is read once here; getName returns this cached value even if the channel's name
        // changes later.
        this.channelName = channel.getName();
        this.entries = entries;
    }

    private void enqueue(b_2 level, d_2 marker, String message, Object[] args, Throwable throwable) {
        LogRecord logRecord = new LogRecord();
        logRecord.setTimestamp(System.currentTimeMillis());
        logRecord.setLevel(level);
        logRecord.setChannel(channel);
        logRecord.setLoggerName(channelName);
        logRecord.setMarker(marker);
        logRecord.setMessage(message);
        logRecord.setArgs(args);
        logRecord.setThrowable(throwable);
        // Thread name is taken on the calling thread at enqueue time, before the record leaves
        // this thread.
        logRecord.setThreadName(Thread.currentThread().getName());

        // On a capacity-restricted queue, add throws IllegalStateException when full, and it
        // reaches the logging caller.
        entries.add(logRecord);
    }

    private void log(b_2 level, String message, Object[] arguments, Throwable throwable) {
        // Marker is always null on this path.
        enqueue(level, null, message, arguments, throwable);
    }

    @Override
    public void a(String message, Object arg1, Object arg2) {
        log(b_2.DEBUG, message, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void b(String message, Object arg) {
        log(b_2.TRACE, message, new Object[]{arg}, null);
    }

    @Override
    public void c(String message) {
        // Overloads without arguments pass null args, not an empty array.
        log(b_2.INFO, message, null, null);
    }

    @Override
    public void d(String message) {
        log(b_2.TRACE, message, null, null);
    }

    @Override
    public void e(String message, Object arg) {
        log(b_2.DEBUG, message, new Object[]{arg}, null);
    }

    @Override
    public String getName() {
        return channelName;
    }
}
