/*
 * Declares the callback through which extraction reports a failure as an error code plus a
 * message.
 */
package com.iqiyi.lib7z;

public interface IExtractCallback {
    void onError(int error, String message);
}
