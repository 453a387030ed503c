package com.iqiyi.video.download.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.constants.URLConstants;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The sizes of added episodes, asked of the play API's video meta endpoint (v_meta) in batches:
 * buildKeys gives a batch's tv ids (the request's) and download keys (the records') in step,
 * comma-joined; the answer's data holds, per tv id, the sizes by rate ("bid") and dubbing
 * ("dubi"), of which the one of the episodes' rate and dubbing is taken.
 */
public class VideoSizeHelper {
    private static final String TAG = "VideoSizeHelper";

    /** [0] the tv ids, [1] the download keys, both comma-joined in the same order. */
    public static String[] buildKeys(List<DownloadObject> objs) {
        StringBuilder ids = new StringBuilder();
        StringBuilder keys = new StringBuilder();
        if (objs != null) {
            for (DownloadObject obj : objs) {
                if (obj == null) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(',');
                    keys.append(',');
                }
                ids.append(obj.tvId);
                keys.append(obj.DOWNLOAD_KEY);
            }
        }
        return new String[]{ids.toString(), keys.toString()};
    }

    public static String buildRequestUrl(Context context, String tvIds) {
        return Uri.parse(URLConstants.IFACE2_URL).buildUpon().appendEncodedPath("video/3.0/v_meta")
                .appendQueryParameter("tvids", tvIds == null ? "" : tvIds)
                .build().toString();
    }

    /** Download key to size (bytes) for the episodes the answer has a size of at this rate and dubbing. */
    public static HashMap<String, Long> parseVideoSizes(String tvIds, String keys, int rate, int dubi, String result) {
        HashMap<String, Long> sizes = new HashMap<String, Long>();
        if (TextUtils.isEmpty(tvIds) || TextUtils.isEmpty(keys) || TextUtils.isEmpty(result)) {
            return sizes;
        }
        String[] ids = tvIds.split(",");
        String[] downloadKeys = keys.split(",");
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data == null) {
                return sizes;
            }
            for (int i = 0; i < ids.length && i < downloadKeys.length; i++) {
                JSONArray list = data.optJSONArray(ids[i]);
                if (list == null) {
                    continue;
                }
                for (int j = 0; j < list.length(); j++) {
                    JSONObject item = list.optJSONObject(j);
                    if (item != null && item.optInt("bid") == rate && item.optInt("dubi") == dubi) {
                        long size = item.optLong("size");
                        if (size > 0) {
                            sizes.put(downloadKeys[i], size);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "size answer not parsed:", e.getMessage());
        }
        return sizes;
    }
}
