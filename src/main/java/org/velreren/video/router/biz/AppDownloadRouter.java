/*
 * Routes app-download registries, those with biz_id "6" or "10", to AdAppJump, which both confirms
 * the case and performs the jump; the url and customParams are unused.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.adapp.AdAppJump;
import org.velreren.video.router.registry.RegistryBean;

/**
 * 应用下载，交由AdAppJump跳转厂商应用商店或应用宝
 */
public class AppDownloadRouter implements IBizRouter {

    /**
     * Short-circuit order means AdAppJump is only asked about non-null registries whose id is 6 or
     * 10.
     */
    @Override
    public boolean check(RegistryBean registry) {
        //biz_id为6或10，且AdAppJump判断需要跳转厂商商店或应用宝
        return registry != null && ("6".equals(registry.biz_id) || "10".equals(registry.biz_id))
                && AdAppJump.getInstance().isJumpOemOrYYB(registry);
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String url, Bundle customParams) {
        AdAppJump.getInstance().jumpOemAppstoreOrYYBWithRouter(context, registry);
    }
}
