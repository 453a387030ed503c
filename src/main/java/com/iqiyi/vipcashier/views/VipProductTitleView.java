/*
 * Renders a VIP cashier product header: a title plus an optional subtitle line and an optional
 * expcode line, each colored from PayConfig. Every constructor inflates the layout and looks up
 * the child views, and bindData then fills them. bindData must run before any click, because the
 * expcode click path reads the context and the extraKey/extraValue pair that bindData stores. A
 * subtitle with a url opens it as a web page. An expcode with a url goes through openUrl, which
 * picks a jump by login state and then sends a click pingback.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.model.Location;
import com.iqiyi.paywidget.R;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.stats.CashierStats;

public class VipProductTitleView extends LinearLayout {

    /**
     * Receives the page background color; it is null if the layout has no root_layout view, hence
     * the check in applyBackground.
     */
    private View rootLayout;
    private View inflatedView;
    /**
     * Set only by bindData and used by openUrl for ActionRouter.jump, so it stays null until
     * bindData has run.
     */
    private Context context;
    private TextView titleText;
    private TextView expcodeTitle;
    private TextView subtitleView;
    /**
     * Pingback values handed to CashierStats on expcode clicks, kept from the most recent bindData
     * call.
     */
    private String extraKey,extraValue;

    public VipProductTitleView(Context context) {
        super(context);
        initViews();
    }

    public void applyBackground() {
        if (rootLayout != null)
            rootLayout.setBackgroundColor(PayConfig.getInstance().getColor("color_vip_page_back"));
    }

    public void initViews(){
        // Passing this as the parent attaches the inflated layout to this view, so the returned
        // view is this LinearLayout and the lookups below search its children.
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_product_title,this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        titleText = inflatedView.findViewById(R.id.vipTitle);
        expcodeTitle = inflatedView.findViewById(R.id.expcode_title);
        subtitleView = inflatedView.findViewById(R.id.vip_subtitle);
    }

    public VipProductTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipProductTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Can be called again to rebind; the text, colors, visibility and drawables are set afresh
     * from the new arguments on each call.
     */
    public void bindData(Context mContext,String mTitle,
                         final Location subtitleLocation,final Location expcodeLocation,
                         String extraKey, String extraValue){
        this.context = mContext;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
        applyBackground();
        titleText.setText(mTitle);
        titleText.setTextColor(PayConfig.getInstance().getColor("color_main_big_title_text"));

        // A null subtitleLocation leaves the subtitle view exactly as it was, whereas a null
        // expcodeLocation hides the expcode line.
        if(subtitleLocation != null){
            if(!StringUtils2.isEmpty(subtitleLocation.text)){
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(subtitleLocation.text);
                subtitleView.setTextColor(PayConfig.getInstance().getColor("color_sub_title_text"));
                if (!StringUtils2.isEmpty(subtitleLocation.url)){
                    Drawable rightDrawable = getResources().getDrawable(PayConfig.getInstance().getDrawableId("pic_info"));
                    // setCompoundDrawables draws with the drawable's existing bounds, so the icon
                    // is sized here to 13dp square, converted to pixels for the screen density.
                    rightDrawable.setBounds(0, 0, StringUtils2.dipToPx(getContext(), 13.0f), StringUtils2.dipToPx(getContext(), 13.0f));
                    subtitleView.setCompoundDrawables(null, null, rightDrawable, null);

                    subtitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionParams target = new ActionParams();
                            target.url = subtitleLocation.url;
                            // Routes with the view's own context rather than the one stored by
                            // bindData.
                            ActionRouter.route(getContext(), ActionRouter.WEB_PAGE, target);
                        }
                    });
                }else{
                    subtitleView.setCompoundDrawables(null, null, null, null);
                }
            }else{
                subtitleView.setVisibility(GONE);
            }
        }

        // Needs both a non-null location and non-empty text; if either is missing, the expcode
        // line is hidden.
        if(expcodeLocation != null && !StringUtils2.isEmpty(expcodeLocation.text)){
            expcodeTitle.setVisibility(VISIBLE);
            expcodeTitle.setText(expcodeLocation.text);
            expcodeTitle.setTextColor(PayConfig.getInstance().getColor("color_sub_title_text"));

            if (!StringUtils2.isEmpty(expcodeLocation.url)) {
                expcodeTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(expcodeLocation.url);
                    }
                });

                Drawable rightDrawable = getResources().getDrawable(PayConfig.getInstance().getDrawableId("pic_right_arrow_vip"));
                // Unlike the subtitle icon, this arrow keeps its intrinsic minimum size.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                expcodeTitle.setCompoundDrawables(null,null,rightDrawable,null);
            }else{
                expcodeTitle.setCompoundDrawables(null,null,null, null);
                // Clearing the listener stops a tap from reusing a url bound by an earlier
                // bindData call.
                expcodeTitle.setOnClickListener(null);
            }
        }else{
            expcodeTitle.setVisibility(GONE);
        }
    }

    // Logged-in users get page type 6 with the url, everyone else page type 1.
    private void openUrl(String url) {
        if (UserInfoHelper.isLogin()) {
            ActionParams jumpParams = new ActionParams();
            jumpParams.url = url;
            ActionRouter.jump(context, 6, jumpParams);
        } else {
            ActionRouter.jump(context, 1, null);
        }
        // Sent in both branches, after the jump has been requested.
        CashierStats.pingbackExpcodeClick(extraKey, extraValue);
    }

}
