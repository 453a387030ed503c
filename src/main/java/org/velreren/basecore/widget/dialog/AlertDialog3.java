/*
 * Its builder passes 1 to the base builder's two-argument constructor and defaults the confirm,
 * neutral and cancel buttons to their black styles. Unlike the one- and two-button variants, it
 * keeps every button setter from the base builder.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 三按钮Advanced版向用户确认的对话框
 */
public class AlertDialog3 extends AbstractAlertDialog {

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_n3_confirm_black";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_n3_confirm_gold";
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_n3_confirm_green";

    public static final String CSS_NEUTRAL_BTN_BLACK = "base_view_alert_n3_neutral_black";
    public static final String CSS_NEUTRAL_BTN_GOLD = "base_view_alert_n3_neutral_gold";
    public static final String CSS_NEUTRAL_BTN_GREEN = "base_view_alert_n3_neutral_green";

    public static final String CSS_CANCEL_BTN_BLACK = "base_view_alert_n3_cancel_black";
    public static final String CSS_CANCEL_BTN_GOLD = "base_view_alert_n3_cancel_gold";
    public static final String CSS_CANCEL_BTN_GREEN = "base_view_alert_n3_cancel_green";

    public AlertDialog3(@NonNull Context context) {
        super(context);
    }

    public AlertDialog3(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    // builder of AlertDialog3
    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog3> {

        /**
         * This is the only constructor, so every builder goes through super(context, 1).
         */
        public Builder(Activity context) {
            super(context, 1);
        }

        /**
         * All three defaults can be replaced through the base setters after construction.
         */
        @Override
        protected void configDefaultCss() {
            confirmCss = CSS_CONFIRM_BTN_BLACK;
            neutralCss = CSS_NEUTRAL_BTN_BLACK;
            cancelCss = CSS_CANCEL_BTN_BLACK;
        }

        @Override
        AlertDialog3 createDialog(Activity context, int themId) {
            return new AlertDialog3(context, themId);
        }

        /**
         * Delegates to the base builder unchanged.
         */
        @Override
        public AlertDialog3 create() {
            return super.create();
        }
    }
}
