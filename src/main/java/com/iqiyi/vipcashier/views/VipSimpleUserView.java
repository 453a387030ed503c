/*
 * Header strip that shows the signed-in user's avatar, nickname, login type and a login-exchange
 * link, or a sign-in prompt when nobody is logged in. bindUserInfo is the entry point: it applies
 * theme colours, then branches on login state. setActivity provides the activity that every login
 * route opens from. The DataParams is only passed along with the sign-in click statistics.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.DataParams;

public class VipSimpleUserView extends RelativeLayout {
    private View rootLayout;
    private View contentView;
    /**
     * Kept only so sign-in clicks can report it to StatisticsSender.
     */
    private DataParams userInfo;

    ImageView userIcon;
    TextView userName;
    TextView userType;
    TextView changeButton;

    private Activity activity;

    public VipSimpleUserView(Context context) {
        super(context);
        initViews();
    }

    public VipSimpleUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipSimpleUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipSimpleUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_simple_userinfo, this);
        rootLayout = contentView.findViewById(R.id.root_layout);

        userIcon = contentView.findViewById(R.id.user_icon);
        userName = contentView.findViewById(R.id.user_name);
        userType = contentView.findViewById(R.id.user_type);
        changeButton = contentView.findViewById(R.id.user_change_button);
    }

    public void applyTheme() {
        if (rootLayout != null) {
            // Background colour comes from the theme key "userInfo_bg_color" with a zero corner
            // radius.
            ViewStyleUtils.setRoundBackground(rootLayout, ThemeManager.getInstance().getColor("userInfo_bg_color"), 0.0F);
        }
        SkinUtils.setTextColor(userName, -2104344, -2104344);
    }

    private void showLoginExchange() {
        changeButton.setText(R.string.p_vip_item_login_exchange);
        // setFlags replaces every paint flag, including anti-aliasing, so anti-aliasing is
        // switched back on right after the underline.
        changeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeButton.getPaint().setAntiAlias(true);

        SkinUtils.setTextColor(changeButton, -4158654, -4158654);
        changeButton.setVisibility(View.VISIBLE);

        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.startLogin(activity, 2, null);
            }
        });
    }

    /**
     * A non-empty login type name is wrapped in parentheses, e.g. "Phone" becomes "(Phone)"; an
     * empty one hides the label.
     */
    private void showUserType() {
        String type = UserInfoHelper.getLoginTypeName(getContext());
        if (!CommonUtils.isEmpty(type)) {
            userType.setVisibility(View.VISIBLE);
            String text = "(" + type + ")";
            userType.setText(text);
            SkinUtils.setTextColor(userType, -2104344, -2104344);
        } else {
            userType.setVisibility(View.GONE);
        }
    }

    /**
     * Logged out, both the default icon and the name text open login and send the
     * "passport_signin" click, and the type label and exchange link are hidden.
     */
    private void showLoggedOutState() {
        userIcon.setImageResource(R.drawable.p_vip_default_icon);
        userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.startLogin(activity, 1, null);
                StatisticsSender.sendClick(userInfo, "passport_signin");
            }
        });

        userName.setText(getContext().getString(R.string.p_login_user_buy));
        userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.startLogin(activity, 1, null);
                StatisticsSender.sendClick(userInfo, "passport_signin");
            }
        });

        userType.setVisibility(View.GONE);
        changeButton.setVisibility(View.GONE);
    }

    private void loadUserIcon() {
        // With no avatar URL, the icon keeps whatever image it already shows; a failed load is
        // ignored the same way.
        if (!CommonUtils.isEmpty(UserInfoHelper.getUserAvatar())) {
            ImageLoaderManager.loadUrl(getContext(), UserInfoHelper.getUserAvatar(), new AbstractImageLoader.ImageLoadListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        // A loaded avatar is cropped round before display.
                        bitmap = CommonUtils.toRoundBitmap(bitmap);
                        userIcon.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onErrorResponse(int errCode) {
                }
            });
        }
    }

    private void showUserName() {
        userName.setText(UserInfoHelper.getUserNickname());
    }

    /**
     * Each call rebinds the whole strip from the current login state, so it can be called again
     * after login changes.
     */
    public void bindUserInfo(DataParams info) {
        this.userInfo = info;
        applyTheme();
        if (UserInfoHelper.isLogin()) {
            // Clears the sign-in listeners a previous logged-out bind may have set, so tapping the
            // avatar or name no longer opens login.
            userIcon.setOnClickListener(null);
            userName.setOnClickListener(null);
            loadUserIcon();
            showUserName();
            showUserType();
            showLoginExchange();
        } else {
            showLoggedOutState();
        }
    }
}
