/*
 * Its builder defaults the confirm button to the black style and turns both negative and neutral
 * button setters into no-ops, so only the positive button can be set through it. The three
 * constants name the confirm styles callers can pass to setPositiveBtnCss.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

/**
 * 单按钮Advanced版通知用户的对话框
 */
public class AlertDialog1 extends AbstractAlertDialog {

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_n1_confirm_black";
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_n1_confirm_green";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_n1_confirm_gold";

    public AlertDialog1(@NonNull Context context) {
        super(context);
    }

    public AlertDialog1(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    // builder of AlertDialog1
    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog1> {

        public Builder(Activity context) {
            super(context);
        }

        /**
         * Runs from the base builder constructor, so a later setPositiveBtnCss call still replaces
         * it.
         */
        @Override
        protected void configDefaultCss() {
            confirmCss = CSS_CONFIRM_BTN_BLACK;
        }

        @Override
        AlertDialog1 createDialog(Activity context, int themId) {
            return new AlertDialog1(context, themId);
        }

        /**
         * Text and listener are ignored; returning this keeps chained calls working.
         */
        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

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
        public AlertDialog1 create() {
            return super.create();
        }
    }
}
