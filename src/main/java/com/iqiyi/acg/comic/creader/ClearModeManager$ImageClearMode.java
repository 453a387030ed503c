/*
 * Image clarity modes, each holding an int code. getClearMode maps 0 to HIGH, 1 to Low, and every
 * other value, including -1, to INTELLIGENT.
 */
package com.iqiyi.acg.comic.creader;

public enum ClearModeManager$ImageClearMode {
    INTELLIGENT(-1), HIGH(0), Low(1);

    public int clearMode;

    ClearModeManager$ImageClearMode(int mode) {
        this.clearMode = mode;
    }

    static ClearModeManager$ImageClearMode getClearMode(int mode) {
        if (mode == 0) {
            return HIGH;
        } else if (mode == 1) {
            return Low;
        } else {
            return INTELLIGENT;
        }
    }
}
