/*
 * Receives on the main thread whether a tag's dot should show.
 */
package com.iqiyi.acg.reddot;

public interface RedDotStatusListener {

    void onRedDotStatusChanged(String tag, boolean showRedDot);
}
