/*
 * Supplies two numeric codes that both resolve to the lite passport path, and maps that path's
 * router URI to one activity class name.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializerQYPassportBaseUI implements IRouterTableInitializer {
    @Override
    public void initMappingTable(Map<String, String> map) {
        map.put("103_500", "passport/lite");
        map.put("103_501", "passport/lite");
    }

    @Override
    public void initRouterTable(Map<String, String> map) {
        map.put("iqiyi://router/passport/lite", "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
    }
}
