/*
 * Click type 117 launches the search_page route with null extras, leaves the event and callback
 * unread, and returns launch's result as it is.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Search: opens the search page.
 */
public class SearchAction extends ActionHandler {
    @Override
    public int getType() {
        return 117;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "search_page", null);
    }
}
