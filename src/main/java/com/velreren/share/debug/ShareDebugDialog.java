/*
 * Dialog that lets a developer edit a ShareBean's text fields, share type and mini-app type, then
 * hands the bean back. newInstance stores the bean in the arguments and onCreate reads it back.
 * onCreateView binds the views and fills them from the bean, and the confirm button writes the
 * edited values into that same bean. However the dialog closes, onDismiss passes the bean to the
 * callback given to setCallback, so the callback must be set before dismissal for anyone to be
 * notified.
 */
package com.velreren.share.debug;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.velreren.share.R;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * 用于快速自定义分享数据的弹框
 */
public class ShareDebugDialog extends DialogFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set in onCreate from the "bean" argument and changed in place on confirm; it must be
     * non-null before the views are filled, since fillFields and selectShareType read it without
     * checks.
     */
    private ShareBean shareBean;
    private EditText titleEdit, desEdit, urlEdit, imgUrlEdit;
    private RadioGroup shareTypeGroup;
    private Button cancelButton, confirmButton, repealButton;
    /**
     * Optional; when it is null, dismissing the dialog notifies nobody.
     */
    private ShareDebugCallback callback;
    private RadioGroup miniAppTypeGroup;

    /**
     * The bean goes under the "bean" key, and onCreate reads the same key, so the two must stay in
     * step.
     */
    public static ShareDebugDialog newInstance(ShareBean shareBean) {
        Bundle args = new Bundle();
        args.putParcelable("bean", shareBean);
        ShareDebugDialog fragment = new ShareDebugDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ShareDebugCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Repeal refills the inputs from the bean, undoing edits not yet confirmed. Confirm copies
        // all four text fields and both radio choices into the bean before dismissing. Cancel
        // dismisses without writing anything.
        int viewId = view.getId();
        if (viewId == R.id.share_debug_repeal) {
            fillFields();
        } else if (viewId == R.id.share_debug_confirm) {
            shareBean.setTitle(titleEdit.getText().toString());
            shareBean.setDes(desEdit.getText().toString());
            shareBean.setUrl(urlEdit.getText().toString());
            shareBean.setBitmapUrl(imgUrlEdit.getText().toString());
            int type_id = shareTypeGroup.getCheckedRadioButtonId();
            // Radio ids map to codes 0 to 5 in the same order that selectShareType maps them back.
            // If no button is checked, the id is -1, no branch matches and the code stays 0, the
            // same as video.
            int shareType = 0;
            if (type_id == R.id.share_type_video) {
                shareType = 0;
            } else if (type_id == R.id.share_type_webpage) {
                shareType = 1;
            } else if (type_id == R.id.share_type_text) {
                shareType = 2;
            } else if (type_id == R.id.share_type_img) {
                shareType = 3;
            } else if (type_id == R.id.share_type_gif) {
                shareType = 4;
            } else if (type_id == R.id.share_type_mini_app) {
                shareType = 5;
            }
            shareBean.setShareType(shareType);
            Bundle miniAppBundle = shareBean.getMiniAppBundle();
            // The mini-app type is stored only when the bean already has a bundle. It goes under
            // "miniType" as 0, 1 or 2, and is 0 when nothing is checked.
            if (miniAppBundle != null) {
                int mini_type_id = miniAppTypeGroup.getCheckedRadioButtonId();
                int miniType = 0;
                if (mini_type_id == R.id.share_debug_mini_app_normal) {
                    miniType = 0;
                }else if (mini_type_id == R.id.share_debug_mini_app_test) {
                    miniType = 1;
                }else if (mini_type_id == R.id.share_debug_mini_app_preview) {
                    miniType = 2;
                }
                miniAppBundle.putInt("miniType", miniType);
                shareBean.setMiniAppBundle(miniAppBundle);
            }
            // Dismissing runs onDismiss, which delivers the updated bean to the callback.
            dismiss();
        } else if (viewId == R.id.share_debug_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because bindViews is followed by fillFields, which
        // dereferences the bean.
        shareBean = getArguments().getParcelable("bean");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDebugDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.debug_for_all_share, container, false);
        bindViews(v);
        selectShareType();
        return v;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs alike for confirm, cancel and any other dismissal, so the callback receives the
        // bean whether or not it was edited.
        super.onDismiss(dialog);
        notifyCallback(shareBean);
    }

    /**
     * Fills the text fields, then checks the radio button matching the bean's share type. A type
     * outside 0 to 5 matches no case and leaves the group as the layout set it.
     */
    private void selectShareType() {
        fillFields();
        int shareType = shareBean.getShareType();
        switch (shareType) {
            case 0:
                shareTypeGroup.check(R.id.share_type_video);
                break;
            case 1:
                shareTypeGroup.check(R.id.share_type_webpage);
                break;
            case 2:
                shareTypeGroup.check(R.id.share_type_text);
                break;
            case 3:
                shareTypeGroup.check(R.id.share_type_img);
                break;
            case 4:
                shareTypeGroup.check(R.id.share_type_gif);
                break;
            case 5:
                shareTypeGroup.check(R.id.share_type_mini_app);
                break;
        }
    }

    private void fillFields() {
        titleEdit.setText(shareBean.getTitle());
        desEdit.setText(shareBean.getDes());
        urlEdit.setText(shareBean.getUrl());
        imgUrlEdit.setText(shareBean.getBitmapUrl());
    }

    /**
     * Must run before fillFields and selectShareType, which use these fields. Both radio groups
     * report changes to onCheckedChanged, which does nothing, so their state is only read on
     * confirm.
     */
    private void bindViews(View view) {
        titleEdit = (EditText) view.findViewById(R.id.share_debug_title);
        desEdit = (EditText) view.findViewById(R.id.share_debug_des);
        urlEdit = (EditText) view.findViewById(R.id.share_debug_url);
        imgUrlEdit = (EditText) view.findViewById(R.id.share_debug_img_url);
        shareTypeGroup = (RadioGroup) view.findViewById(R.id.share_debug_share_type);
        cancelButton = (Button) view.findViewById(R.id.share_debug_cancel);
        confirmButton = (Button) view.findViewById(R.id.share_debug_confirm);
        repealButton = (Button) view.findViewById(R.id.share_debug_repeal);
        miniAppTypeGroup =
                (RadioGroup) view.findViewById(R.id.share_debug_mini_app_type);

        shareTypeGroup.setOnCheckedChangeListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        repealButton.setOnClickListener(this);
        miniAppTypeGroup.setOnCheckedChangeListener(this);

    }

    private void notifyCallback(ShareBean shareBean) {
        if (callback != null) {
            callback.onShareBeanUpdated(shareBean);
        }
    }

}
