package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Delete: opens the shelf's history, where read records are removed.
 */
public class DeleteAction extends ActionHandler {
    @Override
    public int getType() {
        return 134;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "bookshelf_history", null);
    }
}
