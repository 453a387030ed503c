/*
 * Click type 119 launches the merge_rank route with a new Bundle; the event and callback are not
 * read, and launch's result is returned.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Rate: opens the ranking lists.
 */
public class RateAction extends ActionHandler {
    @Override
    public int getType() {
        return 119;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        Bundle extras = new Bundle();
        // The route always gets action set to the string "0", whatever the event carries.
        extras.putString("action", "0");
        return launch(context, "merge_rank", extras);
    }
}
