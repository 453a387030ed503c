/*
 * Broadcast receiver that listens for the traffic status action and, each time it arrives, passes
 * the normalized network status to a NetworkChangeListener. register binds it to the application
 * context and must run before any event can reach the listener. unregister detaches it from that
 * same context.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velreren.baselib.net.NetworkChangeListener;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.utils.ExceptionUtils;

public class BuyFreeNetDataReceiver extends BroadcastReceiver
{
    private static String TRAFFIC_STATUS_ACTION = "org.velreren.video.traffic.status_change";

    private Context appContext;
    private NetworkChangeListener networkListener;

    public void register(Context context, NetworkChangeListener networkListener)
    {
        if (context != null && networkListener != null)
        {
            try
            {
                // The application context is kept so that registration and unregistration use the
                // same object and no shorter-lived context is held.
                this.appContext = context.getApplicationContext();
                IntentFilter trafficFilter = new IntentFilter();
                trafficFilter.addAction(TRAFFIC_STATUS_ACTION);
                this.appContext.registerReceiver(this, trafficFilter);

                // The listener is assigned after registration; onReceive copes with a broadcast in
                // between by checking the listener for null.
                this.networkListener = networkListener;
            } catch (Exception e)
            {
                // A registration failure is only logged, so the caller gets no signal that it
                // happened.
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null || appContext == null)
        {
            return;
        }
        String action = StringUtils.valueOrDefault(intent.getAction(), "");
        if (TRAFFIC_STATUS_ACTION.equals(action))
        {
            if (networkListener != null && appContext != null)
            {
                networkListener.onNetworkChange(NetworkUtils2.getNormalizedNetworkStatus(appContext));
            }
        }
    }

    public void unregister()
    {
        if (this.appContext != null)
        {
            try
            {
                // Android throws when the receiver is not registered, for example on a second
                // call; that exception is caught and logged.
                this.appContext.unregisterReceiver(this);
            } catch (Exception e)
            {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}
