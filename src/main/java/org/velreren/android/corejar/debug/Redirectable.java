package org.velreren.android.corejar.debug;

/**
 * A place log lines can be sent to besides the system log (a file, a debug screen); registered
 * with RedirectionManager under its name.
 */
public interface Redirectable {
    void print(String tag, String message);
}
