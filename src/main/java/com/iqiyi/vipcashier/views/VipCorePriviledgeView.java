/*
 * Shows a privilege row with an image and left and right titles, each of which can link through
 * ActionRouter. The constructors do not inflate the layout, so initViews must run before bindData,
 * or the child fields stay null. bindData shows the view only when the icon location has an image;
 * otherwise it hides the whole view and changes nothing else. In dark mode the optional dark image
 * replaces the regular one.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.Location;

public class VipCorePriviledgeView extends LinearLayout {

    private View inflatedView;
    private View rootLayout;
    private View dividerView;
    private TextView leftTitle;
    private TextView rightTitle;
    private ImageView privilegeIcon;

    /**
     * Only the superclass is initialized here. The caller must invoke initViews exactly once,
     * because each call inflates and appends another copy of the layout.
     */
    public VipCorePriviledgeView(Context context) {
        super(context);
    }

    /**
     * Looks up the child views inside this view after the layout is inflated into it.
     */
    public void initViews() {
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_core_privilege, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        dividerView = inflatedView.findViewById(R.id.divider_scope);
        leftTitle = (TextView) inflatedView.findViewById(R.id.left_title);
        rightTitle = (TextView) inflatedView.findViewById(R.id.right_title);
        privilegeIcon = (ImageView) inflatedView.findViewById(R.id.privielge_icon);
    }

    public void applyTheme() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }
        if (dividerView != null) {
            dividerView.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color2"));
        }
    }

    public VipCorePriviledgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCorePriviledgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VipCorePriviledgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindData(final Location leftLoc, final Location rightLoc, final Location iconLoc) {
        // The icon's presence decides the whole row. For example, an iconLoc with an empty icon
        // hides the view even when both titles have text.
        if (iconLoc != null && !CommonUtils.isEmpty(iconLoc.icon)) {
            // The theme is applied only on the visible path.
            applyTheme();
            if (SkinUtils.isDarkMode(getContext()) && !CommonUtils.isEmpty(iconLoc.darkIcon)) {
                // Dark mode uses darkIcon when it is set, and falls back to icon otherwise.
                privilegeIcon.setTag(iconLoc.darkIcon);
            } else {
                privilegeIcon.setTag(iconLoc.icon);
            }
            ImageLoader.loadImage(privilegeIcon);
            // A click listener is attached only when the icon has a url.
            if (!CommonUtils.isEmpty(iconLoc.url)) {
                privilegeIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionParams params = new ActionParams();
                        params.url = iconLoc.url;
                        ActionRouter.navigate(getContext(), 6, params);
                    }
                });
            }
            // A missing left text keeps the previous content, and a missing right text hides the
            // right title.
            if (leftLoc != null && !CommonUtils.isEmpty(leftLoc.text)) {
                leftTitle.setText(leftLoc.text);
                leftTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
            }
            if (rightLoc != null && !CommonUtils.isEmpty(rightLoc.text)) {
                rightTitle.setText(rightLoc.text);
                rightTitle.setVisibility(View.VISIBLE);
                rightTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color2"));
                // Clears any compound drawables, so the right title shows only text.
                rightTitle.setCompoundDrawables(null, null, null, null);
                // As with the icon, a click target is attached only when a url is present.
                if (!CommonUtils.isEmpty(rightLoc.url)) {
                    rightTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionParams params = new ActionParams();
                            params.url = rightLoc.url;
                            ActionRouter.navigate(getContext(), 6, params);
                        }
                    });
                }
            } else {
                rightTitle.setVisibility(View.GONE);
                // Clearing the listener keeps the hidden title from holding on to an earlier link.
                rightTitle.setOnClickListener(null);
            }
            // Set last, so the view becomes visible only after its content has been bound.
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
