/*
 * Accepts a report share when the bean's bundle carries a non-empty report URL or, failing that,
 * the bean has a tvid, then starts the report flow through ShareUtils with login.
 */
package com.velreren.share.model.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.debug.DebugWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ReportShareHandler extends SharePlatform {

    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {
        Bundle bundle = shareBean.getShareBundle();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("key_report_url"))) {
            return true;
        }

        // A bean without a report URL in its bundle must carry a tvid.
        if (TextUtils.isEmpty(shareBean.getTvid())) {
            DebugWrapper.log("ShareReport--->", "tvid is Null, so return false");
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        ShareUtils.startReportWithLogin(context, shareBean);
    }
}
