/*
 * Fetches group details for a batch of group ids through the HTTP proxy held in the session
 * manager's default config cache, and hands the result to a ResultCallback on the Android main
 * thread. Every outcome reaches the callback: a missing proxy, a failed request and a null or
 * empty response all arrive as null.
 */
package app.im.http.helper;

import im.core.ImContext;
import im.session.core.SessionManager2;
import im.listener.ResultCallback;
import im.http.HttpCallback;
import im.http.HttpProxy;
import im.http.HttpRequest2;
import im.util.Logger2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.x_imsdk.core.entity.GroupChatInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHttpHelper {
    /**
     * Posts the callback onto the main looper so listeners can touch UI. A null callback posts
     * nothing, and both branches pass data unchanged, so a null result arrives as null.
     */
    private static void notifyCallback(final Context context, final ResultCallback callback, final Object data) {
        if (callback != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 主线程通知
                    if (data != null) {
                        callback.onResult(context, data);
                    } else {
                        callback.onResult(context, null);
                    }
                }
            });
        }
    }

    /**
     * 批量获取Group信息
     */
    public static void fetchBatchGroupDetails(List<Long> groupIds, ResultCallback<Map<Long, GroupChatInfo>> callback) {
        // http获取
        HttpProxy httpProxy = SessionManager2.getDefaultConfig().getCache().getHttpProxy();
        if (httpProxy == null) {
            Logger2.error("GroupHttpHelper", "getBatchGroupDetailInfo httpProxy null");
            notifyCallback(ImContext.getContext(), callback, null);
            return;
        }

        // Joins the ids with commas, so [3, 7, 9] becomes "3,7,9"; reading index 0 first means the
        // list must hold at least one id.
        String groupIdStrings = String.valueOf(groupIds.get(0));
        for (int i = 1; i < groupIds.size(); i++) {
            groupIdStrings += "," + String.valueOf(groupIds.get(i));
        }
        HttpRequest2 request = HttpRequest2.create();
        Map<String, String> params = new HashMap<>();
        params.put("groupIds", groupIdStrings);
        request.setParams(params);
        request.execute(httpProxy,
                new HttpCallback<Map<Long, GroupChatInfo>>() {
                    @Override
                    public void onSuccess(Map<Long, GroupChatInfo> result) {
                        // An empty map is treated like a failed fetch, so callers only ever
                        // receive null or a non-empty map.
                        if (result == null || result.size() <= 0) {
                            Logger2.error("GroupHttpHelper", "getBatchGroupDetailInfo empty");
                            notifyCallback(ImContext.getContext(), callback, null);
                            return;
                        }

                        notifyCallback(ImContext.getContext(), callback, result);
                    }

                    @Override
                    public void onFailed(Object result) {
                        Logger2.error("GroupHttpHelper", "getBatchGroupDetailInfo failed: " + result);
                        notifyCallback(ImContext.getContext(), callback, null);
                    }
                });
    }
}
