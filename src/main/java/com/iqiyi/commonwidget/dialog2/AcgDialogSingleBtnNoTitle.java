/*
 * A dialog without a title that shows a message, one confirm button and a close icon, on
 * AcgBaseDialogFragment. The setters only store values; createContentView reads them while
 * inflating, so they must be called before the view is created to take effect. Confirm calls the
 * inherited confirm() and the close icon calls close(). All lifecycle callbacks are empty.
 */
package com.iqiyi.commonwidget.dialog2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

public class AcgDialogSingleBtnNoTitle extends AcgBaseDialogFragment {

    private TextView contentTextView, confirmButton;
    private ImageView closeButton;
    private String content, confirmText;

    public AcgDialogSingleBtnNoTitle setIgnored(int priority) {
        return this;
    }

    @Override
    public AcgDialogSingleBtnNoTitle setPriority(int priority) {
        // The override only narrows the return type, so chained calls keep this subclass's
        // setters.
        super.setPriority(priority);
        return this;
    }

    public AcgDialogSingleBtnNoTitle setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public AcgDialogSingleBtnNoTitle setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void createContentView(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.acg_dialog_single_btn_no_title, null);

        contentTextView = contentView.findViewById(R.id.dialog_content_txt);
        // Null or empty content keeps the text from the layout; the same rule applies to the
        // confirm text below.
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }

        confirmButton = contentView.findViewById(R.id.dialog_confirm_btn);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        confirmButton.setOnClickListener(v -> confirm());

        closeButton = contentView.findViewById(R.id.dialog_close_btn);
        // The close icon uses close(), the same path as a cancel, unlike the confirm button.
        closeButton.setOnClickListener(v -> close());
    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onConfirmRequested() {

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
