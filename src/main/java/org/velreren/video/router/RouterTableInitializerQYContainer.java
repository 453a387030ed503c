/*
 * Supplies route entries through IRouterTableInitializer. The mapping table ties one key to the
 * short name common_webview. The router table maps four router-scheme URIs to fully qualified
 * class names.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializerQYContainer implements IRouterTableInitializer {
    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        mappingTable.put("100_202", "common_webview");
    }

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/qy_independent_web_container",
                "com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer");
        routerTable.put("iqiyi://router/common_webview",
                "com.iqiyi.webcontainer.commonwebview.CommonWebView");
        routerTable.put("iqiyi://router/online_service_new",
                "com.iqiyi.webcontainer.commonwebview.CommonOnLineServiceActivity");
        routerTable.put("iqiyi://router/qy_web_container",
                "com.iqiyi.webcontainer.interactive.QYWebContainer");
    }
}
