/*
 * Header card of the membership list. It shows either a logged-out panel with login and register
 * buttons, or a logged-in panel with the avatar, nickname, login type, a hint and a row of level
 * icons. The constructors only call super, so initView must run before updateView to inflate the
 * layout and fill the public view fields. Each updateView call reads the login state again,
 * switches between the two panels and fills the visible one. Button taps are forwarded to a
 * MoreUserCallback.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.MoreVipData;

import java.util.List;

public class MoreUserView extends RelativeLayout {

    /**
     * Read when a button is clicked, not when the listeners are attached, so it may be set after
     * updateView as long as it is set before a tap.
     */
    private MoreUserCallback callback;

    private View rootView;

    public ImageView avatarIcon;

    /**
     * Shown only when no user is logged in; updateView keeps exactly one of this panel and
     * loggedInPanel visible.
     */
    public RelativeLayout unLoginPanel;
    public TextView loginButton;
    public TextView registerButton;
    public View divider;

    public RelativeLayout loggedInPanel;
    public TextView userNameView;
    public TextView loginTypeView;
    public TextView changeButton;
    public TextView hintView;
    public LinearLayout levelPanel;

    public MoreUserView(Context context) {
        super(context);
    }

    public interface MoreUserCallback {

        void onLoginClick();

        void onRegisterClick();

        void onChange();

    }

    /**
     * Attached only on the logged-out path; setOnClickListener replaces any earlier listener, so
     * repeated updates do not stack them.
     */
    private void bindClickListeners() {
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onLoginClick();
            }
        });

        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onRegisterClick();
            }
        });
    }

    public void setOnMoreUserCallback(MoreUserCallback callback) {
        this.callback = callback;
    }

    public MoreUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with this view as the parent and caches its children; the login button, the divider
     * and the register button all take the same "user_login_color" value.
     */
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_more_user, this);

        avatarIcon = (ImageView) rootView.findViewById(R.id.cardUserIcon);

        unLoginPanel = (RelativeLayout) rootView.findViewById(R.id.cardUnLoginPannel);
        loginButton = (TextView) rootView.findViewById(R.id.cardLoginButton);
        loginButton.setTextColor(ResourceConfig.getInstance().getColor("user_login_color"));

        divider = rootView.findViewById(R.id.cardDivider);
        divider.setBackgroundColor(ResourceConfig.getInstance().getColor("user_login_color"));

        registerButton = (TextView) rootView.findViewById(R.id.cardRegisterButton);
        registerButton.setTextColor(ResourceConfig.getInstance().getColor("user_login_color"));
        TextView cardHint = (TextView) rootView.findViewById(R.id.cardHint);

        loggedInPanel = (RelativeLayout) rootView.findViewById(R.id.cardLoginPannel);
        userNameView = (TextView) rootView.findViewById(R.id.cardUserName);
        loginTypeView = (TextView) rootView.findViewById(R.id.cardLoginType);
        changeButton = (TextView) rootView.findViewById(R.id.cardChangeButton);
        hintView = (TextView) rootView.findViewById(R.id.cardHint2);
        levelPanel = (LinearLayout) rootView.findViewById(R.id.cardLevelPannel);

    }

    public MoreUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindUserInfo(String exirePersonNumber, List<MoreVipData.SuperScripts> superList) {
        userNameView.setText(UserInfoHelper.getUserNickname());

        String loginType = "(" + UserInfoHelper.getLoginTypeName(getContext()) + getContext().getString(R.string.p_login_type1) + ")";
        loginTypeView.setText(loginType);

        // Auto-login shows the safety hint. Otherwise, a non-empty count other than "0" is
        // formatted into p_pay_myviplist, e.g. "2". Only an empty or "0" count shows the logout
        // hint and the change button, and the change button stays hidden in the other two cases.
        if (UserInfoHelper.isAutoLogin()) {
            hintView.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade));
            changeButton.setVisibility(View.GONE);
        } else {
            if (!StringUtils2.isEmpty(exirePersonNumber) && !"0".equalsIgnoreCase(exirePersonNumber)) {
                String hints = getContext().getString(R.string.p_pay_myviplist, exirePersonNumber);
                hintView.setText(hints);
                changeButton.setVisibility(View.GONE);
            } else {
                hintView.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_4));
                changeButton.setVisibility(View.VISIBLE);
                changeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onChange();
                    }
                });
            }
        }

        // Old children are cleared first so that rebinding does not append duplicates. Each entry
        // adds a 20dp square icon followed by a 3dp-wide spacer, so three entries yield six
        // children.
        if (superList != null && superList.size() > 0) {
            levelPanel.setVisibility(View.VISIBLE);
            levelPanel.removeAllViews();
            for (int i = 0; i < superList.size(); i++) {
                ImageView superIv = new ImageView(getContext());
                superIv.setMaxWidth(StringUtils2.dp2px(getContext(), 20));
                superIv.setMinimumWidth(StringUtils2.dp2px(getContext(), 20));
                superIv.setMaxHeight(StringUtils2.dp2px(getContext(), 20));
                superIv.setMinimumHeight(StringUtils2.dp2px(getContext(), 20));
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(StringUtils2.dp2px(getContext(), 20), StringUtils2.dp2px(getContext(), 20));
                superIv.setLayoutParams(layoutParam);
                // The icon URL is stored as the view tag, and ImageLoaderManager.load reads it from
                // there.
                superIv.setTag(superList.get(i).icon);
                ImageLoaderManager.load(superIv);
                levelPanel.addView(superIv);

                RelativeLayout.LayoutParams segLayoutParam = new RelativeLayout.LayoutParams(StringUtils2.dp2px(getContext(), 3), StringUtils2.dp2px(getContext(), 20));
                View segment = new View(getContext());
                segment.setLayoutParams(segLayoutParam);
                levelPanel.addView(segment);
            }
        } else {
            // A null or empty list hides the whole row.
            levelPanel.setVisibility(View.GONE);
        }
    }

    /**
     * When logged in, the avatar, the text and the icons are bound from the arguments. When logged
     * out, the arguments are ignored, the default avatar is shown and the two buttons are wired.
     */
    public void updateView(String exirePersonNumber, List<MoreVipData.SuperScripts> superList) {
        if (UserInfoHelper.isLogin()) {
            unLoginPanel.setVisibility(View.GONE);
            loggedInPanel.setVisibility(View.VISIBLE);

            loadAvatar(true);
            bindUserInfo(exirePersonNumber, superList);

        } else {
            unLoginPanel.setVisibility(View.VISIBLE);
            loggedInPanel.setVisibility(View.GONE);
            loadAvatar(false);
            bindClickListeners();
        }
    }

    /**
     * When logged in, the avatar is fetched only if an address is present; on success it is
     * cropped to a round bitmap and the placeholder background is cleared, while a null bitmap
     * leaves the previous image in place. When logged out, any bitmap is removed and the default
     * drawable becomes the background.
     */
    private void loadAvatar(boolean isLogin) {
        if (isLogin) {
            if (!StringUtils2.isEmpty(UserInfoHelper.getUserAvatar())) {
                ImageLoaderManager.fetchFromNetwork(
                        getContext(),
                        UserInfoHelper.getUserAvatar(),
                        true,
                        new AbstractImageLoader.EmptyImageListener() {
                            @Override
                            public void onSuccessResponse(Bitmap response, String url) {
                                if (response == null) {
                                    return;
                                }
                                Bitmap polishedBitmap = StringUtils2.toRoundBitmap(response);
                                avatarIcon.setImageBitmap(polishedBitmap);
                                avatarIcon.setBackgroundResource(0);
                            }
                        });
            }
        } else {
            avatarIcon.setImageBitmap(null);
            avatarIcon.setBackgroundResource(R.drawable.p_vip_default_icon);
        }
    }
}
