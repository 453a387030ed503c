/*
 * A dialog on AcgBaseDialogFragment whose content shows a title, a close button and an empty
 * FrameLayout container. createContentView inflates the layout into the inherited contentView
 * field, sets the title when the title field is non-empty, and makes the close button call the
 * inherited close(). All five lifecycle callbacks are left empty.
 */
package com.iqiyi.commonwidget.dialog2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

public class AcgDialogCustomContentWithTitle extends AcgBaseDialogFragment {

    private String title;
    private TextView titleView;
    private ImageView closeButton;

    @Override
    public AcgDialogCustomContentWithTitle setPriority(int priority) {
        // The override only narrows the return type, so chained calls keep this subclass's
        // setters.
        super.setPriority(priority);
        return this;
    }

    @Override
    public void createContentView(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the XML root's layout params are not applied at this
        // point.
        contentView = inflater.inflate(R.layout.acg_dialog_custom_content_with_title, null);

        /* Dialog标题设置 */
        titleView = contentView.findViewById(R.id.dialog_title_txt);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        /* 内容视图容器 */
        FrameLayout customContentContainer = contentView.findViewById(R.id.dialog_custom_content_container);

        closeButton = contentView.findViewById(R.id.dialog_close_btn);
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
