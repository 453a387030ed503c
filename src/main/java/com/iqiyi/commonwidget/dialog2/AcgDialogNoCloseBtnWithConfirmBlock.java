/*
 * A title-and-message dialog with no close button, showing either a cancel/confirm pair or a
 * single confirm button. Each text setter stores its value and, once createContentView has built
 * the views, also writes it to them, so text set before or after inflation both show. The
 * singleButton flag, set through dismissInternal, decides which button block is visible. In the
 * pair, cancel calls the inherited close(), and every confirm button calls confirm().
 */
package com.iqiyi.commonwidget.dialog2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

public class AcgDialogNoCloseBtnWithConfirmBlock extends AcgBaseDialogFragment {

    private String title, content, cancelText, confirmText;
    private TextView titleView, contentTextView, cancelButton, confirmButton, singleConfirmButton;
    private View buttonContainer;
    private int contentGravity = Gravity.LEFT;

    private boolean singleButton;

    /**
     * Empty text is stored but not written to the view, so the button keeps its current text
     * instead of going blank.
     */
    public AcgDialogNoCloseBtnWithConfirmBlock setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelButton != null && !TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        return this;
    }

    public AcgDialogNoCloseBtnWithConfirmBlock setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (!TextUtils.isEmpty(confirmText)) {
            // Both confirm buttons are updated, because which one exists depends on the mode used
            // when the view was built.
            if (confirmButton != null) {
                confirmButton.setText(confirmText);
            }
            if (singleConfirmButton != null) {
                singleConfirmButton.setText(confirmText);
            }
        }
        return this;
    }

    public AcgDialogNoCloseBtnWithConfirmBlock setContent(String content) {
        this.content = content;
        if (contentTextView != null && !TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }
        return this;
    }

    /**
     * Null until createContentView has run.
     */
    public TextView getContentView() {
        return contentTextView;
    }

    public AcgDialogNoCloseBtnWithConfirmBlock setTitle(String title) {
        this.title = title;
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    public AcgDialogNoCloseBtnWithConfirmBlock setSingleButtonIgnored(boolean singleButton) {
        return this;
    }

    @Override
    public AcgDialogNoCloseBtnWithConfirmBlock setPriority(int priority) {
        super.setPriority(priority);
        return this;
    }

    /**
     * Read only in createContentView, so a gravity set after inflation takes effect only when the
     * view is built again.
     */
    public AcgDialogNoCloseBtnWithConfirmBlock setContentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    /**
     * Stores the mode and, if the views exist, swaps which button block is visible. Click
     * listeners are attached only in createContentView, and only for the mode in effect at that
     * time.
     */
    public AcgDialogNoCloseBtnWithConfirmBlock dismissInternal(boolean singleButton) {
        this.singleButton = singleButton;
        if (buttonContainer != null) {
            buttonContainer.setVisibility(this.singleButton ? View.GONE : View.VISIBLE);
        }
        if (singleConfirmButton != null) {
            singleConfirmButton.setVisibility(this.singleButton ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public void createContentView(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.acg_dialog_no_close_btn_with_confirm_block, null);

        /* Dialog标题设置 */
        titleView = contentView.findViewById(R.id.dialog_title_txt);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        /* Dialog具体咨询 */
        contentTextView = contentView.findViewById(R.id.dialog_content_txt);
        // Defaults to Gravity.LEFT unless setContentGravity ran before inflation.
        contentTextView.setGravity(contentGravity);
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }
        /* Dialog确认，取消按钮 */
        buttonContainer = contentView.findViewById(R.id.dialog_confirm_cancel_container);
        singleConfirmButton = contentView.findViewById(R.id.dialog_confirm_btn_single);
        // cancelButton and confirmButton are looked up only in two-button mode; in single mode
        // they stay null and the setters skip them.
        if (singleButton) {
            buttonContainer.setVisibility(View.GONE);
            singleConfirmButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(confirmText)) {
                singleConfirmButton.setText(confirmText);
            }
            singleConfirmButton.setOnClickListener(v -> confirm());
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
            singleConfirmButton.setVisibility(View.GONE);

            cancelButton = contentView.findViewById(R.id.dialog_cancel_btn);
            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }
            cancelButton.setOnClickListener(v -> close());
            confirmButton = contentView.findViewById(R.id.dialog_confirm_btn);
            if (!TextUtils.isEmpty(confirmText)) {
                confirmButton.setText(confirmText);
            }
            confirmButton.setOnClickListener(v -> confirm());
        }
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
