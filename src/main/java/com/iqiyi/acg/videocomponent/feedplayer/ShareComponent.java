/*
 * Handles the result returned from a screenshot-share screen. For result code 10002,
 * onActivityResult reads the chosen platform and the capture URL from the intent. share then posts
 * the capture as a web page through ShareHelper, taking the title and description from the current
 * video info. A stat is reported with a key that depends on the platform. The lifecycle overrides
 * do nothing.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.runtime.baseutils.ShareHelper;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public class ShareComponent extends AbstractVideoComponent {
    public ShareComponent(Context context, VideoPlayerCallback videoPlayer) {
        super(context, videoPlayer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty unless the platform is one of the five listed below, and it is sent as the
        // stat key as it is.
        String shareKey = "";
        // Only result code 10002 is handled; any other result code returns without doing anything.
        switch (resultCode) {
            case 10002:
                String type = data.getStringExtra("SHARE_TYPE");
                // A missing "SHARE_TYPE" is switched on as empty and left to the isEmpty check
                // below; an unlisted type leaves shareKey
                // empty but still shares.
                switch (type == null ? "" : type) {
                    case "wechat":
                        shareKey = "wxshare";
                        break;
                    case "wechat_pyq":
                        shareKey = "pyqshare";
                        break;
                    case "sina":
                        shareKey = "wbshare";
                        break;
                    case "qq":
                        shareKey = "qqshare";
                        break;
                    case "qqzone":
                        shareKey = "qzonshare";
                        break;
                }
                // An empty capture URL makes share return without sharing, yet the stat below is
                // still reported.
                String captureUrl = data.getStringExtra("CAPTURE_SHARE_URL");
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                share(type, captureUrl);
                reportEvent("player","scrshare", shareKey);
                break;
        }
    }

    void share(String type, String url) {
        // Nothing is shared without a URL or a player video view.
        if (TextUtils.isEmpty(url) || videoPlayer == null || videoPlayer.getVideoView() == null) {
            return;
        }
        PlayerInfo playerInfo = videoPlayer.getVideoView().getQYVideoView().getNullablePlayerInfo();
        String title = null;
        String desc = null;
        // Title and description stay null when the player has no info or no video info yet.
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            title = playerInfo.getVideoInfo().getTitle();
            desc = playerInfo.getVideoInfo().getDescription();
        }
        AcgShareParam shareParam = ShareHelper.buildWebpageParam(title, desc, "",
                url.replace("file:///",""), null);
        // The raw SHARE_TYPE value, such as "wechat", is passed as the platform.
        shareParam.setPlatform(type);
        ShareHelper.share(shareParam);
    }

    @Override
    void onConfigurationChanged2(Configuration newConfig) {

    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }
}
