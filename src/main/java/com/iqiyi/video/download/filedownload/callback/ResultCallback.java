/*
 * Completion callback with no payload: onSuccess on success, onFail otherwise.
 */
package com.iqiyi.video.download.filedownload.callback;

public interface ResultCallback {

	void onSuccess();

	void onFail();
}
