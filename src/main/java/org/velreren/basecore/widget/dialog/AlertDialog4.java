/*
 * Reuses the single-button dialog and its builder, including the ignored negative and neutral
 * setters. It defaults the confirm button to its own black style and builds an AlertDialog4.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

public class AlertDialog4 extends AlertDialog1 {

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_n4_confirm_black";
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_n4_confirm_green";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_n4_confirm_gold";

    public AlertDialog4(@NonNull Context context) {
        super(context);
    }

    public AlertDialog4(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    // builder
    public static class Builder extends AlertDialog1.Builder {

        public Builder(Activity context) {
            super(context);
        }

        @Override
        protected void configDefaultCss() {
            confirmCss = CSS_CONFIRM_BTN_BLACK;
        }

        /**
         * The inherited create() returns this instance typed as AlertDialog1.
         */
        @Override
        AlertDialog4 createDialog(Activity context, int themId) {
            return new AlertDialog4(context, themId);
        }
    }
}
