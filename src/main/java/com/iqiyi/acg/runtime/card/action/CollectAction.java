/*
 * Answers click type 112 by launching the bookshelf_collect route with null extras; the event and
 * callback go unused, and launch's result is the answer.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Collect: opens the shelf's collection.
 */
public class CollectAction extends ActionHandler {
    @Override
    public int getType() {
        return 112;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "bookshelf_collect", null);
    }
}
