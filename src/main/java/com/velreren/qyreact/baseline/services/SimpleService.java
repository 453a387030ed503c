package com.velreren.qyreact.baseline.services;

import com.velreren.qyreact.baseline.AbsBaseLineBridge;

/**
 * Base of the framework's static services: they answer through the bridge the host app hands
 * over at start (SimpleService.init).
 */
public class SimpleService {
    private static AbsBaseLineBridge sBridge;

    public static void init(AbsBaseLineBridge bridge) {
        sBridge = bridge;
    }

    /** The host's bridge; the app must have set it before any service is asked. */
    public static AbsBaseLineBridge getBridge() {
        if (sBridge == null) {
            throw new IllegalStateException("SimpleService.init was not called with the host's bridge");
        }
        return sBridge;
    }

    public static boolean hasBridge() {
        return sBridge != null;
    }
}
