package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

/**
 * Share card: shares the event's page (url) as a card, with its cover picture beside the title
 * and brief.
 */
public class ShareCardAction extends ActionHandler {
    @Override
    public int getType() {
        return 125;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        ClickEventBean.EventParamBean p = params(clickEventBean);
        if (TextUtils.isEmpty(p.url)) {
            return false;
        }
        return ShareAction.share(context, new CommonShareBean(p.title, p.brief, p.url, p.cover, null, null));
    }
}
