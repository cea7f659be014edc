/*
 * Carries one logging call from QueueLogger into its queue, keeping the target SubstituteLogger,
 * which getChannel hands back to whoever reads the queue.
 */
package app.logging;

import org.slf4j.Marker;

import org.slf4j.event.Level;

import org.slf4j.helpers.SubstituteLogger;

// Only the channel and the arguments are retained; the other values are accepted and discarded.
public class LogRecord {
    SubstituteLogger channel;
    /**
     * Argument array exactly as the caller built it; it is null for calls without arguments, and
     * nothing here reads it back.
     */
    Object[] args;

    public SubstituteLogger getChannel() {
        return channel;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setLevel(Level level) {

    }

    public void setChannel(SubstituteLogger channel) {
        this.channel = channel;
    }

    public void setLoggerName(String loggerName) {

    }

    public void setMarker(Marker marker) {

    }

    public void setMessage(String message) {

    }

    public void setThreadName(String name) {

    }

    public void setThrowable(Throwable throwable) {

    }

    public void setTimestamp(long l) {

    }
}
