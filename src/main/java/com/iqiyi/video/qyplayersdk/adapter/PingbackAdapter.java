/*
 * Host hook for sending pingbacks in three forms: a plain keyed send, a send with extra varargs,
 * and an async variant with trailing objects.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface PingbackAdapter {
	void sendPingback(String logTag, String albumId, String tv_id, String key, String value);

	void sendPingbackWithArgs(String logTag, String from, String key, String value, String logValue, Object... pbArgs);

	void sendPingbackAsync(String logTag, String albumId, String tv_id, String key, String value, Object... obj);

}
