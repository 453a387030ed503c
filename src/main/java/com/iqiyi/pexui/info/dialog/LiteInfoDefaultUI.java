/*
 * Shows a half-screen prompt that displays the user's name and avatar with a default tip, and lets
 * the user either accept it or go on to improve the profile. onCreate reads a source code and an
 * optional image URL from the arguments that newInstance writes, and createContentView binds the
 * views and wires three buttons. Accepting moves on to a gender or birthday prompt when UserPrefs
 * asks for one and otherwise finishes the host activity. The improve button opens a nickname-only
 * or a full edit page, depending on the source. Every exit that finishes the host calls
 * showNicknameTip first.
 */
package com.iqiyi.pexui.info.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.ViewThemer;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.email.PDV;

/**
 * 美化昵称(展示默认提示文案)
 */
public class LiteInfoDefaultUI extends LiteBaseFragment {
    private View rootView;
    private PDV avatarView;
    private ImageView closeButton;
    private TextView descriptionText;
    private TextView confirmButton;
    private TextView betterButton;
    private TextView titleView;

    /**
     * Avatar URL supplied by the caller. When it is empty, the stored icon is shown instead, and
     * the value is forwarded unchanged to the full edit page.
     */
    private String imgUrl;
    /**
     * Source code read from the arguments. The value 201 makes the improve button open the
     * nickname-only page.
     */
    private int from;

    /**
     * 满足条件且昵称或头像缺失时，提示用户可修改昵称和头像
     */
    private void showNicknameTip() {
        // The SMS-verified flag, the SMS-login flag and at least one missing item must all hold.
        // For example, a verified SMS login with a nickname but no icon gets the toast, while a
        // verified non-SMS login gets nothing.
        if (LoginState.getInstance().isSmsVerified()) {
            boolean nickMissing = UserPrefs.isNickMissing();
            boolean iconMissing = UserPrefs.isIconMissing();
            if (LoginState.getInstance().isSmsLogin() && (nickMissing || iconMissing)) {
                ToastHelper.showToast(PassportManager.getAppContext(), R.string.psdk_modify_nickname_and_icon_can_publish);
            }
        }
    }

    private View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_avater_nickname_default, null);
    }

    @Override
    protected void handleBackKey() {
        // Back works like the close button but sends no pingback.
        showNicknameTip();
        finishHostActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        // Without arguments, from stays 0 and imgUrl stays null, so the stored icon is shown and
        // the improve button opens the full editor.
        if (arg != null) {
            from = arg.getInt("KEY_FROM");
            imgUrl = arg.getString("KEY_IMG_URL");
        }
    }

    public static void show(LiteAccountActivity activity, int from) {
        // A null image URL makes createContentView fall back to the icon from UserInfoHelper.
        show(activity, from, null);
    }

    public static void show(LiteAccountActivity activity, int from, String imgUrl) {
        LiteInfoDefaultUI animationUI = newInstance(from, imgUrl);
        animationUI.showFragment(activity, "LiteInfoDefaultUI");
    }

    public static LiteInfoDefaultUI newInstance(int from, String imgUrl) {
        LiteInfoDefaultUI ui = new LiteInfoDefaultUI();

        // These keys must match the ones onCreate reads, or both values silently fall back to
        // their defaults.
        Bundle arg = new Bundle();
        arg.putInt("KEY_FROM", from);
        arg.putString("KEY_IMG_URL", imgUrl);

        ui.setArguments(arg);
        return ui;
    }

    /**
     * 以下为弹层相关UI逻辑
     */

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) {
        rootView = createContentView();
        titleView = (TextView) rootView.findViewById(R.id.psdk_half_info_title);
        String pageTitle = PBUtils.getStringExtra(activity.getIntent(), "title");
        // An intent extra named "title" replaces the layout's title only when it is non-empty.
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }
        //大半屏
        closeButton = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = (PDV) rootView.findViewById(R.id.psdk_half_info_avatar);
        descriptionText = (TextView) rootView.findViewById(R.id.psdk_half_info_text_default);
        String uname = UserInfoHelper.getUname();
        descriptionText.setText(activity.getString(R.string.psdk_half_info_text_default, uname));

        betterButton = (TextView) rootView.findViewById(R.id.psdk_half_info_better);
        confirmButton = (TextView) rootView.findViewById(R.id.psdk_half_info_confirm);

        String iconUrl;
        // The caller's URL takes precedence over the stored icon. If both are empty, the avatar
        // keeps whatever the layout defines.
        if (!TextUtils.isEmpty(imgUrl)) {
            avatarView.setImageURI(Uri.parse(imgUrl));
        }  else {
            iconUrl = UserInfoHelper.getIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                avatarView.setImageURI(Uri.parse(iconUrl));
            }
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gender is checked before birthday, so at most one follow-up page opens. This
                // sheet is dismissed before the next one is shown.
                if (UserPrefs.needsGender()) {
                    dismiss();
                    LiteGenderUI.show(activity);
                } else if (UserPrefs.needsBirthday()) {
                    dismiss();
                    LiteBirthUI.show(activity);
                } else {
                    showNicknameTip();
                    finishHostActivity();
                }
                AltPingbackSender.sendPassportActEmbed("psprt_nkic_leave", "psprt_embed_nkic_close");
            }
        });

        betterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than 201, including the default 0, opens the full editor and
                // passes along imgUrl, which may be null.
                if (from == 201) {
                    LiteSingleNicknameUI.launch(activity);
                } else {
                    LiteEditInfoUINew.open(activity, imgUrl);
                }
                dismiss();
                AltPingbackSender.sendPassportActEmbed("psprt_nkic_reback", "psprt_embed_nkic_close");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNicknameTip();
                finishHostActivity();
                AltPingbackSender.sendPassportActEmbed("psprt_close", "psprt_embed_nkic_close");
            }
        });

        // Theming runs after every view is bound. The exposure pingback is sent each time the
        // content view is built.
        ViewThemer.applyToView(rootView);
        AltPingbackSender.sendActEmbed("psprt_embed_nkic_close");

        return wrapView(rootView);
    }
}
