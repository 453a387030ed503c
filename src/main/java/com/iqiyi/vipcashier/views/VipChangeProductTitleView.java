/*
 * Shows a header with a left title, an optional right "change" link and an optional subtitle, all
 * bound from three locations. If the left location has a url, the title shows an info icon and
 * navigates through ActionRouter with that url and its urlType. The right link does not navigate;
 * it forwards clicks to a callback registered with setCallback.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.Location;

public class VipChangeProductTitleView extends RelativeLayout {

    private View inflatedView;
    private View rootLayout;
    private TextView leftTitle;
    private TextView rightTitle;
    private TextView subTitle;

    /**
     * Read at click time, so setCallback can be called before or after bindData.
     */
    private ProductChangeCallback callback;

    public VipChangeProductTitleView(Context context) {
        super(context);
        initViews();
    }

    public void applyTheme() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }
    }

    public void setCallback(ProductChangeCallback callback) {
        this.callback = callback;
    }

    public void initViews() {
        // Inflating with this view as root attaches the layout directly, so the three title fields
        // are looked up inside this view.
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_change_product, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        leftTitle = (TextView) inflatedView.findViewById(R.id.left_title);
        rightTitle = (TextView) inflatedView.findViewById(R.id.right_title);
        subTitle = (TextView) inflatedView.findViewById(R.id.sub_title);
    }

    public VipChangeProductTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipChangeProductTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipChangeProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void bindData(final Location centerLoc, final Location rightLoc, final Location titleLoc) {
        applyTheme();
        // If centerLoc is null or has no text, the left title keeps whatever it showed before; it
        // is neither cleared nor hidden.
        if (centerLoc != null && !CommonUtils.isEmpty(centerLoc.text)) {
            leftTitle.setText(centerLoc.text);
            leftTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
            // The url decides both the icon and the clickability. Without a url, the icon is
            // removed and the listener is cleared, so rebinding drops an earlier link.
            if (!CommonUtils.isEmpty(centerLoc.url)) {
                SkinUtils.setRightIcon(leftTitle, "url_info", 13.0F, 13.0F);
                leftTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionParams params = new ActionParams();
                        // Unlike the other views, this one also passes urlType and uses code 9 for
                        // navigation.
                        params.urlType = centerLoc.urlType;
                        params.url = centerLoc.url;
                        ActionRouter.navigate(getContext(), 9, params);
                    }
                });
            } else {
                SkinUtils.setRightIcon(leftTitle, "", -1.0F, -1.0F);
                leftTitle.setOnClickListener(null);
            }
        }
        if (rightLoc != null && !CommonUtils.isEmpty(rightLoc.text)) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(rightLoc.text);
            // Two fixed ARGB colors are passed here instead of ThemeManager keys.
            SkinUtils.setTextColors(rightTitle, 0xffa67128, 0xff996850);
            SkinUtils.setRightIcon(rightTitle, "url_change_vip", 12.0F, 10.0F);
            rightTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, clicking the link does nothing.
                    if (callback != null) {
                        callback.onChangeClicked();
                    }
                }
            });
        } else {
            rightTitle.setVisibility(View.GONE);
        }
        // The subtitle is hidden whenever its text is missing, so an earlier subtitle does not
        // linger.
        if (titleLoc != null && !CommonUtils.isEmpty(titleLoc.text)) {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(titleLoc.text);
            subTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color2"));
        } else {
            subTitle.setVisibility(View.GONE);
        }
    }

    public interface ProductChangeCallback {
        public void onChangeClicked();
    }
}
