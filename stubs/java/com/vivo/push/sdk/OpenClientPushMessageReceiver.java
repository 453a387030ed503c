package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.a21auX.c;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vivo push SDK (not served): the receiver base that the vendor's service calls
 * back, under the short names the app's code overrides: a(Context, regId) when a registration id
 * arrives, b(Context, message) when a notification is clicked. No vendor service runs here; a
 * broadcast with a "regId" extra, or with "data" (and optional "title"/"content") extras for a
 * clicked notification, is handed to them the way the vendor would.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("regId");
        if (regId != null) {
            a(context, regId);
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (intent.hasExtra("data")) {
            params.put("data", intent.getStringExtra("data"));
        }
        b(context, new c(intent.getStringExtra("title"), intent.getStringExtra("content"), params));
    }

    public void a(Context context, String regId) {
    }

    public void b(Context context, c message) {
    }
}
