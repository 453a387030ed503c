/*
 * Shows the user header of the cashier in one of two rows: a logged-in row with avatar, nickname,
 * login type, level icons and a status line, or a logged-out row with a default avatar and login
 * and register buttons. Every constructor inflates the layout and looks up the child views, so
 * they exist before any setter runs. Callers store texts and flags through setBtnTitle, setData,
 * setDeadlineTitle, setIconList and setInvalideTitle, and then call refresh(), which reads the
 * login and suspension state and picks which show method fills the views. Taps route through
 * ActionRouter with the Context given to setData and log through StatisticsSender with the
 * DataParams given there.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.DataParams;

import java.util.ArrayList;
import java.util.List;

public class VipUserView extends LinearLayout {

    RelativeLayout loggedInLine;
    RelativeLayout notLoggedInLine;
    ImageView userIcon;
    TextView userNameView;
    LinearLayout levelIconPanel;
    TextView loginTypeView;
    TextView loginButton;
    TextView changeAccountButton;
    TextView registerButton;
    View dividerView;
    TextView deadlineView;
    TextView suspendButton;

    private View rootLayout;
    private View inflatedView;
    private List<String> iconUrls;
    private String changeAccountText;
    private String vipDetailsUrl;
    private boolean isVipUser;
    private String logoutTitle;
    private String deadlineTitle;
    private String invalidTitle;
    /**
     * Set in setData and used by every click handler for routing, in place of the view's own
     * context.
     */
    private Context context;
    /**
     * Passed unchanged to each click statistic; set only in setData.
     */
    private DataParams userInfo;
    private String loginTitle;
    private String registerTitle;
    private String changeTitle;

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Status line for a logged-in user who is neither suspended nor VIP. The button appears only
     * when changeTitle is non-empty and the expiry line only when invalidTitle is non-empty; each
     * is hidden otherwise, so values from an earlier refresh never linger.
     */
    private void showChangeAccount() {
        suspendButton.setVisibility(GONE);
        if (!CommonUtils.isEmpty(changeTitle)) {
            changeAccountButton.setVisibility(VISIBLE);
            changeAccountButton.setText(changeTitle);
            changeAccountButton.setTextColor(ThemeManager.getInstance().getColor("switch_account_text_color"));
            ViewStyleUtils.setRoundBackground(changeAccountButton, ThemeManager.getInstance().getColor("switch_account_bg_color"), 2, 2, 2, 2);

            changeAccountButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.route(context, 2, null);
                    StatisticsSender.sendUserClick(userInfo, "passport_change");
                }
            });
        } else {
            changeAccountButton.setVisibility(GONE);
        }
        if (!CommonUtils.isEmpty(invalidTitle)) {
            deadlineView.setText(invalidTitle);
            deadlineView.setTextColor(ThemeManager.getInstance().getColor("color_userinfo_subtitle"));
            deadlineView.setVisibility(VISIBLE);
        } else {
            deadlineView.setVisibility(GONE);
        }
    }

    private void showLevelIcons() {
        if (levelIconPanel != null) {
            // Cleared first so that repeated refresh calls do not pile up duplicate icons.
            levelIconPanel.removeAllViews();
            if (iconUrls != null && iconUrls.size() > 0) {
                for (int i = 0; i < iconUrls.size(); i++) {
                    // Empty URLs are skipped, so ["a", "", "b"] gives two icons in that order.
                    if (!CommonUtils.isEmpty(iconUrls.get(i))) {
                        ImageView imgIcon = new ImageView(getContext());
                        // The URL goes into the view's tag before the view is handed to
                        // ImageLoader.loadImage, which is given nothing else.
                        imgIcon.setTag(iconUrls.get(i));
                        ImageLoader.loadImage(imgIcon);
                        levelIconPanel.addView(imgIcon);
                        // Each icon is a fixed 20 by 20 dp square, converted to pixels for the
                        // current screen.
                        imgIcon.setLayoutParams(new LayoutParams(CommonUtils.dipToPx(getContext(), 20f),
                                CommonUtils.dipToPx(getContext(), 20f)));
                    }
                }
            }
        }
    }

    private void showLoginType() {
        String loginType = UserInfoHelper.getLoginTypeName(getContext());
        String format = getContext().getString(R.string.p_login_type1);
        // Shown only when both the login type name and the format resource are non-empty;
        // otherwise the line is hidden.
        if (!CommonUtils.isEmpty(loginType) && !CommonUtils.isEmpty(format)) {
            loginTypeView.setVisibility(VISIBLE);
            String text = "";
            // The closing parenthesis is appended after the format string, so type "A" and format
            // "B" give "AB)".
            text = text + loginType + format + ")";
            loginTypeView.setText(text);
        } else {
            loginTypeView.setVisibility(GONE);
        }
    }

    /**
     * Used when VipInfoUtils reports a suspended VIP; this check runs before the VIP check in
     * refresh, so it takes precedence over showVipDetails.
     */
    private void showDeadlineState() {
        String text = getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade);
        deadlineView.setText(text);
        deadlineView.setTextColor(ThemeManager.getInstance().getColor("color_userinfo_subtitle"));
        deadlineView.setVisibility(VISIBLE);
        suspendButton.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_suspend));
        suspendButton.setVisibility(VISIBLE);
        suspendButton.setTextColor(ThemeManager.getInstance().getColor("color_userinfo_subtitle"));
        // setFlags replaces the whole flag set and clears anti-aliasing, which is why the next
        // line switches it back on.
        suspendButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        suspendButton.getPaint().setAntiAlias(true);
        suspendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.route(context, 5, null);
            }
        });
    }

    /**
     * Both the avatar and the login button route with code 1 and log "passport_signin", so either
     * one starts sign-in.
     */
    private void showNotLoggedIn() {
        notLoggedInLine.setVisibility(VISIBLE);
        loggedInLine.setVisibility(GONE);
        deadlineView.setText(logoutTitle);
        deadlineView.setTextColor(ThemeManager.getInstance().getColor("color_userinfo_subtitle"));
        suspendButton.setVisibility(GONE);
        userIcon.setImageResource(R.drawable.p_vip_default_icon);
        userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.route(context, 1, null);
                StatisticsSender.sendUserClick(userInfo, "passport_signin");
            }
        });
        loginButton.setText(loginTitle);
        loginButton.setTextColor(ThemeManager.getInstance().getSkinColor("user_login_color"));
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.route(context, 1, null);
                StatisticsSender.sendUserClick(userInfo, "passport_signin");
            }
        });

        // Without a register title the register button and its divider are both hidden; with one,
        // the divider takes the login text colour.
        if (!CommonUtils.isEmpty(registerTitle)) {
            registerButton.setText(registerTitle);
            registerButton.setTextColor(ThemeManager.getInstance().getSkinColor("user_login_color"));
            registerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.route(context, 3, null);
                    StatisticsSender.sendUserClick(userInfo, "passport_register");
                }
            });
            dividerView.setBackgroundColor(ThemeManager.getInstance().getSkinColor("user_login_color"));
        } else {
            registerButton.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }
    }

    /**
     * Loads asynchronously and rounds the bitmap before showing it; a failed load or a null bitmap
     * leaves the avatar as it was.
     */
    private void loadUserIcon() {
        if (!CommonUtils.isEmpty(UserInfoHelper.getUserAvatar())) {
            ImageLoaderManager.loadUrl(getContext(), UserInfoHelper.getUserAvatar(), new AbstractImageLoader.ImageLoadListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (bitmap != null) {
                        Bitmap bitmap1 = CommonUtils.toRoundBitmap(bitmap);
                        userIcon.setImageBitmap(bitmap1);
                    }
                }

                @Override
                public void onErrorResponse(int errCode) {
                }
            });
        }
    }

    private void showUserName() {
        userNameView.setText(UserInfoHelper.getUserNickname());
        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        userNameView.measure(w, h);
        // Caps the name at one fifth of the screen width, so on a 1080-pixel-wide screen the name
        // is at most 216 pixels wide.
        userNameView.setMaxWidth(CommonUtils.getScreenWidth(getContext()) / 5);
    }

    /**
     * Status line for a logged-in VIP: the expiry text is shown only when deadlineTitle is set,
     * and the details button only when both its text and URL are non-empty.
     */
    private void showVipDetails() {
        suspendButton.setVisibility(GONE);
        if (!CommonUtils.isEmpty(deadlineTitle)) {
            deadlineView.setText(deadlineTitle);
            deadlineView.setTextColor(0xffe2b987);
            deadlineView.setVisibility(VISIBLE);
        } else {
            deadlineView.setVisibility(GONE);
        }
        if (!CommonUtils.isEmpty(changeAccountText) && !CommonUtils.isEmpty(vipDetailsUrl)) {
            changeAccountButton.setVisibility(VISIBLE);
            changeAccountButton.setText(changeAccountText);
            changeAccountButton.setTextColor(ThemeManager.getInstance().getColor("switch_account_text_color"));
            ViewStyleUtils.setRoundBackground(changeAccountButton, ThemeManager.getInstance().getColor("switch_account_bg_color"), 2, 2, 2, 2);
            changeAccountButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from the field when the tap happens, so a later setData
                    // changes where the existing button leads.
                    ActionParams params = new ActionParams();
                    params.url = vipDetailsUrl;
                    ActionRouter.route(context, 4, params);
                    StatisticsSender.sendUserClick(userInfo, "vip_details");
                }
            });
        } else {
            changeAccountButton.setVisibility(GONE);
        }
    }

    public void setBtnTitle(String loginTitle, String registerTitle, String changeTitle) {
        this.loginTitle = loginTitle;
        this.registerTitle = registerTitle;
        this.changeTitle = changeTitle;
    }

    /**
     * Only the exact string "true" marks a VIP; null, "True" or "1" all count as not VIP. A
     * non-empty iconCache replaces the icon list with a single-entry list, and an empty one keeps
     * the previous list.
     */
    public void setData(Context context, String isVip, String iconCache, String changeAccount, String vipDetailsUrl, DataParams userInfo) {
        this.context = context;
        this.userInfo = userInfo;
        if (!CommonUtils.isEmpty(iconCache)) {
            iconUrls = new ArrayList<>();
            iconUrls.add(iconCache);
        }

        if ("true".equals(isVip)) {
            isVipUser = true;
        } else {
            isVipUser = false;
        }
        this.changeAccountText = changeAccount;
        this.vipDetailsUrl = vipDetailsUrl;
        logoutTitle = getContext().getString(R.string.p_vip_userinfo_logouttrips_default);
    }

    public void setDeadlineTitle(String deadlineTitle) {
        this.deadlineTitle = deadlineTitle;
    }

    /**
     * Overwrites the list set by setData, so whichever of the two runs last decides the icons.
     */
    public void setIconList(List<String> iconList) {
        this.iconUrls = iconList;
    }

    public void setInvalideTitle(String title) {
        this.invalidTitle = title;
    }

    /**
     * Called from every constructor; inflating into this view makes the lookups below search its
     * new children.
     */
    private void initViews() {
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_userinfo, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        loggedInLine = (RelativeLayout) inflatedView.findViewById(R.id.user_is_login_line);
        notLoggedInLine = (RelativeLayout) inflatedView.findViewById(R.id.user_not_login_line);
        userIcon = (ImageView) inflatedView.findViewById(R.id.user_icon);
        userNameView = (TextView) inflatedView.findViewById(R.id.user_name);
        levelIconPanel = (LinearLayout) inflatedView.findViewById(R.id.levelIconPannel);
        loginTypeView = (TextView) inflatedView.findViewById(R.id.user_logintype);
        loginButton = (TextView) inflatedView.findViewById(R.id.user_login_button);
        changeAccountButton = (TextView) inflatedView.findViewById(R.id.user_change_button);
        registerButton = (TextView) inflatedView.findViewById(R.id.user_register_button);
        dividerView = inflatedView.findViewById(R.id.user_divider);
        deadlineView = (TextView) inflatedView.findViewById(R.id.user_deadline);
        suspendButton = (TextView) inflatedView.findViewById(R.id.user_suspend_button);
    }

    public void applyBackground() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("userInfo_bg_color"));
        }
    }

    public void refresh() {
        applyBackground();
        // Login state is read from UserInfoHelper on each call, so refresh must run again after a
        // login or logout to switch rows.
        if (UserInfoHelper.isLogin()) {
            notLoggedInLine.setVisibility(GONE);
            loggedInLine.setVisibility(VISIBLE);
            // Removes the sign-in handler that showNotLoggedIn may have put on the avatar while
            // the user was logged out.
            userIcon.setOnClickListener(null);
            loadUserIcon();
            showUserName();
            showLoginType();
            showLevelIcons();
            if (VipInfoUtils.isVipSuspended2()) {
                showDeadlineState();
            } else if (isVipUser) {
                showVipDetails();
            } else {
                showChangeAccount();
            }
        } else {
            showNotLoggedIn();
        }
    }
}
