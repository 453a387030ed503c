/*
 * Offers a half-screen choice between camera and album for a new avatar, delegating the work to
 * AvatarEditHolder, which reports back through the EditInfoView callbacks this fragment
 * implements. The source code `from` comes from the arguments on first creation and from saved
 * state after recreation, and it alone drives handleResult. Source 1000 returns to the full edit
 * page, 1002 returns to the single-avatar page, and any other value finishes the host activity. A
 * successful upload updates UserPrefs and forwards the returned icon. The close button and the
 * back key forward null, while the back button forwards an empty string.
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

import app.account.profile.AvatarEditHolder;

import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 大半屏 - 选择照片
 */
public class LitePhotoSelectUI extends LiteBaseFragment implements EditInfoView {
    private View rootView;
    private ImageView closeButton;
    private TextView leftImagesText;
    private TextView rightImagesText;
    private TextView titleView;

    private ImageView backButton;
    /**
     * Built in createContentView, which must have run before onActivityResult forwards results to
     * it.
     */
    private AvatarEditHolder pictureSelector;
    /**
     * Saved and restored under the same key the arguments use, so navigation after recreation
     * follows the original source.
     */
    private int from;

    /**
     * 背景层 (外部调用)
     */
    public static void show(LiteAccountActivity activity, int from) {
        LitePhotoSelectUI animationUI = newInstance(from);
        animationUI.showFragment(activity, "LitePhotoSelectUI");
    }

    public static LitePhotoSelectUI newInstance(int from) {
        Bundle arg = new Bundle();
        arg.putInt("LitePhotoSelectUI_FROM", from);
        LitePhotoSelectUI ui = new LitePhotoSelectUI();
        ui.setArguments(arg);
        return ui;
    }

    @Override
    protected void handleBackKey() {
        // The back key behaves like the close button: it passes null onward and sends no pingback.
        handleResult(from, null);
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_pic_select, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered; the holder receives all request codes.
        pictureSelector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null savedInstanceState means first creation, so the arguments are read. Otherwise the
        // value written by onSaveInstanceState is used. Missing arguments leave from at 0, which
        // leads to the default branch.
        if (savedInstanceState == null) {
            Bundle arg = getArguments();
            if (arg != null) {
                from = arg.getInt("LitePhotoSelectUI_FROM");
            }
        } else {
            from = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LitePhotoSelectUI_FROM", from);
    }

    @Override
    public void onUploadFailure(String errMsg) {

    }

    @Override
    public void onUploadSuccess(String userIcon) {
        // Calls UserPrefs.setIcon(false) before navigating, the same call LiteSingeAvatarUI makes
        // after its own upload, then hands the icon string to the next page.
        UserPrefs.setIcon(false);
        handleResult(from, userIcon);
    }

    @Override
    public void showLoading() {
        // The loading bar belongs to the host activity and shows the "saving" text. hideLoading
        // dismisses it through the same activity.
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onEditStart() {

    }

    @Override
    public void onEditCancel() {

    }

    /**
     * 以下为弹层相关UI逻辑
     */

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) {
        rootView = createContentView();

        // The holder must exist before the option listeners below run, because they call it. It
        // receives this fragment twice, along with the root view and the saved state.
        pictureSelector = new AvatarEditHolder(activity, this, this, rootView, savedInstanceState);
        closeButton = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        backButton = (ImageView)rootView.findViewById(R.id.psdk_half_info_back);
        backButton.setVisibility(View.VISIBLE);
        leftImagesText = (TextView) rootView.findViewById(R.id.psdk_half_info_images_left);
        rightImagesText = (TextView) rootView.findViewById(R.id.psdk_half_info_images_right);
        titleView = (TextView) rootView.findViewById(R.id.psdk_half_info_title);
        String pageTitle = PBUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty string rather than null. With source 1000, for example, the edit
                // page opens with "".
                handleResult(from, "");
                AltPingbackSender.sendPassportActEmbed("psprt_icon_back", "psprt_embed_icon_upload");
            }
        });
        leftImagesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both options make the same call with the clicked view's id, so the holder tells
                // them apart by id. Only the pingback label differs.
                pictureSelector.onImageOptionClick(view.getId());
                AltPingbackSender.sendPassportActEmbed("psprt_photo", "psprt_embed_icon_upload");
            }
        });

        rightImagesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureSelector.onImageOptionClick(view.getId());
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
        // Trace: with from 1002 and an uploaded icon "u", this sheet is dismissed and
        // LiteSingeAvatarUI opens with "u" and single-page false. With from 0, the host activity
        // finishes and the value is dropped.
        switch (from) {
            case 1000:
                dismiss();
                LiteEditInfoUINew.open(activity, immediateUpload);
                break;
            case 1002:
                dismiss();
                LiteSingeAvatarUI.show(activity, immediateUpload);
                break;
            default:
                finishHostActivity();
                break;
        }
    }
}
