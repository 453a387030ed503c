/*
 * Keeps one static table from handler names to bridge handlers, plus a fallback handler. Both are
 * shared by every web view in the process.
 */
package com.sylara.dxmpay.miniapp.webcore;

import java.util.HashMap;
import java.util.Map;

public class BridgeCenter {
    private static IMiniAppInvokeHandler defaultHandler = new DefaultHandler();
    private static Map<String, IMiniAppInvokeHandler> handlers = new HashMap<String, IMiniAppInvokeHandler>();

    public static IMiniAppInvokeHandler getDefaultHandler() {
        return defaultHandler;
    }

    public static Map<String, IMiniAppInvokeHandler> getHandlers() {
        return handlers;
    }

    /**
     * Null handlers are ignored; registering a name again replaces the earlier handler.
     */
    public static void registerHandler(String handlerName, IMiniAppInvokeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

}
