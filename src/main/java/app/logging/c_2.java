package app.logging;

import ca.e_2;

/**
 * A recorded log call.
 */
public interface c_2 {
    e_2 getChannel();
}
