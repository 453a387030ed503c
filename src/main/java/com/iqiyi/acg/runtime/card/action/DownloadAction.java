/*
 * Answers click type 118 by launching the mine_download route with null extras; neither the event
 * nor the callback is read, and launch's result is returned.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Download: opens the user's downloads.
 */
public class DownloadAction extends ActionHandler {
    @Override
    public int getType() {
        return 118;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "mine_download", null);
    }
}
