package com.iqiyi.acg.init;

/**
 * Callback of a config update request.
 * It may be called in the background update thread,
 * be careful with operations that change the UI.
 */
public interface UpdateListener {

    /**
     * Runs on the background thread after a server update, or on the caller's thread when
     * requestUpdate answers at once.
     */
    void onUpdate();
}
