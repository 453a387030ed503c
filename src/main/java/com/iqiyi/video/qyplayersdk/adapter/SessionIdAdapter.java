/*
 * Host hook that supplies the current session id string.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface SessionIdAdapter {
	String getSessionId();
}
