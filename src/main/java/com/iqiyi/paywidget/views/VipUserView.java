/*
 * Shows the user header of the membership page in one of two layouts, a logged-in line or a
 * not-logged-in line, chosen by UserInfoHelper.isLogin each time updateUser runs. In the logged-in
 * case it loads the avatar and name, adds a login-type label and a rank icon, then fills the
 * deadline area with one of three things: the safety notice for a suspended membership, a deadline
 * text, or a change-account button. The auto-renew link is set last. Rank and validity come either
 * from local VipInfoUtils values or from the strings passed in, depending on
 * PayInfoUtils.useLocalVipInfo.
 */
package com.iqiyi.paywidget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.pay.util.PayInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.paywidget.R;

public class VipUserView extends LinearLayout {
    private View rootView;
    RelativeLayout loginLine;
    RelativeLayout notLoginLine;
    ImageView userIcon;
    TextView userName;
    /**
     * Rank icon drawn to the right of the name; replaced on each setRankIcon, including from the
     * asynchronous image callback.
     */
    Drawable rankDrawable;
    TextView loginTypeText;
    TextView loginButton;
    TextView changeButton;
    TextView registerButton;
    View divider;

    TextView deadlineText;
    TextView suspendButton;
    TextView autoRenewText;

    private UserViewCallback callback;

    public VipUserView(Context context) {
        super(context);
        initViews();
    }

    public VipUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public VipUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Runs from every constructor, so all child fields are set before any public method is called.
     */
    private void initViews() {
        rootView = LayoutInflater.from(VipUserView.this.getContext()).inflate(R.layout.p_vip_userinfo, VipUserView.this);

        loginLine = (RelativeLayout) rootView.findViewById(R.id.user_is_login_line);
        notLoginLine = (RelativeLayout) rootView.findViewById(R.id.user_not_login_line);

        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        loginTypeText = (TextView) rootView.findViewById(R.id.user_logintype);
        loginButton = (TextView) rootView.findViewById(R.id.user_login_button);

        changeButton = (TextView) rootView.findViewById(R.id.user_change_button);
        registerButton = (TextView) rootView.findViewById(R.id.user_register_button);

        divider = rootView.findViewById(R.id.user_divider);

        deadlineText = (TextView) rootView.findViewById(R.id.user_deadline);
        suspendButton = (TextView) rootView.findViewById(R.id.user_suspend_button);

        autoRenewText = (TextView) rootView.findViewById(R.id.user_auto_renew);

    }

    /**
     * Takes all display strings positionally and hands subsets of them to the private helpers
     * below, whose parameter names differ from the names here; check argument positions, not
     * names, to see which string reaches which view.
     */
    public void updateUser(String rank_icon, String autoRenewText, String deadline,
                           String alertText, String register_icon, String register_button, String deadlineText,
                           String suspendDesc, String login_text, String login_desc,
                           String changeAccountText, String userTypeSuffix) {
        if (UserInfoHelper.isLogin()) {
            // 已经登录用户
            notLoginLine.setVisibility(View.GONE);
            loginLine.setVisibility(View.VISIBLE);

            // Clearing the avatar listener removes the login tap that showNotLoggedIn set if the
            // view was shown logged out before.
            userIcon.setOnClickListener(null);
            loadUserIcon();
            updateUserName();
            setLoginType(login_text);
            setRankIcon(rank_icon);

            // A suspended membership wins over the deadline branch, which wins over the
            // change-account button, so only one of the three fills the deadline area.
            if (com.iqiyi.basepay.pay.util.VipInfoUtils.isVipSuspended2()) {
                showSafetyDeadline();
            } else if (shouldShowSafetyEntry(alertText)) {
                setDeadline(deadline, login_desc);
            } else {
                // 显示切换账号 按钮
                showChangeButton(register_icon, userTypeSuffix);
            }
            // Runs after the branch, so it can show the auto-renew text that showSafetyDeadline
            // and showChangeButton just hid.
            setAutoRenew(autoRenewText, suspendDesc);

        } else {
            showNotLoggedIn(register_button, deadlineText, changeAccountText);
        }
    }

