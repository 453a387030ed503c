/*
 * Click type 131 passes the event's albumId to the album_detail route under the upper-case extra
 * key ALBUM_ID; the callback is not used.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Show: opens the album the event names (albumId).
 */
public class ShowAction extends ActionHandler {
    @Override
    public int getType() {
        return 131;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "album_detail", "ALBUM_ID", params(clickEventBean).albumId);
    }
}
