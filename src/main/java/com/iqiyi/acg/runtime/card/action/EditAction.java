/*
 * Click type 137 launches the profile_editor route with null extras, ignores the event and
 * callback, and returns whatever launch reports.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Edit: opens the profile editor.
 */
public class EditAction extends ActionHandler {
    @Override
    public int getType() {
        return 137;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "profile_editor", null);
    }
}
