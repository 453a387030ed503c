/*
 * Shows a header row with a left title, a right title and a subtitle, each bound from a Location.
 * bindTitles reapplies the background, then sets each text with its two skin colour values and
 * icons. A left title with a url gets an info icon and opens that url through ActionRouter. The
 * right title forwards taps to the RightClickListener given through setCallback. A null or empty
 * Location hides the right title or subtitle, but leaves the left title as it was.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.Location;

public class VipPopProductTitleView extends RelativeLayout {

    private View rootContainer;
    private View rootLayout;
    private TextView leftTitle;
    private TextView rightTitle;
    private TextView subTitle;

    /**
     * May be null; the right-title click then does nothing and sends no pingback.
     */
    private RightClickListener callback;

    public void setCallback(RightClickListener callback) {
        this.callback = callback;
    }

    public void applyBackground(){
        if (rootLayout != null){
            SkinUtils.setBackgroundColors(rootLayout, -1, -15131615);
        }
    }

    public void initViews(){
        // Called from every constructor; inflating with this as parent attaches the layout, so
        // rootContainer is this view.
        rootContainer = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_pop_product_title_view, this);
        rootLayout = rootContainer.findViewById(R.id.root_layout);
        leftTitle = (TextView) rootContainer.findViewById(R.id.left_title);
        rightTitle = (TextView) rootContainer.findViewById(R.id.right_title);
        subTitle = (TextView) rootContainer.findViewById(R.id.sub_title);
    }


    public VipPopProductTitleView(Context context) {
        super(context);
        initViews();
    }

    public VipPopProductTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipPopProductTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipPopProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Can be called again for a new product; each branch below resets visibility, icons or
     * listeners so stale values from the previous bind are replaced.
     */
    public void bindTitles(final Location leftTitleLocation, Location rightTitleLocation, Location subTitleLocation ){
        applyBackground();
        // A null or empty left Location skips this block, so the earlier text, icon and listener
        // stay in place.
        if (leftTitleLocation != null && !CommonUtils.isEmpty(leftTitleLocation.text)){
            leftTitle.setText(leftTitleLocation.text);
            SkinUtils.setTextColors(leftTitle, -16511194, -2104344);
            // The info icon and click route are added only when a url exists; otherwise any
            // icon and listener from earlier binds are removed.
            if (!CommonUtils.isEmpty(leftTitleLocation.url)){
                SkinUtils.setRightIcon(leftTitle, "url_info", 13, 13);
                leftTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActionParams params = new ActionParams();
                        params.urlType = leftTitleLocation.urlType;
                        params.url = leftTitleLocation.url;
                        ActionRouter.open(getContext(), 9, params);
                    }
                });
            } else {
                // Only the right compound drawable (index 2) is removed; the left, top and bottom
                // drawables are kept.
                Drawable[] drawables = leftTitle.getCompoundDrawables();
                leftTitle.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
                leftTitle.setOnClickListener(null);
                leftTitle.setClickable(false);
            }
        }
        if (rightTitleLocation != null && !CommonUtils.isEmpty(rightTitleLocation.text)){
            rightTitle.setVisibility(VISIBLE);
            rightTitle.setText(rightTitleLocation.text);
            SkinUtils.setTextColors(rightTitle, -9604224, -7960432);
            SkinUtils.setRightIcon(rightTitle, "right_arrow_gray", 12, 12);
            // A new listener replaces the old one on each bind; the click pingback is sent only
            // when a callback is set.
            rightTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null){
                        callback.onRightClick();
                        StatisticsSender.sendRightTitleClick();
                    }
                }
            });
        }else {
            rightTitle.setVisibility(GONE);
        }
        if (subTitleLocation != null && !CommonUtils.isEmpty(subTitleLocation.text)){
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(subTitleLocation.text);
            SkinUtils.setTextColors(subTitle, -7433058, -9933968);
        }else {
            subTitle.setVisibility(GONE);
        }
    }

    /**
     * Receives taps on the right title; set through setCallback.
     */
    public interface RightClickListener{
        void onRightClick();
    }
}
