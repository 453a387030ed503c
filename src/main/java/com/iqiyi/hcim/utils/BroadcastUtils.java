/*
 * Sends actions as in-process broadcasts through LocalBroadcastManager, optionally carrying a
 * status code, a text or a whole Bundle as extras under the constant keys declared here; receivers
 * must be registered with the same LocalBroadcastManager to see them.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.hcim.constants.XmppStatus;

public class BroadcastUtils {

    public static final String BUNDLE = "bundle";
    public static final String TEXT = "text";
    public static final String STATUS = "state_code";

    @Deprecated
    public static void send(Context context, String action) {
        Intent intent = new Intent(action);
        // Every broadcast from this deprecated variant carries XmppStatus.OK under the state_code
        // key.
        intent.putExtra(STATUS, XmppStatus.OK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendTo(Context context, String action) {
        L.d("Broadcast sendTo: " + action);
        Intent intent = new Intent(action);
        // Unlike the send variants, sendTo ignores a null Context and catches any exception from
        // the broadcast, logging it instead of passing it to the caller.
        if (context != null) {
            try {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } catch (Exception e) {
                L.e("Broadcast sendTo: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public static void send(Context context, int state, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(STATUS, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void send(Context context, String text, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(TEXT, text);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void send(Context context, Bundle bundle, String action) {
        Intent intent = new Intent(action);
        // Copies each entry of the bundle into the intent's extras rather than nesting the bundle
        // under the BUNDLE key.
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
