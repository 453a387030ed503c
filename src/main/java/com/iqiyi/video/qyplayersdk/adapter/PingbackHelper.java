/*
 * Forwards each pingback call to the registered PingbackAdapter and passes the varargs through as
 * the same array. With no adapter set, every send is dropped silently, and nothing is kept for
 * later delivery.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class PingbackHelper {

	private static PingbackAdapter pingbackAdapter;

	public static void setPingbackAdapter(PingbackAdapter adapter) {
		pingbackAdapter = adapter;
	}

	public static void sendPingbackAsync(String logTag, String albumId, String tv_id, String key, String value, Object... obj) {
		if (pingbackAdapter != null)
			pingbackAdapter.sendPingbackAsync(logTag, albumId, tv_id, key, value, obj);
	}

	public static void sendPingbackWithArgs(String logTag, String from, String key, String value, String logValue, Object... pbArgs) {
		if (pingbackAdapter != null)
			pingbackAdapter.sendPingbackWithArgs(logTag, from, key, value, logValue, pbArgs);
	}

	public static void sendPingback(String logTag, String albumId, String tv_id, String key, String value) {
		if (pingbackAdapter != null)
			pingbackAdapter.sendPingback(logTag, albumId, tv_id, key, value);
	}
}
