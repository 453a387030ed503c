/*
 * Bridges share results between the ShareBean listener style and the string-based Callback style,
 * in both directions. Status, platform and extra JSON are packed into one JSON object under the
 * keys shareStatus, sharePlatform and exJson. Each helper returns a new wrapper that captures only
 * the target it was given.
 */
package org.velreren.android.corejar.deliver.share;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class ShareAdapterUtil {
    private static final String TAG = "ShareListenerToCallback--> ";
    private static final String KEY_SHARE_STATUS = "shareStatus";
    private static final String KEY_SHARE_PLATFORM = "sharePlatform";
    private static final String KEY_EX_JSON = "exJson";

    //分享结果回调适配
    public static ShareBean.IonShareResultListener resultCallbackToListener(final Callback<String> callback) {
        return (shareResultStatus, ouctype, exJson) -> {
            JSONObject result = new JSONObject();
            // If a put fails, the stack trace is printed and the object is still delivered with
            // whatever keys went in. A null exJson drops that key, since JSONObject.put removes
            // the mapping for a null value.
            try {
                result.put(KEY_SHARE_STATUS, shareResultStatus);
                result.put(KEY_SHARE_PLATFORM, ouctype);
                result.put(KEY_EX_JSON, exJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onSuccess(result.toString());
            }
        };
    }

    //分享结果回调适配
    public static Callback<String> resultListenerToCallback(final ShareBean.IonShareResultListener listener) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject result = null;
                try {
                    // Data that cannot be parsed prints a stack trace and skips the listener.
                    // Missing keys read as status 0 and empty strings, so a payload without exJson
                    // hands the listener an empty string.
                    result = new JSONObject(data);
                    int shareResultStatus = result.optInt(KEY_SHARE_STATUS);
                    String ouctype = result.optString(KEY_SHARE_PLATFORM);
                    String exJson = result.optString(KEY_EX_JSON);
                    if (listener != null) {
                        listener.onShareResult(shareResultStatus, ouctype, exJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
