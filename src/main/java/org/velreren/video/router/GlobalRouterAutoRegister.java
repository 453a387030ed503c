/*
 * Static hooks that receive the route and mapping tables to populate; as shown, they add no
 * entries.
 */
package org.velreren.video.router;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class GlobalRouterAutoRegister {
    public static void initRouterTable(Map<String, String> routerTable) {
        
    }

    public static void initMappingTable(Map<String, String> mappingTable) {
        
    }
}
