/*
 * Adapts the share SDK's logger to Logger2, always reporting debug mode and writing each argument
 * as its own line under the tag.
 */
package com.iqiyi.share;

import com.iqiyi.acg.runtime.baseutils.Logger2;

public class ShareLogger implements com.velreren.share.config.ShareLogger {
    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public void setDebug(boolean debuggable) {

    }

    @Override
    public void log(String tag, Object... args) {
        for (Object arg : args) {
            Logger2.log(tag, String.valueOf(arg));
        }
    }
}
