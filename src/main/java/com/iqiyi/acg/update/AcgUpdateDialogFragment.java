/*
 * Renders one upgrade item as either an optional or a forced update dialog and passes the user's
 * choice to an UpdateActionListener. Callers set the listener, priority and item through chained
 * setters before showing it. createContentView then inflates the layout, finds the views and binds
 * the item, so the item must be set first. Status below 2 gives a two-button layout whose buttons
 * call back and close; any higher status gives a single, non-cancelable button that calls back but
 * leaves the dialog open.
 */
package com.iqiyi.acg.update;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean.UpgradeItem;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;

public class AcgUpdateDialogFragment extends AcgBaseDialogFragment {

    /**
     * Must be set before the content view is created, since binding reads its title, content and
     * status.
     */
    private UpgradeItem upgradeItem;
    private UpdateActionListener listener;

    private ImageView forceUpdateImage;
    private LinearLayout updateLayout;
    private TextView titleView;
    private TextView messageView;

    private LinearLayout confirmCancelContainer;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Shown only in the forced layout; the optional layout uses the two-button container instead.
     */
    private TextView confirmSingleButton;

    @Override
    public void createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the view is kept in the base class's contentView field.
        contentView = inflater.inflate(R.layout.dialog_update, null);

        forceUpdateImage = contentView.findViewById(R.id.force_update_image);

        updateLayout = contentView.findViewById(R.id.update_layout);
        titleView = contentView.findViewById(R.id.update_title);
        messageView = contentView.findViewById(R.id.update_message);

        confirmCancelContainer = contentView.findViewById(R.id.dialog_confirm_cancel_container);
        cancelButton = contentView.findViewById(R.id.dialog_cancel_btn);
        confirmButton = contentView.findViewById(R.id.dialog_confirm_btn);

        confirmSingleButton = contentView.findViewById(R.id.dialog_confirm_btn_single);

        // Binding happens here because the views exist only after inflation.
        bindUpgradeItem(upgradeItem);
    }

    private void bindUpgradeItem(final UpgradeItem item) {
        // Texts are set for both layouts regardless of status; visibility then decides which
        // buttons appear.
        updateLayout.setVisibility(View.VISIBLE);
        titleView.setText(item.title);
        messageView.setText(item.content);
        cancelButton.setText("稍后更新");
        confirmButton.setText("立即更新");
        confirmSingleButton.setText("立即升级");
        // For example status 1 shows cancel and confirm, while status 2 hides them and shows the
        // single button with the forced-update image.
        if (item.status < 2) {
            forceUpdateImage.setVisibility(View.GONE);
            confirmSingleButton.setVisibility(View.GONE);

            confirmCancelContainer.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpdate(item);
                    }
                    // The dialog closes after the callback in both optional buttons.
                    close();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onPostpone(item);
                    }
                    close();
                }
            });
        } else {
            forceUpdateImage.setVisibility(View.VISIBLE);
            confirmSingleButton.setVisibility(View.VISIBLE);
            confirmCancelContainer.setVisibility(View.GONE);

            // The forced layout switches the body to a bottom background variant and widens
            // margins from dimension resources.
            updateLayout.setBackgroundResource(R.drawable.acg_base_dialog_bg_bottom);

            int marginHorizontal = getResources().getDimensionPixelSize(R.dimen.force_update_margin_horizontal);
            // The casts require the title's parent to be a LinearLayout and the message's a
            // FrameLayout; another parent in dialog_update throws ClassCastException.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.leftMargin = marginHorizontal;
            titleParams.rightMargin = marginHorizontal;
            titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.force_update_margin_top);
            titleView.setLayoutParams(titleParams);
            FrameLayout.LayoutParams msgParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
            msgParams.leftMargin = marginHorizontal;
            msgParams.rightMargin = marginHorizontal;
            messageView.setLayoutParams(msgParams);

            // Outside touches and cancel are disabled on both the Dialog and the fragment, which
            // also makes the activity's dismissUpdateDialog skip this dialog.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            setCancelable(false);

            confirmSingleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No close() here, so a forced dialog stays open after the callback.
                    if(listener != null) {
                        listener.onUpdate(item);
                    }
                }
            });
        }
    }

    public AcgUpdateDialogFragment setListener(UpdateActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AcgUpdateDialogFragment setPriority(int priority) {
        super.setPriority(priority);
        return this;
    }

    public AcgUpdateDialogFragment setUpgradeItem(UpgradeItem upgradeItem) {
        this.upgradeItem = upgradeItem;
        return this;
    }

    /**
     * Base-class hooks need no behavior; button handling lives in the listeners set in
     * bindUpgradeItem.
     */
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

    /**
     * Implemented by the hosting activity; onUpdate fires from either confirm button, onPostpone
     * only from the optional layout's cancel button.
     */
    public interface UpdateActionListener {
        void onUpdate(UpgradeItem upgradeItem);
        void onPostpone(UpgradeItem upgradeItem);
    }

}
