/*
 * Adds CSS styling to the views of GeneralAlertDialog. A builder collects one CSS string per part
 * (icon, title, message, positive, negative and neutral button), and create() copies them into the
 * dialog. onCreate then applies each non-empty one through CssRenderHelper after the superclass
 * has run. Subclasses pick defaults in configDefaultCss, which every builder constructor calls
 * right after its superclass constructor, so any setter used later replaces them.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.widget.CssRenderHelper;

public class AbstractAlertDialog extends GeneralAlertDialog {

    /**
     * Copied from the builder in create(); false skips renderCss entirely.
     */
    protected boolean enableCssRender = true;

    protected String imageCss;
    protected String titleCss;
    protected String messageCss;
    protected String confirmCss;
    protected String cancelCss;
    protected String neutralCss;

    public AbstractAlertDialog(@NonNull Context context) {
        super(context);
    }

    public AbstractAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Hidden or gone views are skipped, so a part the dialog does not show keeps its own look.
     */
    private void renderView(View view, String css) {
        if (view.getVisibility() == View.VISIBLE) {
            CssRenderHelper.renderCss(getContext(), view, css);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Rendering runs after super.onCreate, so it sees the views and visibility the superclass
        // left.
        super.onCreate(savedInstanceState);

        // render css
        if (enableCssRender) {
            renderCss();
        }
    }

    /**
     * Each part is styled only when its string is non-empty; null or empty leaves that view as the
     * superclass built it.
     */
    protected void renderCss() {
        // render image
        if (!TextUtils.isEmpty(imageCss)) {
            renderView(mIconImage, imageCss);
        }
        // render title
        if (!TextUtils.isEmpty(titleCss)) {
            renderView(mTitleTv, titleCss);
        }
        // render message
        if (!TextUtils.isEmpty(messageCss)) {
            renderView(mMessageTv, messageCss);
        }
        // render buttons
        if (!TextUtils.isEmpty(confirmCss)) {
            renderView(mPositiveBtn, confirmCss);
        }
        if (!TextUtils.isEmpty(cancelCss)) {
            renderView(mNegativeBtn, cancelCss);
        }
        if (!TextUtils.isEmpty(neutralCss)) {
            renderView(mNeutralBtn, neutralCss);
        }
    }

    public void setImageCss(String css) {
        imageCss = css;
    }

    public void setTitleCss(String css) {
        titleCss = css;
    }

    public void setMessageCss(String css) {
        messageCss = css;
    }

    public void setPositiveCss(String css) {
        confirmCss = css;
    }

    public void setNegativeCss(String css) {
        cancelCss = css;
    }

    public void setNeutralCss(String css) {
        neutralCss = css;
    }

    public static abstract class Builder<T extends AbstractAlertDialog>
            extends GeneralAlertDialog.AbstractBuilder<T, Builder<T>> {

        /**
         * Builder-side copies of the dialog's fields, moved onto the dialog in create().
         */
        protected boolean enableCssRender = true;
        protected String imageCss;
        protected String titleCss;
        protected String messageCss;
        protected String confirmCss;
        protected String cancelCss;
        protected String neutralCss;

        public Builder(Activity context) {
            super(context);
            configDefaultCss();
        }

        public Builder(Activity context, int dialogStyle) {
            super(context, dialogStyle);
            configDefaultCss();
        }

        public Builder(Activity context, int type, boolean flag) {
            super(context, type, flag);
            configDefaultCss();
        }

        public Builder<T> disableCssRender() {
            enableCssRender = false;
            return this;
        }

        public Builder<T> setEnableCssRender(boolean enable) {
            enableCssRender = enable;
            return this;
        }

        public Builder<T> setImageCss(String css) {
            imageCss = css;
            return this;
        }

        public Builder<T> setTitleCss(String css) {
            titleCss = css;
            return this;
        }

        public Builder<T> setMessageCss(String css) {
            messageCss = css;
            return this;
        }

        public Builder<T> setPositiveBtnCss(String css) {
            confirmCss = css;
            return this;
        }

        public Builder<T> setNegativeBtnCss(String css) {
            cancelCss = css;
            return this;
        }

        public Builder<T> setNeutralBtnCss(String css) {
            neutralCss = css;
            return this;
        }

        /**
         * Empty here, so a builder that does not override it starts with no styling. It runs
         * inside each constructor, before a subclass's own field initializers.
         */
        protected void configDefaultCss() {
        }

        /**
         * super.create() hands back T as long as createDialog returns T.
         */
        @Override
        public T create() {
            // The CSS values and the flag are copied onto whatever super.create() returned;
            // onCreate reads them when it runs, and null values are skipped there.
            T dialog = super.create();
            dialog.setImageCss(imageCss);
            dialog.setTitleCss(titleCss);
            dialog.setMessageCss(messageCss);
            dialog.setPositiveCss(confirmCss);
            dialog.setNegativeCss(cancelCss);
            dialog.setNeutralCss(neutralCss);
            dialog.enableCssRender = enableCssRender;
            return dialog;
        }

        /**
         * Each concrete builder returns its own dialog type here; being package-private, those
         * builders have to sit in this package.
         */
        @Override
        abstract T createDialog(Activity context, int themId);
    }
}
