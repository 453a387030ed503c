/*
 * Handles two March actions for the app component. One opens the React Native setting page and the
 * other opens a web view at the URL in the params bundle. Each handled action reports SUCCESS to
 * the caller through MarchManager and returns true. Any other action returns false and delivers
 * nothing.
 */
package com.iqiyi.acg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;

public class AcgMarchComponent implements MarchComponent {
    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // The request-only overload handles nothing and delivers no result.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        if(TextUtils.equals(action, "GOTO_RN_SETTING")) {
            ComicRnBaseActivity.triggerGoRNPage(context, "SettingPage", "设置");
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if(TextUtils.equals("GOTO_WEB_VIEW", action)) {
            // A null bundle or an empty WEB_URL opens nothing, but SUCCESS is still delivered
            // below.
            if(params != null && !TextUtils.isEmpty(params.getString("WEB_URL"))) {
                WebViewActivity.start(context, params.getString("WEB_URL"));
            }
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "AcgAppComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }
}
