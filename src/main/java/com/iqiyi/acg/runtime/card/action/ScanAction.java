package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Scan: opens the preview of the comic the event names, a quick look through its pages.
 */
public class ScanAction extends ActionHandler {
    @Override
    public int getType() {
        return 129;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "comic_preview", "comicId", params(clickEventBean).comicId);
    }
}
