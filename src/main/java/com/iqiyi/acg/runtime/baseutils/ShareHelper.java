/*
 * Starts the share component and sends share requests to it through MarchManager. A share call
 * within two seconds of the last accepted share is dropped. Also builds share parameters for web
 * pages.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.tracking.AppState;

/**
 * 分享辅助函数
 */
public class ShareHelper {
    /**
     * Shared by all callers, so a share from one screen blocks any other share within the window.
     * It changes only when a share is accepted.
     */
    private static long lastShareTime = 0;

    /**
     * 初始化分享组件，可以在应用启动时初始化
     */
    public static void initComponent() {
        MarchManager
                .createRequest("ShareComponent",
                        AppState.appContext,
                        "ACTION_INIT")
                .build()
                .execute();
    }

    public static void share(AcgShareParam param) {
        shareThrottled(param, AppState.appContext);
    }

    /**
     * 点击分享
     */
    public static void shareThrottled(AcgShareParam param, Context context) {
        long now = System.currentTimeMillis();
        // The check is strictly greater: after a share at 0 ms, calls at 1500 ms and 2000 ms are
        // dropped and one at 2001 ms goes out.
        if (now - lastShareTime > 2000) { // 防连点
            lastShareTime = now;

            MarchManager.RequestBuilder builder = MarchManager
                    .createRequest("ShareComponent",
                            context,
                            "ACTION_SHARE_VIDEO_CAPTURE");
            builder.putParcelable("EXTRA_SHARE_PARAM", param);
            builder.build().execute();
        }
    }

    public static AcgShareParam buildWebpageParam(String title, String desc, String linkUrl,
                                                  String thumbUrl, AcgShareParam.ShareStrategy shareStrategy) {
        // The share id and the five channel names are fixed; only title, description, link,
        // thumbnail and strategy vary between calls.
        AcgShareParam.Builder builder = new AcgShareParam.Builder();
        builder.setTitle(title);
        builder.setDescription(desc);

        builder.setImgUrl(thumbUrl);
        builder.setWechatDescription(thumbUrl);
        builder.setUrl(linkUrl);

        builder.setShareId("webpage");
        builder.setStrategy(shareStrategy);
        builder.addImageUrls("wechat", "wechat_pyq", "qq", "qqzone", "copylink");

        AcgShareParam param = builder.build();
        return param;
    }
}
