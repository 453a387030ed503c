/*
 * request builds the dl_addr URL, reads the answer on DownloadExecutor's executor and posts the
 * outcome to a Handler on the main looper. parseAddress turns a JSON answer into the address. The
 * callback gets onFail(FAIL_NO_ANSWER) when fetch returned null, onFail(FAIL_NO_ADDRESS) when
 * parsing found no address, and onSuccess otherwise.
 */
package com.iqiyi.video.download.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.constants.URLConstants;
import org.velreren.video.module.icommunication.Callback;

/**
 * Asks the play API for the address an episode downloads from (its dl_addr request: album, episode,
 * the rate's resolution type and the request type), off the main thread; answers on the main
 * thread: the address, or onFail with where it failed (1: no answer, 2: an answer without an
 * address). The play API is the app's (URLConstants), on this machine the local play-info server.
 */
public class PlayUrlRequester {

    private static final String TAG = "PlayUrlRequester";
    public static final int FAIL_NO_ANSWER = 1;
    public static final int FAIL_NO_ADDRESS = 2;

    public static void request(final int type, final String albumId, final String tvId, final int resType,
            final Callback<String> callback) {
        // The Handler is bound to the main looper, so the result is delivered there whatever
        // thread calls request.
        final Handler main = new Handler(Looper.getMainLooper());
        DownloadExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String answer = fetch(buildUrl(type, albumId, tvId, resType));
                final String address = answer == null ? null : parseAddress(answer);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still makes the request; its result is simply dropped.
                        if (callback == null) {
                            return;
                        }
                        if (answer == null) {
                            callback.onFail(FAIL_NO_ANSWER);
                        } else if (TextUtils.isEmpty(address)) {
                            callback.onFail(FAIL_NO_ADDRESS);
                        } else {
                            callback.onSuccess(address);
                        }
                    }
                });
            }
        });
    }

    /**
     * Null ids go out as empty values: type 1, album null, tv 42 and res 4 give
     * ?aid=&tvid=42&res_type=4&type=1 after the path.
     */
    static String buildUrl(int type, String albumId, String tvId, int resType) {
        return Uri.parse(URLConstants.IFACE2_URL).buildUpon().appendEncodedPath("video/3.0/dl_addr")
                .appendQueryParameter("aid", albumId == null ? "" : albumId)
                .appendQueryParameter("tvid", tvId == null ? "" : tvId)
                .appendQueryParameter("res_type", String.valueOf(resType))
                .appendQueryParameter("type", String.valueOf(type))
                .build().toString();
    }

    /** The address of an answer {"code":0,"data":{"url":...}}; null for any other answer. */
    static String parseAddress(String answer) {
        // {"code":0,"data":{"url":"u"}} gives u. A missing code reads as -1 and, like any non-zero
        // code, gives null. Code 0 without data or without url gives null, as does text that is
        // not JSON.
        try {
            JSONObject json = new JSONObject(answer);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            return data == null ? null : data.optString("url", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each have a 15 s limit, so a stalled server ends as no
            // answer.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 counts as no answer, so an error page never reaches
            // parseAddress.
            if (conn.getResponseCode() != 200) {
                DebugLog.log(TAG, "answer ", conn.getResponseCode());
                return null;
            }
            // The whole body is read in 4 KB chunks and decoded as UTF-8.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            DebugLog.log(TAG, "no answer: ", e.getMessage());
            return null;
        } finally {
            // The connection is released in every case, including after a timeout or a non-200
            // status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
