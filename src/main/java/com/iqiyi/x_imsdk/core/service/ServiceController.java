/*
 * Static helpers that start and stop PPMessageService through the IM context or a given context.
 * Both use PPMessageService.getInstance to check whether the service is already running.
 */
package com.iqiyi.x_imsdk.core.service;

import im.core.ImContext;
import im.util.Logger2;

import android.content.Context;
import android.content.Intent;

public class ServiceController {

    /**
     * Starts the given service intent with the IM context.
     */
    private static void startService2(Intent startIntent) {
        ImContext.getContext().startService(startIntent);
    }

    /**
     * Starts PPMessageService if it isn't running.
     */
    public static void start() {
        try {
            Intent msgIntent;
            Logger2.debug("ServiceController", "ServiceController start");
            // A start is issued only while no instance exists.
            if (PPMessageService.getInstance() == null) {
                msgIntent = new Intent(ImContext.getContext(), PPMessageService.class);
                startService2(msgIntent);
            }
        } catch (Exception e) {
            // Any exception from building or starting the intent is printed, and start returns
            // normally.
            e.printStackTrace();
        }
    }

    /**
     * Stops PPMessageService if it is running.
     */
    public static void stop(Context context) {
        // A null context makes stop a no-op.
        if (context == null) {
            return;
        }
        Logger2.debug("ServiceController", "ServiceController stop");
        Intent msgIntent;
        if (PPMessageService.getInstance() != null) {
            msgIntent = new Intent(context, PPMessageService.class);
            context.stopService(msgIntent);
        }
    }
}
