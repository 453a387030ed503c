/*
 * Passes connectivity changes to keyed listeners through one broadcast receiver, which exists only
 * while at least one key is registered. addListener and removeListener keep refCount equal to the
 * number of distinct keys, registering the receiver on the first key and unregistering it on the
 * last. The receiver turns each connectivity broadcast into a NetworkStatus and posts it to a
 * main-thread Handler. handleStatusChange then compares it with the last status and calls the
 * matching method of every listener.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkMonitor2 {
	private NetworkReceiver receiver;
	/**
	 * Keyed, so re-adding under the same key replaces that listener instead of adding a second
	 * one.
	 */
	private final Map<String, NetworkChangeListener>  listeners = new HashMap<>();
	private AtomicInteger refCount = new AtomicInteger();

	public static NetworkMonitor2 getInstance() {
		return SingletonHolder.instance;
	}


	/**
	 * The receiver is registered only on the first add. Each new key raises the count; adding
	 * under an existing key does not.
	 */
	public void addListener(String key, NetworkChangeListener l) {
		boolean isNewKey = !listeners.containsKey(key);
		listeners.put(key, l);

		if (!isNewKey) {
			return;
		}

		// getAndIncrement returns the count before raising it, so only the step from 0 to 1
		// registers a receiver.
		if (refCount.getAndIncrement() == 0 && null == receiver) {
			receiver = new NetworkReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			AppState.appContext.registerReceiver(receiver, intentFilter);
		}
	}

	public void removeListener(String key) {
		boolean hadKey = listeners.containsKey(key);
		listeners.remove(key);
		if (!hadKey || refCount.get() <= 0) {
			return;
		}

		// The receiver is unregistered and the map cleared only when the last key is removed.
		if (refCount.decrementAndGet() == 0 && null != receiver) {
			try {
				AppState.appContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Dropping the receiver also drops its lastStatus, so the next registration starts
			// with no previous status.
			receiver = null;
			listeners.clear();
		}
	}

	private static final class SingletonHolder {
		static NetworkMonitor2 instance = new NetworkMonitor2();
	}

	private class NetworkReceiver extends BroadcastReceiver {

		/**
		 * Runs status handling on the main thread; only messages with what 0 are acted on.
		 */
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					handleStatusChange((NetworkStatus) msg.obj);
				}
			}
		};

		/**
		 * The last status passed to handleStatusChange, null until the first one. It is touched
		 * only on the handler's thread.
		 */
		NetworkStatus lastStatus;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = StringUtils.valueOrDefault((Object) intent.getAction(), "");
			if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				h.removeMessages(1);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = action;
				h.sendMessageDelayed(msg, 2000);
				return;
			}

			Logger2.log("ComicNetworkMonitor", "onReceive network change");

			// Any status not yet delivered is discarded, so of several broadcasts in quick
			// succession only the last reaches listeners. Example: OFF followed within 1 s by
			// MOBILE_4G delivers only MOBILE_4G.
			h.removeMessages(0);

			Bundle extras = intent.getExtras();
			NetworkInfo info = extras != null ? (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO) : null;
			if (info == null) {
				return;
			}

			NetworkInfo.State state = info.getState();
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm == null) {
				return;
			}
			NetworkInfo activeInfo = cm.getActiveNetworkInfo();
			// A CONNECTED event for a network type other than the active one is ignored, for
			// example mobile connecting while Wi-Fi stays active.
			if (state == NetworkInfo.State.CONNECTED && activeInfo != null && activeInfo.getType() != info.getType()) {
				return;
			}
			NetworkStatus nowStatus = NetworkUtils2.getNetworkStatus(context);


			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = nowStatus;
			// WIFI and OFF wait 1 s, which gives a following broadcast time to cancel them; mobile
			// and other statuses go out at once.
			if (NetworkStatus.WIFI == nowStatus || NetworkStatus.OFF == nowStatus) {
				h.sendMessageDelayed(msg, 1000);
			} else {
				h.sendMessage(msg);
			}
		}

		private void handleStatusChange(NetworkStatus now) {
			// A repeat of the last status is dropped.
			if (now == lastStatus) return;
			Logger2.log("ComicNetworkMonitor", "handle network syncStatus change:" + now + " last syncStatus:" + lastStatus);
			if (NetworkStatus.MOBILE_2G == now
					|| NetworkStatus.MOBILE_3G == now
					|| NetworkStatus.MOBILE_4G == now
					|| NetworkStatus.OTHER == now) {
				Logger2.log("ComicNetworkMonitor", "handle network syncStatus change:2/3/4G connected");
				if (!CollectionUtils.isEmpty(listeners)) {
					for (NetworkChangeListener listener : listeners.values()) {
						if (listener != null) listener.onChangeToMobile2GAnd3GAnd4G(now);
					}
				}
			} else if (NetworkStatus.WIFI == now && lastStatus != null) {
				Logger2.log("ComicNetworkMonitor", "handle network syncStatus change:wifi connected");
				if (!CollectionUtils.isEmpty(listeners)) {
					for (NetworkChangeListener listener : listeners.values()) {
						if (listener != null) listener.onChangeToWIFI(now);
					}
				}
			} else if (NetworkStatus.OFF == now) {
				Logger2.log("ComicNetworkMonitor", "handle network syncStatus change:no network");
				if (!CollectionUtils.isEmpty(listeners)) {
					for (NetworkChangeListener listener : listeners.values()) {
						if (listener != null) listener.onChangeToOff(now);
					}
				}
			}
			// Recorded for every new status, including ones that trigger no callback.
			lastStatus = now;
		}
	}

	/**
	 * The methods are empty, so subclasses override only the changes they need.
	 */
	public static class NetworkChangeListener {
		/**
		 * 回调本质是从
		 * {@link NetworkUtils2#getNetworkStatus(Context)}
		 * 返回的数据
		 */
		public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus status) {

		}

		public void onChangeToWIFI(NetworkStatus status) {

		}

		public void onChangeToOff(NetworkStatus status) {

		}
	}
}
