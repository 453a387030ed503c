/*
 * Callbacks for connection up, connection down and user-conflict events.
 */
package im.listener;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onUserConflict();
}
