package com.iqiyi.acg.runtime.baseutils;

/**
 * The app's fonts under the name most callers use: the same single {@link TypefaceManager}.
 */
public class FontManager {
    public static TypefaceManager getInstance() {
        return TypefaceManager.getInstance();
    }
}
