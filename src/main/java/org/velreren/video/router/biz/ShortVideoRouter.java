/*
 * Sends short-video registries to a fixed short-video entrance route through ActivityRouter,
 * passing the parameter string under "reg_key". check and dispatch share isShortVideoRelated, so
 * dispatch does nothing for a registry that check would refuse.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 短视频（CEP、视频收藏）
 */
public class ShortVideoRouter implements IBizRouter {
    private static final String BIZ_SV_CEP = "qiyiverticalplayer";
    private static final String BIZ_SV_COLLECTION = "collection";
    private static final String BIZ_SV_CEP_OLD = "com.iqiyi.paopao";

    /**
     * Accepts exactly three pairs: "123" with BIZ_SV_COLLECTION, and "112" with BIZ_SV_CEP or
     * BIZ_SV_CEP_OLD; null or any other combination returns false.
     */
    private boolean isShortVideoRelated(RegistryBean registry) {
        if (registry != null) {
            if ("123".equals(registry.biz_id) && BIZ_SV_COLLECTION.equals(registry.biz_plugin)) {
                //短视频收藏
                return true;
            }
            if ("112".equals(registry.biz_id) && (BIZ_SV_CEP.equals(registry.biz_plugin)
                    || BIZ_SV_CEP_OLD.equals(registry.biz_plugin))) {
                //CEP
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean check(RegistryBean registry) {
        return isShortVideoRelated(registry);
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String paramString, Bundle customParams) {
        if (isShortVideoRelated(registry)) {
            // A fresh Bundle is built, so customParams does not reach the target.
            Bundle bundle = new Bundle();
            bundle.putString("reg_key", paramString);
            ActivityRouter.getInstance().start(context, "iqiyi://router/shortvideo/main_entrance", bundle);
        }
    }
}
