/*
 * Events a play mask reports to its owner, which also answers getVideoSize for it.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface PlayMaskListener {
    void onCompleted();

    long getVideoSize();

    void onPrepared2();

    void onDestroy2();

    void onBuffering(int buffering);
}
