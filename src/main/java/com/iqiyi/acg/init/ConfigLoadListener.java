package com.iqiyi.acg.init;

/**
 * Callbacks of loading config
 */
public interface ConfigLoadListener {

    /**
     * Callback after the config was requested from the server because no cached config was found
     */
    void onConfigFetched();

    /**
     * Callback when cache is checked
     *
     * @param success true when a cached config was found
     */
    void onCacheChecked(boolean success);
}
