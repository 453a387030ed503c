/*
 * Lazily creates one shared receiver that registers for connectivity broadcasts with HttpManager's
 * context and caches the current NetworkStatus. After the first broadcast, each one refreshes that
 * status, notifies listeners in list order, then updates NetworkUtils' stored network info.
 * Listeners sit in a copy-on-write list, so adding one during dispatch leaves the running loop
 * unaffected.
 */
package org.velreren.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.net.dns.INetworkListener;
import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.net.toolbox.NetworkUtils.NetworkStatus;

public class NetworkMonitor extends BroadcastReceiver {
	/**
	 * Volatile so the double-checked locking in getInstance reads a fully built instance.
	 */
	private static volatile NetworkMonitor instance = null;
	private List<INetworkListener> networkListenerList = new CopyOnWriteArrayList<INetworkListener>();
	private NetworkStatus networkStatus = null;
	/**
	 * Stays null until a broadcast is handled; the constructor sets only networkStatus.
	 */
	private String network = null;
	/**
	 * Skips the first broadcast, which for this sticky action arrives on registration, when the
	 * constructor has already read the status.
	 */
	private boolean firstTime = true;

	private NetworkMonitor() {
		networkStatus = NetworkUtils.getNetworkStatus(HttpManager.getInstance()
				.getContext());
	}

	public static NetworkMonitor getInstance() {
		if (instance == null) {
			synchronized (NetworkMonitor.class) {
				if (instance == null) {
					instance = new NetworkMonitor();
					instance.register(HttpManager.getInstance().getContext());
				}
			}
		}
		return instance;
	}

	private void register(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			// A failure here is only printed; getInstance still returns the monitor, which then
			// gets no updates.
			context.registerReceiver(this, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addNetworkListener(INetworkListener networkListener) {
		if (networkListener != null) {
			networkListenerList.add(networkListener);
		}
	}

	public void addNetworkListener(INetworkListener networkListener, int index) {
		// Negative indices are ignored; an index above the list size throws
		// IndexOutOfBoundsException.
		if (networkListener != null && index >= 0) {
			networkListenerList.add(index, networkListener);
		}
	}

	public String getNetwork() {
		return network;
	}

	public NetworkStatus getNetworkStatus() {
		return networkStatus;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		if (firstTime) {
			firstTime = false;
			return;
		}
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			HttpLog.v("Network changed, try to get network status");
			networkStatus = NetworkUtils.getNetworkStatus(context);
			network = networkStatus.name();
			HttpLog.v("Network changed, network status = %s", network);
			for (INetworkListener networkListener : networkListenerList) {
				networkListener.onNetworkChanged(networkStatus);
			}
			// Runs after the listeners, so they see the new status before NetworkUtils' network
			// info changes.
			NetworkUtils
					.setNetworkInfo(NetworkUtils.getAvailableNetWorkInfo(context));
		}
	}

}
