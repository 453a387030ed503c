/*
 * Click type 106 packs the event's title, brief and url into a CommonShareBean and has the
 * ShareComponent show its share dialog through MarchManager; ShareCardAction reuses the static
 * share.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

/**
 * Share: shows the share dialog of the share component for the event's page (url), with its
 * title and brief.
 */
public class ShareAction extends ActionHandler {
    @Override
    public int getType() {
        return 106;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        ClickEventBean.EventParamBean p = params(clickEventBean);
        // With no url, no request is built and the result is false.
        if (TextUtils.isEmpty(p.url)) {
            return false;
        }
        return share(context, new CommonShareBean(p.title, p.brief, p.url));
    }

    static boolean share(Context context, CommonShareBean shareBean) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", context,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
        builder.build().execute();
        // True only means the request was executed, not that a dialog appeared.
        return true;
    }
}
