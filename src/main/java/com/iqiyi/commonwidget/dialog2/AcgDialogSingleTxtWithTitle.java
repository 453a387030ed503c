/*
 * A dialog fragment that shows a title, a body text and a close button, inflated from its own
 * layout. `createContentView` fills the views from the `title`, `content` and `contentGravity`
 * fields, so those must hold their values before the base class asks for the content view. The
 * lifecycle callbacks are empty; the close button is the only action, and it calls the base
 * class's `close()`.
 */
package com.iqiyi.commonwidget.dialog2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

/**
 *  单文本 + 标题 dialog
 */

public class AcgDialogSingleTxtWithTitle extends AcgBaseDialogFragment {

    private TextView titleView;
    private TextView contentView5;
    private ImageView closeButton;
    private String title;
    private String content;
    /**
     * Gravity for the body text, applied whether or not any content is set; it defaults to start
     * alignment.
     */
    private int contentGravity = Gravity.START;

    @Override
    public void createContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated with a null parent, so the layout's root is not attached here.
        contentView = layoutInflater.inflate(R.layout.acg_dialog_single_txt_with_title, null);
        titleView = contentView.findViewById(R.id.dialog_title_txt);
        // An empty or null title leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        contentView5 = contentView.findViewById(R.id.dialog_content_txt);
        contentView5.setGravity(contentGravity);
        if (!TextUtils.isEmpty(content)) {
            contentView5.setText(content);
        }
        closeButton = contentView.findViewById(R.id.dialog_close_btn);
        closeButton.setOnClickListener(v -> {
            close();
        });

    }
/**
 * Overridden only to return the concrete type, so calls can be chained on this dialog.
 */
@Override
    public AcgDialogSingleTxtWithTitle setPriority(int priority) {
        super.setPriority(priority);
        return this;
    }
    @Override
    public void onConfirmRequested() {

    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onBackPressed() {
    }
}
