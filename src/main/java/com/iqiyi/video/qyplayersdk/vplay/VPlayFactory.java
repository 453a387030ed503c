/*
 * Picks the IVPlay implementation: type 4 gives VPlayRequester, and every other value gives
 * BigCoreVPlayHolder.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.vplay.bigcore.BigCoreVPlayHolder;
import com.iqiyi.video.qyplayersdk.vplay.request.VPlayRequester;

public final class VPlayFactory {

    public static IVPlay create(int type) {
        return type == 4 ? new VPlayRequester() : new BigCoreVPlayHolder();
    }

}