    /**
     * The first argument is a flag: only the text true, in any letter case, shows the link
     * labelled with the second argument; any other value, null included, hides it.
     */
    private void setAutoRenew(String alertText, String autoRenewText) {
        if ("true".equalsIgnoreCase(alertText)) {
            this.autoRenewText.setText(autoRenewText);
            this.autoRenewText.setVisibility(View.VISIBLE);
            this.autoRenewText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onAutoRenewClick();
                }
            });

        } else {
            this.autoRenewText.setVisibility(View.GONE);
        }
    }

    /**
     * With local vip info the passed flag is ignored and local validity decides; otherwise the
     * flag must equal true, ignoring case.
     */
    private boolean shouldShowSafetyEntry(String alertText) {
        if (PayInfoUtils.useLocalVipInfo()) {
            return com.iqiyi.basepay.pay.util.VipInfoUtils.isVipValid2();
        }
        return "true".equalsIgnoreCase(alertText);
    }

    /**
     * Shows the logged-out line and hides the auto-renew text and suspend button; the avatar
     * reverts to the default image and, like the login button, starts login on tap.
     */
    private void showNotLoggedIn(String register_icon, String register_button, String login_text) {
        //未登录用户的页面样式
        notLoginLine.setVisibility(View.VISIBLE);
        loginLine.setVisibility(View.GONE);
        autoRenewText.setVisibility(View.GONE);

        deadlineText.setText(login_text);
        suspendButton.setVisibility(View.GONE);
        userIcon.setImageResource(R.drawable.p_vip_default_icon);
        userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onLoginClick();
            }
        });
        loginButton.setText(register_icon);
        // Login button, register button and divider all take the user_login_color value from
        // ResourceConfig.
        loginButton.setTextColor(ResourceConfig.getInstance().getColor("user_login_color"));
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onLoginClick();
            }
        });
        registerButton.setText(register_button);
        registerButton.setTextColor(ResourceConfig.getInstance().getColor("user_login_color"));
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onRegisterClick();
            }
        });
        divider.setBackgroundColor(ResourceConfig.getInstance().getColor("user_login_color"));
    }

    /**
     * Shows the change-account button labelled with the first argument and a deadline line holding
     * the second, while hiding the suspend button.
     */
    private void showChangeButton(String register_icon, String deadlineText) {
        autoRenewText.setVisibility(View.GONE);
        //显示切换账号，显示到期时间
        changeButton.setVisibility(View.VISIBLE);
        changeButton.setText(register_icon);
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onChangeClick();
            }
        });
        this.deadlineText.setText(deadlineText);
        this.deadlineText.setVisibility(View.VISIBLE);
        suspendButton.setVisibility(View.GONE);
    }

    /**
     * With local vip info the local deadline is always shown with the suffix appended; otherwise
     * the passed deadline plus suffix is shown only when the deadline is non-empty, else the line
     * is hidden. Example: deadline "A" and suffix "B" display "AB". Change and suspend buttons are
     * hidden either way.
     */
    private void setDeadline(String deadline, String deadlineText) {
        if (PayInfoUtils.useLocalVipInfo()) {
            String newDeadline = com.iqiyi.basepay.pay.util.VipInfoUtils.getVipDeadline2() +
                    deadlineText;
            this.deadlineText.setText(newDeadline);
            this.deadlineText.setVisibility(View.VISIBLE);
        } else {
            if (!StringUtils2.isEmpty(deadline)) {
                String newDeadline = deadline + deadlineText;
                this.deadlineText.setText(newDeadline);
                this.deadlineText.setVisibility(View.VISIBLE);
            } else {
                this.deadlineText.setVisibility(View.GONE);
            }
        }
        this.changeButton.setVisibility(View.GONE);
        this.suspendButton.setVisibility(View.GONE);
    }

    /**
     * Colors all but the last seven characters of the safety string with p_color_999999 and those
     * seven with p_color_ff3333, so the string must be at least seven characters long or setSpan
     * throws. For a 12-character string, characters 0 to 4 get the first color and 5 to 11 the
     * second.
     */
    private void showSafetyDeadline() {
        autoRenewText.setVisibility(View.GONE);
        String txt = getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade);
        SpannableStringBuilder builder = new SpannableStringBuilder(txt);
        ForegroundColorSpan coloSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.p_color_999999));
        builder.setSpan(coloSpan1, 0, txt.length() - 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan coloSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.p_color_ff3333));
        builder.setSpan(coloSpan2, txt.length() - 7, txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        deadlineText.setText(builder);
        deadlineText.setVisibility(View.VISIBLE);
        suspendButton.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_suspend));
        suspendButton.setVisibility(View.VISIBLE);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on right after.
        suspendButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        suspendButton.getPaint().setAntiAlias(true);
        suspendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuspendClick();
            }
        });
    }

    /**
     * With no avatar url nothing is loaded and the icon keeps its current image. A loaded bitmap
     * is cropped round before display; a null result is ignored.
     */
    private void loadUserIcon() {
        if (!StringUtils2.isEmpty(UserInfoHelper.getUserAvatar())) {
            ImageLoaderManager.loadUrlWithOptions(getContext(), UserInfoHelper.getUserAvatar(), new AbstractImageLoader.EmptyImageListener() {
                @Override
                public void onSuccessResponse(final Bitmap response, String url) {
                    if (response == null) {
                        return;
                    }

                    Bitmap bitmap = StringUtils2.toRoundBitmap(response);

                    userIcon.setImageBitmap(bitmap);
                }
            }, true);
        }
    }

    private void setLoginType(String userTypeSuffix) {
        String loginType = UserInfoHelper.getLoginTypeName(getContext());
        if (!StringUtils2.isEmpty(loginType)) {
            loginTypeText.setVisibility(View.VISIBLE);
            // The suffix goes inside the parentheses: type "X" and suffix "Y" show "(XY)". With no
            // login type name the label is hidden.
            String text = "(" + loginType + userTypeSuffix + ")";
            loginTypeText.setText(text);
        } else {
            loginTypeText.setVisibility(View.GONE);
        }
    }

    private void updateUserName() {
        userName.setText(UserInfoHelper.getUserNickname());
        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        userName.measure(w, h);
        // Caps the name at a third of the screen width; a width of 1080 gives 360.
        userName.setMaxWidth(StringUtils2.getScreenWidth(getContext()) / 3);
    }

    /**
     * With local vip info the drawable is one of two bundled images chosen by validity, sized to
     * its minimum bounds and set at once. Otherwise the url is fetched asynchronously and shown as
     * a 20 dp square when it arrives, and an empty url removes the drawable immediately.
     */
    private void setRankIcon(String rankUrl) {
        if (PayInfoUtils.useLocalVipInfo()) {
            if (com.iqiyi.basepay.pay.util.VipInfoUtils.isVipValid2()) {
                rankDrawable = getResources().getDrawable(R.drawable.p_vip_rank_g);
            } else {
                rankDrawable = getResources().getDrawable(R.drawable.p_vip_rank_s);
            }
            rankDrawable.setBounds(0, 0, rankDrawable.getMinimumWidth(), rankDrawable.getMinimumHeight());
            userName.setCompoundDrawables(null, null, rankDrawable, null);
        } else {
            if (!StringUtils2.isEmpty(rankUrl)) {
                ImageLoaderManager.loadUrlWithOptions(VipUserView.this.getContext(), rankUrl, new AbstractImageLoader.EmptyImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap response, String url) {
                        if (response == null) {
                            return;
                        }
                        rankDrawable = new BitmapDrawable(response);

                        rankDrawable.setBounds(0, 0, StringUtils2.dipToPx(getContext(), 20), StringUtils2.dipToPx(VipUserView.this.getContext(), 20));
                        userName.setCompoundDrawables(null, null, rankDrawable, null);
                    }
                }, true);
            } else {
                userName.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public interface UserViewCallback {
        void onLoginClick();

        void onRegisterClick();

        void onChangeClick();

        void onSuspendClick();

        void onAutoRenewClick();

    }

    /**
     * Stored for the tap listeners, which call it without a null check.
     */
    public void setOnUserViewCallback(UserViewCallback callback) {
        this.callback = callback;
    }
}
