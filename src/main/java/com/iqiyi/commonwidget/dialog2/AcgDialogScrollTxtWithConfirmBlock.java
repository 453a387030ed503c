/*
 * A dialog with a title, a message and a confirm block, on AcgBaseDialogFragment.
 * createContentView inflates the layout into the inherited contentView field and writes the stored
 * title, content and button texts when they are non-empty. It applies the content gravity, and the
 * singleButton flag picks one confirm button or a cancel/confirm pair. Cancel calls the inherited
 * close(), and confirm calls confirm().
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

public class AcgDialogScrollTxtWithConfirmBlock extends AcgBaseDialogFragment {

    private String title, content, cancelText, confirmText;
    private TextView titleView, contentTextView, cancelButton, confirmButton, singleConfirmButton;
    private View buttonContainer;
    private boolean singleButton;
    private int contentGravity = Gravity.LEFT;

    @Override
    public AcgDialogScrollTxtWithConfirmBlock setPriority(int priority) {
        super.setPriority(priority);
        return this;
    }

    @Override
    public void createContentView(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.acg_dialog_scroll_txt_with_confirm_block, null);

        /* Dialog标题设置 */
        titleView = contentView.findViewById(R.id.dialog_title_txt);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        /* Dialog具体咨询 */
        contentTextView = contentView.findViewById(R.id.dialog_content_txt);

        // Gravity is applied before the text, and it defaults to Gravity.LEFT.
        contentTextView.setGravity(contentGravity);
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }
        /* Dialog确认，取消按钮 */
        buttonContainer = contentView.findViewById(R.id.dialog_confirm_cancel_container);
        singleConfirmButton = contentView.findViewById(R.id.dialog_confirm_btn_single);
        // Only one block is visible: in single mode the pair's container is GONE and its buttons
        // are never looked up, so cancelButton and confirmButton stay null.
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
            // The pair's cancel goes through close() and not confirm(), so the base class can tell
            // the two outcomes apart.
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
