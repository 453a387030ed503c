package com.iqiyi.acg.runtime.helper;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * What a screen heavy with pictures leaves in memory at its end: the community video screen calls
 * clear when it is destroyed, so the decoded pictures of its feed and comments are dropped from the
 * image pipeline's memory caches (the disk cache stays).
 */
public class RuntimeHelper {

    public static void clear() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
