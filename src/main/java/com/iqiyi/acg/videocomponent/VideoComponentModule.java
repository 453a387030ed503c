/*
 * Handles March component requests for video playback. onCall reads the ACTION string from the
 * request bundle and initialises the player SDK when the action needs it. It then opens a player
 * screen, applies the playback restriction, or opens the short video screen, and finally reports
 * success to the caller. startVideoActivity picks the activity from ORIGIN_FROM and VIDEO_TYPE and
 * copies only the extras that screen needs. The static flags sPlayerInited and
 * sOverseaLimitEnabled are shared across the process, so repeat requests skip SDK setup and the
 * restriction.
 */
package com.iqiyi.acg.videocomponent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.smallvideo.SmallVideoActivity;
import com.iqiyi.acg.videocomponent.activity.CaptureShareActivity;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.VerticalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.ViewerVideoActivity;
import com.iqiyi.acg.videocomponent.utils.UserVideoConfigManager;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import org.velreren.basecore.utils.IntentUtils;

import org.teldetix.video.adapter.bridge.AdapterRegistry;
import org.teldetix.video.facade.PlayerConfig;
import org.teldetix.video.facede.QYAppFacede;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoComponentModule implements MarchComponent {
    /**
     * Set to true the first time ACTION_SET_XXX carries VALUEXXX as true, and nothing in this
     * class sets it back. Later true values are therefore ignored, and a false value changes
     * nothing.
     */
    public static boolean sOverseaLimitEnabled = false;
    /**
     * Guard for initPlayerSdk; it is set before any setup step, so every later call returns at
     * once.
     */
    public static boolean sPlayerInited = false;

    public VideoComponentModule() {
    }

    static {
        // Keys tracking page names by simple class name. Renaming an activity changes its key, and
        // CaptureShareActivity and VerticalVideoActivity share "player".
        RPageRegistry.putRpage(CaptureShareActivity.class.getSimpleName(), "player");
        RPageRegistry.putRpage(VerticalVideoActivity.class.getSimpleName(), "player");
        RPageRegistry.putRpage(NormalVideoActivity.class.getSimpleName(), "player_v");
        RPageRegistry.putRpage(ViewerVideoActivity.class.getSimpleName(), "v-viewer");
        RPageRegistry.putRpage(CommunityHalfVideoActivity.class.getSimpleName(), "v-feeddetail");

    }

    /**
     * Copies tvId, title and fromShare from the request bundle; missing strings arrive as null and
     * fromShare defaults to false. The "short_player" action reaches this without initialising the
     * SDK.
     */
    private void openSmallVideo(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SmallVideoActivity.class);
        intent.putExtra("tvId", bundle.getString("tvId"));
        intent.putExtra("title", bundle.getString("title"));
        intent.putExtra("fromShare", bundle.getBoolean("fromShare", false));
        context.startActivity(intent);
    }


    /**
     * Origins 0 and 1 open CommunityHalfVideoActivity, 2 opens ViewerVideoActivity, and 3 opens
     * CommunityHalfVideoActivity scrolled to the comments. Any other origin, including a missing
     * one (-1), opens VerticalVideoActivity when VIDEO_TYPE is 1 and NormalVideoActivity
     * otherwise. The screen starts only if the intent ends up with a non-empty QIPU_ID; otherwise
     * the call returns silently.
     */
    public static void startVideoActivity(Context context, Bundle params) {
        int originFrom = IntentUtils.getIntExtra(params, "ORIGIN_FROM", -1);
        int type = IntentUtils.getIntExtra(params, "VIDEO_TYPE", 0);
        Class cls = null;
        boolean scrollToComment = false;
        switch (originFrom) {
            case 0:
            case 1:
                cls = CommunityHalfVideoActivity.class;
                break;
            case 2:
                cls = ViewerVideoActivity.class;
                break;
            case 3:
                // same page as the feed detail, but scrolled to the comments
                cls = CommunityHalfVideoActivity.class;
                scrollToComment = true;
                break;
            default:
                switch (type) {
                    case 1:
                        cls = VerticalVideoActivity.class;
                        break;
                    default:
                        cls = NormalVideoActivity.class;
                        break;
                }
                break;
        }
        Intent intent = new Intent(context, cls);
        // Origins 1, 2 and 3 carry a serialized FeedModel whose video info overrides VIDEO_TYPE
        // and supplies QIPU_ID; any QIPU_ID in params is ignored here.
        if (params != null &&
                (originFrom == 3
                        || originFrom == 1
                        || originFrom == 2)) {
            FeedModel contentBean = null;
            try {
                // A wrong extra type throws here and is swallowed, leaving contentBean null. The
                // intent then has no QIPU_ID, so the screen is not started.
                contentBean = (FeedModel) params.getSerializable("FEED_CONTENT");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (contentBean != null) {
                Bundle feedExtras = new Bundle();
                feedExtras.putSerializable("FEED_CONTENT", contentBean);
                intent.putExtras(feedExtras);
                VideoInfoBean videoItemBean = contentBean.getVideoInfo();
                if (videoItemBean != null) {
                    int playMode = videoItemBean.getPlayMode();
                    // playMode 2 gives VIDEO_TYPE 1, and any other mode, such as 1, gives 0.
                    type = playMode == 2 ? 1 : 0;
                    intent.putExtra("VIDEO_TYPE", type);
                    intent.putExtra("QIPU_ID", videoItemBean.getVideoId());
                }
                intent.putExtra("FLAG_SCROLL_TO_COMMENT", scrollToComment);
            }
        } else if (params != null && originFrom == 0) {
            final String feedId = IntentUtils.getStringExtra(params, "FEED_ID");
            long id = 0;
            try {
                id = Long.parseLong(feedId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            FeedModel contentBean = new FeedModel();
            contentBean.setFeedid(id);
            intent.putExtra("FEED_CONTENT", contentBean);

            String qipuId = IntentUtils.getStringExtra(params, "QIPU_ID");
            intent.putExtra("QIPU_ID", qipuId);

        } else {
            // Other origins, and origins 0 to 3 when params is null, pass VIDEO_TYPE, QIPU_ID and
            // ENTITY_ID through.
            intent.putExtra("VIDEO_TYPE", type);
            intent.putExtra("QIPU_ID",
                    IntentUtils.getStringExtra(params, "QIPU_ID"));
            String albumId = IntentUtils.getStringExtra(params, "ENTITY_ID");
            intent.putExtra("ENTITY_ID", albumId);
        }

        // This gate is shared by all three branches. SEEK (default 0) and LANDSCREEN (default
        // false) are copied only when the screen will open.
        String qipuId = intent.getStringExtra("QIPU_ID");
        if (!TextUtils.isEmpty(qipuId)) {
            int seek = IntentUtils.getIntExtra(params, "SEEK", 0);
            intent.putExtra("SEEK", seek);
            boolean landscape = IntentUtils.getBooleanExtra(params, "LANDSCREEN", false);
            intent.putExtra("LANDSCREEN", landscape);
            context.startActivity(intent);
        }
    }

    /**
     * A missing ACTION becomes "null", which matches no case, so only the success result is sent.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public boolean onCall(MarchRequest marchRequest) {
        if (marchRequest != null) {
            Bundle params = marchRequest.getParams();
            if (params != null) {
                String marchAction = params.getString("ACTION", "null");
                switch (marchAction) {
                    case "ACTION_PLAY": {
                        initPlayerSdk(marchRequest.getContext().getApplicationContext(), false);
                        startVideoActivity(marchRequest.getContext(), params);
                        break;
                    }
                    case "ACTION_INIT":
                        // Unlike the other actions, this casts the request context itself to
                        // Application, so the caller must pass the Application object or the cast
                        // throws.
                        initPlayerSdk((Application) marchRequest.getContext(), true);
                        break;
                    case "ACTION_SET_XXX":
                        initPlayerSdk(marchRequest.getContext().getApplicationContext(), false);
                        boolean enable = IntentUtils.getBooleanExtra(params, "VALUEXXX", false);
                        if (enable && !sOverseaLimitEnabled) {
                            sOverseaLimitEnabled = enable;
                            applyOverseaLimit(sOverseaLimitEnabled);
                        }
                        break;

                    case "short_player": {
                        openSmallVideo(marchRequest.getContext(), params);
                        break;
                    }
                }
            }
        }
        // Success is reported even for unknown actions or an empty request bundle, and onCall
        // always returns true.
        MarchManager.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    public static boolean sUnusedFlag;

    /**
     * Runs only while sPlayerInited is false. It builds the PlayerConfig, registers the adapters
     * and hands the Application and config to QYAppFacede, then initialises UserVideoConfigManager
     * with the same context.
     */
    public static void initPlayerSdk(Context context, boolean isNota) {
        if (!sPlayerInited) {
            sPlayerInited = true;
            QYVideoView.setIsDebug(false);
            PlayerConfig.Builder configBuilder = new PlayerConfig.Builder();
            configBuilder.setAppId(14);

            configBuilder.setPluginPlay(true);
            configBuilder.setPlatformCode("02023771010000000000");
            configBuilder.setLocalLoadFlag(true);
            PlayerConfig playerConfig = configBuilder.build();
            AdapterRegistry.registerAllAdapters();
            QYAppFacede.getInstance().initAppForQiyi((Application) context.getApplicationContext(), context,
                    playerConfig);
            UserVideoConfigManager.getInstance().init(context);
        }
    }

    /**
     * With enableLimit true, sends the state {"open_for_oversea_limit": "0"} to QYVideoView; false
     * does nothing, and a JSONException is only printed.
     */
    public void applyOverseaLimit(boolean enableLimit) {
        if (enableLimit) {
            try {
                JSONObject state = new JSONObject();
                state.put("open_for_oversea_limit", "0");
                QYVideoView.setPlayerState(state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        return "COMIC_VIDEO_COMPONENT";
    }

    @Override
    public long getVersion() {
        return 1L;
    }

    /**
     * This overload does nothing and always returns false; requests are handled by the
     * one-argument onCall.
     */
    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle bundle) {
        return false;
    }
}
