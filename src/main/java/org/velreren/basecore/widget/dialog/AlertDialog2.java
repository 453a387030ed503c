/*
 * Its builder defaults both confirm and cancel buttons to their black styles and ignores the
 * neutral-button setters. The constants offer confirm and cancel styles in three colors, for
 * setPositiveBtnCss and setNegativeBtnCss.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

/**
 * 双按钮Advanced版向用户确认的对话框
 */
public class AlertDialog2 extends AbstractAlertDialog {

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_n2_confirm_black";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_n2_confirm_gold";
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_n2_confirm_green";

    public static final String CSS_CANCEL_BTN_BACLK = "base_view_alert_n2_cancel_black";
    public static final String CSS_CANCEL_BTN_GOLD = "base_view_alert_n2_cancel_gold";
    public static final String CSS_CANCEL_BTN_GREEN = "base_view_alert_n2_cancel_green";

    public AlertDialog2(@NonNull Context context) {
        super(context);
    }

    public AlertDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    // builder of AlertDialog2
    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog2> {
        public Builder(Activity context) {
            super(context);
        }

        /**
         * Both defaults are set in the base constructor before any setter call, so setters replace
         * them.
         */
        @Override
        protected void configDefaultCss() {
            cancelCss = CSS_CANCEL_BTN_BACLK;
            confirmCss = CSS_CONFIRM_BTN_BLACK;
        }

        @Override
        AlertDialog2 createDialog(Activity context, int themId) {
            return new AlertDialog2(context, themId);
        }

        /**
         * Neutral setters are no-ops that still return the builder for chaining.
         */
        @Override
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

        /**
         * Delegates to the base builder unchanged.
         */
        @Override
        public AlertDialog2 create() {
            return super.create();
        }
    }
}
