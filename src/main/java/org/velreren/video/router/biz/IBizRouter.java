package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;

/**
 * A business router that opens registry entries (biz_id with biz_plugin) the route table does not
 * hold: check says whether it takes the registry, dispatch opens it.
 */
public interface IBizRouter {
    boolean check(RegistryBean registry);

    void dispatch(Context context, RegistryBean registry, String paramString, Bundle customParams);
}
