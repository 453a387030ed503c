package com.iqiyi.acg.runtime.card.action;

import android.content.Context;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Comic detail (ClickEventBean.TYPE_COMIC_DETAIL): opens the detail page of the comic the event
 * names (comicId).
 */
public class OpenDetailAction extends ActionHandler {
    @Override
    public int getType() {
        return Integer.parseInt(ClickEventBean.TYPE_COMIC_DETAIL);
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "comic_detail", "comicId", params(clickEventBean).comicId);
    }
}
