/*
 * Uses the same picker layout as the uploading variant but is backed by AvatarImageHandler, and it
 * carries a second flag, fromSingleAvatar, alongside the source code. Both values come from the
 * arguments on first creation and from saved state after recreation, and onSaveInstanceState
 * writes them back under the same keys. handleResult routes by source: 100 returns to the full
 * edit page, 102 reopens LiteSingeAvatarUI and passes the flag back, and any other value finishes
 * the host. The success callback leaves UserPrefs alone and passes its result straight on.
 * LiteSingeAvatarUI opens this page with source 102, so the flag makes the round trip back to it.
 */
package com.iqiyi.pexui.info.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.profile.AvatarImageHandler;

import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LitePhotoSelectUIWithoutUpload extends LiteBaseFragment implements EditInfoView {
    private View rootView;
    private ImageView closeButton;
    private TextView leftImagesText;
    private TextView rightImagesText;
    private TextView titleView;

    private ImageView backButton;
    private AvatarImageHandler pictureSelector;
    private int from;
    /**
     * Read here only to be forwarded in the 102 branch. It carries LiteSingeAvatarUI's single-page
     * setting through the picker and back.
     */
    private boolean fromSingleAvatar;

    @Override
    protected void handleBackKey() {
        // Back key: null result and no pingback, the same as the close button.
        handleResult(from, null);
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_pic_select, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler must already be built by createContentView, since every result goes to it
        // unfiltered.
        pictureSelector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation both values come from the arguments; missing arguments leave from at 0
        // and the flag false. On recreation both come from saved state.
        if (savedInstanceState == null) {
            Bundle arg = getArguments();
            if (arg != null) {
                from = arg.getInt("LitePhotoSelectUI_FROM");
                fromSingleAvatar =  arg.getBoolean("from_single_avatar_show_page");
            }
        } else {
            from = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
            fromSingleAvatar = savedInstanceState.getBoolean("from_single_avatar_show_page");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads. A dropped key would reset its value to 0
        // or false after recreation.
        outState.putInt("LitePhotoSelectUI_FROM", from);
        outState.putBoolean("from_single_avatar_show_page", fromSingleAvatar);

    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onUploadFailure(String errMsg) {

    }

    @Override
    public void onUploadSuccess(String userIcon) {
        // The result goes straight to routing. With source 102 it becomes the url argument of
        // LiteSingeAvatarUI.
        handleResult(from, userIcon);
    }

    @Override
    public void onEditStart() {

    }

    @Override
    public void onEditCancel() {

    }

    public static LitePhotoSelectUIWithoutUpload newInstance(int from, boolean fromSingleAvatar){
        Bundle arg = new Bundle();
        // Uses the same source key as LitePhotoSelectUI. show also reuses that class's fragment
        // tag.
        arg.putInt("LitePhotoSelectUI_FROM", from);
        arg.putBoolean("from_single_avatar_show_page", fromSingleAvatar);
        LitePhotoSelectUIWithoutUpload ui = new LitePhotoSelectUIWithoutUpload();
        ui.setArguments(arg);
        return ui;
    }

    /**
     * 背景层 (外部调用)
     */
    public static void show(LiteAccountActivity activity, int from, boolean fromSingleAvatar) {
        LitePhotoSelectUIWithoutUpload animationUI = newInstance(from, fromSingleAvatar);
        animationUI.showFragment(activity, "LitePhotoSelectUI");
    }

    /**
     * 以下为弹层相关UI逻辑
     */

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) {
        rootView = createContentView();

        // Must be built before the option listeners below, which call onAvatarOptionClick on it.
        pictureSelector = new AvatarImageHandler(activity, this, this, rootView, savedInstanceState);
        closeButton = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        backButton = (ImageView)rootView.findViewById(R.id.psdk_half_info_back);
        leftImagesText = (TextView) rootView.findViewById(R.id.psdk_half_info_images_left);
        rightImagesText = (TextView) rootView.findViewById(R.id.psdk_half_info_images_right);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty string, whereas the close button and the back key pass null.
                // Both reach the same branches of handleResult.
                handleResult(from, "");
                AltPingbackSender.sendPassportActEmbed("psprt_icon_back", "psprt_embed_icon_upload");
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.psdk_half_info_title);
        String pageTitle = PBUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }

        leftImagesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both options make the same call with the view's id, so the handler tells camera
                // and album apart by id.
                pictureSelector.onAvatarOptionClick(view.getId());
                AltPingbackSender.sendPassportActEmbed("psprt_photo", "psprt_embed_icon_upload");
            }
        });

        rightImagesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureSelector.onAvatarOptionClick(view.getId());
                AltPingbackSender.sendPassportActEmbed("psprt_album", "psprt_embed_icon_upload");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleResult(from, null);
                AltPingbackSender.sendPassportActEmbed("psprt_close", "psprt_embed_icon_upload");
            }
        });
        AltPingbackSender.sendActEmbed("psprt_embed_icon_upload");
        return wrapView(rootView);
    }

    /**
     * 按来源决定关闭后进入的页面
     */
    private void handleResult(int from, String immediateUpload) {
        // Trace: with from 102, result "p" and fromSingleAvatar true, this sheet is dismissed and
        // LiteSingeAvatarUI.show(activity, "p", true) runs. Any source other than 100 or 102
        // finishes the host activity.
        switch (from) {
            case 100:
                dismiss();
                LiteEditInfoUINew.open(activity, immediateUpload);
                break;
            case 102:
                dismiss();
                LiteSingeAvatarUI.show(activity, immediateUpload, fromSingleAvatar);
                break;
            default:
                finishHostActivity();
                break;
        }
    }
}
