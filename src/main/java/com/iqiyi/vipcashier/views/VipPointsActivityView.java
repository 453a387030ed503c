/*
 * Shows one points-activity row for a cashier product, with an on/off switch and an optional tip
 * bubble. bindData picks the product's first activity of type 0 and fills the row. It restores the
 * switch state remembered per skuCode and may show a bubble while the switch is off. Tapping the
 * switch on starts a points query; its result decides whether the switch ends up on, and it fills
 * minusFee, minusType and detailedPromotion for the getters. The LoadingListener is asked to show
 * and dismiss loading around the query, and gets onStateChanged whenever the switch state is
 * settled.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.utils.DateUtils;
import com.iqiyi.basepay.utils.SharedPrefUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.utils.ViewStyleUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.model.PointsActivityModel;
import com.iqiyi.vipcashier.model.ProductItem;
import com.iqiyi.vipcashier.model.QueryUserPointsParam;
import com.iqiyi.vipcashier.model.QueryUserPointsResult;
import com.iqiyi.vipcashier.request.VipPointsQueryRequestBuilder;
import com.iqiyi.vipcashier.util.TipDialogUtils;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.List;

public class VipPointsActivityView extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private View dividerView;
    private TextView titleView;
    private View infoButton;
    private ImageView iconView;
    private TextView desc1View;
    private TextView desc2View;
    private View switchView;

    private boolean switchOn;
    @NonNull
    private HashMap<String, Boolean> switchStates = new HashMap<>();
    private String lastCashierId = "";
    @NonNull
    private HashMap<String, Boolean> bubbleShown = new HashMap<>();
    private String activityTypes;

    private String abTest;
    private String fc;
    private String fv;

    /**
     * minusFee and minusType are reset to 0 by each bindData; these three are filled only from a
     * points query response.
     */
    private int minusFee;
    private int minusType;
    private String detailedPromotion;

    private ProductItem cashierInfo;
    private PointsActivityModel activityModel;

    /**
     * May be null; every use below checks for null first.
     */
    private LoadingListener callback;
    private PopupWindow popupWindow;

    public interface LoadingListener{
        void showLoading();
        void dismissLoading();
        void onStateChanged();
    }

    public void setCallback(LoadingListener callback) {
        this.callback = callback;
    }

    public VipPointsActivityView(Context context) {
        super(context);
        initViews();
    }

    public VipPointsActivityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipPointsActivityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Inflating with a parent attaches the layout and returns that parent, so rootView is this
        // view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_points_activity, this);
        dividerView = rootView.findViewById(R.id.divider_line);
        titleView = rootView.findViewById(R.id.act_title);
        infoButton = rootView.findViewById(R.id.act_info_btn);
        // Both the info button and the switch route to onClick, which dispatches on the view id.
        infoButton.setOnClickListener(this);
        iconView = rootView.findViewById(R.id.act_icon);
        desc1View = rootView.findViewById(R.id.act_desc1);
        desc2View = rootView.findViewById(R.id.act_desc2);
        switchView = rootView.findViewById(R.id.act_switch);
        switchView.setOnClickListener(this);

        // Runs after the lookups above because it sets colours and backgrounds on those views.
        applyTheme();
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void applyTheme(){
        rootView.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        dividerView.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color1"));
        titleView.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
        desc1View.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color2"));
        ViewStyleUtils.setBackgroundUrl(getContext(), infoButton, ThemeManager.getInstance().getImageUrl("url_info"));
        // The switch image follows the current switchOn, so calling this after a state change
        // keeps the image in step.
        ViewStyleUtils.setBackgroundUrl(getContext(), switchView, ThemeManager.getInstance().getImageUrl(switchOn ? "pic_vip_switch_on":"pic_vip_switch_off"));
    }

    public void bindData(final ProductItem product, String abTest, String fc, String fv){
        if (product == null)
            return;
        // Closes any bubble left from a previously bound product before the row is rebound.
        dismissPopup();
        this.abTest = abTest;
        this.fc = fc;
        this.fv = fv;
        this.cashierInfo = product;
        this.activityModel = null;
        minusFee = 0;
        minusType = 0;
        // Only the first activity with activityType 0 is used; for types [1, 0, 0] the second item
        // is chosen and the rest are ignored.
        if (product.pointsActivities != null && product.pointsActivities.size() > 0){
            for (PointsActivityModel item : product.pointsActivities){
                if (item.activityType == 0){
                    activityModel = item;
                    activityTypes = item.activityType + "";
                    break;
                }
            }
        }
        // With no matching activity the whole row is hidden, and no switch state, callback or
        // pingback is touched.
        if (activityModel == null){
            setVisibility(GONE);
            return;
        }else {
            setVisibility(VISIBLE);
        }
        titleView.setText(activityModel.title);
        boolean isDarkMode = ApiEnvironment.isDarkMode(getContext());
        // loadImage is given only the view, so the URL chosen for dark or light mode is passed
        // through its tag.
        iconView.setTag(isDarkMode ? activityModel.darkModeIcon : activityModel.lightModeIcon);
        ImageLoader.loadImage(iconView);
        desc1View.setText(activityModel.firstHalfPromotion);
        desc2View.setText(activityModel.latterHalfPromotion);
        if (CommonUtils.isEmpty(activityModel.tips)){
            infoButton.setVisibility(GONE);
        }else {
            infoButton.setVisibility(VISIBLE);
        }
        // lastCashierId starts as "", so the first bind with a non-empty cashierId clears the
        // still-empty map; rebinding the same cashierId keeps every stored state.
        if (lastCashierId != null && !lastCashierId.equals(product.cashierId)){
            // 切换了商品， 清空开关状态， 使用默认值
            switchStates.clear();
        }
        lastCashierId = product.cashierId;
        // The first time a skuCode is seen, the default comes from buttonSwitchOpen == 1 and is
        // stored, so later binds reuse it rather than the server default.
        if (switchStates.containsKey(activityModel.skuCode)){
            switchOn = switchStates.get(activityModel.skuCode);
        }else {
            switchOn = activityModel.buttonSwitchOpen == 1;
            switchStates.put(activityModel.skuCode, switchOn);
        }
        // Fires on every bind that shows the row, even when the state did not change.
        if (callback != null){
            callback.onStateChanged();
        }

        // The bubble is considered only while the switch is off.
        if (switchOn){
            ViewStyleUtils.setBackgroundUrl(getContext(), switchView, ThemeManager.getInstance().getThemedImageUrl("pic_vip_switch_on"));
        }else {
            ViewStyleUtils.setBackgroundUrl(getContext(), switchView, ThemeManager.getInstance().getImageUrl("pic_vip_switch_off"));
            // Once the bubble was shown for this product the show pingback is sent and the method
            // returns here.
            if (bubbleShown.containsKey(product.cashierId) && bubbleShown.get(product.cashierId)) {
                StatisticsSender.sendPointsActivityShow();
                return;
            }
            // The day string and a shown-count are kept in shared preferences, so the daily limit
            // holds across view instances.
            String currentDate = DateUtils.format(System.currentTimeMillis() + "", "yyyy-MM-dd");
            final String lastDate = SharedPrefUtils.getString(getContext(), "SP_KEY_LAST_SHOW_VIP_POINTS_BUBBLE_DATE", "", false);
            final int showTimes = Integer.parseInt(SharedPrefUtils.getString(getContext(), "SP_KEY_SHOW_VIP_POINTS_BUBBLE_TIMES_IN_DATE", "0", false) + "");
            // Example with bubbleFrequency 2: lastDate is today and showTimes is 1, so the bubble
            // shows and the count becomes 2; at showTimes 2 it is skipped; on a new day it shows
            // and the count resets to 1.
            if (CommonUtils.isEmpty(lastDate) || !lastDate.equals(currentDate) || showTimes < activityModel.bubbleFrequency) {
                final String today = currentDate;
                // Deferred through the message queue, so the popup is shown after this bind
                // returns; showBubble then uses the view's width for its offset.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showBubble(activityModel.bubbleText);
                        bubbleShown.put(product.cashierId, true);
                        // lastDate was read before posting; the same day increments the stored
                        // count, and any other or empty date restarts it at 1.
                        if (lastDate.equals(today)){
                            SharedPrefUtils.putString(getContext(), "SP_KEY_SHOW_VIP_POINTS_BUBBLE_TIMES_IN_DATE" , (showTimes + 1) + "", false);
                        }else {
                            SharedPrefUtils.putString(getContext(), "SP_KEY_SHOW_VIP_POINTS_BUBBLE_TIMES_IN_DATE" , 1 + "", false);
                        }
                        SharedPrefUtils.putString(getContext(), "SP_KEY_LAST_SHOW_VIP_POINTS_BUBBLE_DATE", today, false);
                    }
                });
            }
        }
        // The show pingback is sent on every bind that makes the row visible, whatever the switch
        // state.
        StatisticsSender.sendPointsActivityShow();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tips show a dialog only when they contain a newline: "Rules\nA\nB" gives title "Rules"
        // and content "A\nB"; tips with no newline do nothing.
        if (viewId == R.id.act_info_btn){
            String tips = activityModel.tips;
            if (!CommonUtils.isEmpty(tips) && tips.contains("\n")){
                int pos = tips.indexOf("\n");
                String title = tips.substring(0, pos);
                String content = tips.substring(pos + 1);
                TipDialogUtils.show(getContext(), title , content);
            }
        }else if (viewId == R.id.act_switch){
            // Turning on is not immediate: the switch is disabled to block repeated taps, and
            // handleUserPointsResult decides the final state when the query returns.
            if (!switchOn){
                switchView.setEnabled(false);
                getUserPointsInfo();
                StatisticsSender.sendSwitchOnClick();
            }else {
                // Turning off is local, with no request; the stored per-skuCode state and the
                // listener are updated at once.
                switchOn = false;
                switchStates.put(activityModel.skuCode, switchOn);
                ViewStyleUtils.setBackgroundUrl(getContext(), switchView, ThemeManager.getInstance().getImageUrl("pic_vip_switch_off"));
                if (callback != null){
                    callback.onStateChanged();
                }
                StatisticsSender.sendSwitchOffClick();
            }
        }else if (viewId == R.id.close_icon){
            dismissPopup();
        }
    }

    private void getUserPointsInfo() {
        if (callback != null){
            callback.showLoading();
        }

        QueryUserPointsParam queryParam = new QueryUserPointsParam();
        // When type is "1" the query sends renewAmount; otherwise it sends amount.
        if ("1".equals(cashierInfo.type)){
            queryParam.amount = cashierInfo.renewAmount + "";
        }else {
            queryParam.amount = cashierInfo.amount + "";
        }
        queryParam.pid = cashierInfo.pid;
        queryParam.payAutoRenew = cashierInfo.payAutoRenew;
        queryParam.activityType = activityModel.activityType + "";
        queryParam.abTest = abTest;
        queryParam.fc = fc;
        queryParam.fv = fv;
        // The boolean is sent as the string "true" or "false".
        queryParam.upgradeAll = (cashierInfo.upgradeAll) ? "true" : "false";
        VipPointsQueryRequestBuilder.buildPointsQueryRequest(queryParam).sendRequest(new INetworkCallback<QueryUserPointsResult>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (callback != null){
                    callback.dismissLoading();
                }
                // On a network error the switch is re-enabled and left off, with no state change
                // and no onStateChanged.
                switchView.setEnabled(true);
            }

            @Override
            public void onResponse(QueryUserPointsResult httpResp) {
                if (callback != null){
                    callback.dismissLoading();
                }
                handleUserPointsResult(httpResp);
                StatisticsSender.sendPointsQueryResponse();
            }
        });
    }

    private void handleUserPointsResult(QueryUserPointsResult httpResp) {
        // The switch is re-enabled first, so a null response still leaves it tappable and in the
        // off state.
        switchView.setEnabled(true);
        if (httpResp == null)
            return;

        minusFee = httpResp.minusFee;
        minusType = httpResp.minusType;
        detailedPromotion = httpResp.detailedPromotion;

        // canAttend alone decides the state; when it is false, the server's limitReason is shown
        // as a toast.
        if (httpResp.canAttend){
            switchOn = true;
            ViewStyleUtils.setBackgroundUrl(getContext(), switchView, ThemeManager.getInstance().getThemedImageUrl("pic_vip_switch_on"));
        }else {
            switchOn = false;
            ViewStyleUtils.setBackgroundUrl(getContext(), switchView, ThemeManager.getInstance().getImageUrl("pic_vip_switch_off"));
            PayToast.show(getContext(), httpResp.limitReason);
        }
        // Stored per skuCode so a later bindData of the same cashier restores the queried result.
        switchStates.put(activityModel.skuCode, switchOn);
        if (callback != null){
            callback.onStateChanged();
        }
    }

    public String getActivityTypes() {
        return activityTypes;
    }

    /**
     * Returns minusType.
     */
    public int getMinisType() {
        return minusType;
    }

    public int getMinusFee() {
        return minusFee;
    }

    public String getDetailedPromotion() {
        return detailedPromotion;
    }

    public void showBubble(String text){
        // One PopupWindow is reused across calls, but its content is inflated again on each call.
        if (popupWindow == null){
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup popView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.p_vip_points_activity_pop, null);
        popupWindow.setContentView(popView);
        ImageView topPic = (ImageView)popView.findViewById(R.id.top_pic);
        ViewStyleUtils.setBackgroundUrl(getContext(), topPic, ThemeManager.getInstance().getImageUrl("pic_vip_points_act_bubble_top"));
        View closeIcon = popView.findViewById(R.id.close_icon);
        ViewStyleUtils.setBackgroundUrl(getContext(), closeIcon, ThemeManager.getInstance().getImageUrl("pic_vip_points_act_bubble_close"));
        closeIcon.setOnClickListener(this);
        View contentLayout =  popView.findViewById(R.id.content);
        ViewStyleUtils.setRoundedBackground(contentLayout, ThemeManager.getInstance().getColor("color_vip_points_activity_bubble_bg"), 6f, 0f, 6f, 6f);
        TextView tv =  popView.findViewById(R.id.content_text);
        tv.setText(text);
        tv.setTextColor(ThemeManager.getInstance().getColor("color_vip_points_activity_bubble_text"));
        View contentView = popupWindow.getContentView();
        // Measured with UNSPECIFIED specs so the bubble's width is known before showing, since the
        // x offset needs it.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(popupWindow.getWidth()), View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(popupWindow.getHeight()), View.MeasureSpec.UNSPECIFIED));
        int location[] = new int[2];
        getLocationOnScreen(location);
        // Clipping is off so the bubble can be drawn past the window edges with the negative
        // offsets below.
        popupWindow.setClippingEnabled(false);
        // With a 1000px row, a 300px bubble and 37.5dp = 100px, x = 1000 - 100 - 300 = 600, so the
        // bubble's right edge sits 100px in from the row's right edge; y = -7dp lifts it over the
        // row's bottom.
        popupWindow.showAsDropDown(this, (getWidth() - CommonUtils.dip2px(getContext(), 37.5f) - contentView.getMeasuredWidth()), -CommonUtils.dip2px(getContext(), 7f));
        // Closes the bubble after 5 seconds; if the bubble was already closed, dismissPopup does
        // nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
            }
        }, 1000 * 5); // 5s后消失
    }

    public void dismissPopup(){
        // Does nothing when no popup was ever created or it is not showing.
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

}
