package app.logging;

import aa.d_2;

import app.logging.b_2;
import app.logging.c_2;

import ca.e_2;

// Only the channel and the arguments are retained; the other values are accepted and discarded.
public class LogRecord implements c_2 {
    e_2 channel;
    Object[] args;

    public e_2 getChannel() {
        return channel;
    }

    /**
     * The array is kept by reference, so later changes to the caller's array show in the record.
     */
    public void setArgs(Object[] args) {
        this.args = args;
    }

    /**
     * The level is dropped, so stored records cannot be filtered by level.
     */
    public void setLevel(b_2 level) {

    }

    public void setChannel(e_2 channel) {
        this.channel = channel;
    }

    public void setLoggerName(String loggerName) {

    }

    public void setMarker(d_2 marker) {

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
