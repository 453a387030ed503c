package com.iqiyi.acg.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.PqdStore;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.pushsdk.PushSdkConfig;
import com.iqiyi.pushsdk.token.PushParams;

/**
 * The app's push, as March's "push_component": "init_push" (InitManager.initSdk, once the SDKs are
 * set up) hands the push SDK the app's parameters and starts push unless the reader turned push
 * messages off; "start_push"/"stop_push" (the "action" extra, from the settings pages) start and
 * stop it. The push SDK negotiates the channels and starts KPush with them.
 */
public class PushMarchComponent implements MarchComponent {
    private static final String TAG = "QIYIPUSH";

    public static final String ACTION_INIT_PUSH = "init_push";
    public static final String ACTION_START_PUSH = "start_push";
    public static final String ACTION_STOP_PUSH = "stop_push";

    /** The settings key the settings pages keep the reader's push switch under (on when unset). */
    private static final String KEY_ENABLE_PUSH = "enable_push_message";

    @Override
    public String getName() {
        return "push_component";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    /** Requests without a tag name their action in the "action" extra. */
    @Override
    public boolean onCall(MarchRequest request) {
        return onCall(request, request.getContext(), request.getParam("action", null), request.getParams());
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        if (context == null || TextUtils.isEmpty(action)) {
            return false;
        }
        AcgLog.debug(TAG, "PushMarchComponent " + action);
        switch (action) {
            case ACTION_INIT_PUSH:
                PushSdkConfig.init(context, buildParams(context), false);
                if (SettingsStore.getInstance(context).getBoolean(KEY_ENABLE_PUSH, true)) {
                    PushSdkConfig.startPush();
                }
                break;
            case ACTION_START_PUSH:
                PushSdkConfig.startPush();
                break;
            case ACTION_STOP_PUSH:
                PushSdkConfig.stopPush();
                break;
            default:
                return false;
        }
        // the channels come up on the SDK's own threads; the caller is answered at once
        MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    /**
     * The app's push parameters: its id in the app's server configuration, its version, the
     * device's qiyi id (the IM SDK's unique id) and the platform code of the app's requests. No
     * signing key is set here.
     */
    private static PushParams buildParams(Context context) {
        PushParams params = new PushParams();
        params.setAppId(parseInt(ApiConfig.getAppId()));
        params.setVersion(AppInfo.getVersion());
        params.setDeviceId(PqdStore.getPqd(context));
        params.setPlatform(parseInt(AppInfo.getPf()));
        return params;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
