package org.velreren.android.pingback;

/**
 * A pingback model that builds its record when it is sent (off the caller's thread) and can then
 * be reused.
 *
 * @param <T> the record it builds
 */
public interface PingbackAssembler<T> {
    /**
     * @param bizKey the key of the manager that sends it
     */
    T assemble(String bizKey);

    void recycle();
}
