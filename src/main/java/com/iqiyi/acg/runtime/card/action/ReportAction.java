/*
 * Click type 113 launches the route TARGET_RN_HELP_AND_REPORT with null extras; nothing from the
 * event or callback is used, and launch's result is returned.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Report: opens the help and report page.
 */
public class ReportAction extends ActionHandler {
    @Override
    public int getType() {
        return 113;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launch(context, "TARGET_RN_HELP_AND_REPORT", null);
    }
}
