package com.iqiyi.acg.runtime.card.action;

import android.content.Context;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Light novel detail (ClickEventBean.TYPE_LIGHT_NOVEL_DETAIL): opens the detail page of the book
 * the event names (bookId).
 */
public class BrowseAction extends ActionHandler {
    @Override
    public int getType() {
        return Integer.parseInt(ClickEventBean.TYPE_LIGHT_NOVEL_DETAIL);
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "novel_detail", "bookId", params(clickEventBean).bookId);
    }
}
