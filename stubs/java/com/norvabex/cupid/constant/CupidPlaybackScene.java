/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.constant;

public enum CupidPlaybackScene {
    PLAYBACK_SCENE_NORMAL(0), PLAYBACK_SCENE_CONTINUED(1), PLAYBACK_SCENE_PRELOAD(2);

    private final int value;

    CupidPlaybackScene(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
