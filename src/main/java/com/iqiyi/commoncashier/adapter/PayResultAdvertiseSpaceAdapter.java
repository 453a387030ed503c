/*
 * Renders the marketing cards shown on a pay-result page as RecyclerView rows. In common style the
 * whole market list becomes one row, and that row's layout has one, two or three card slots,
 * chosen by the list size; otherwise each market gets its own single-card row. Every holder's bind
 * fills the card background, logo, two colored text lines and a button, then sends a show pingback
 * for each card. A button click opens the ad by its type (a biz route or an H5 webview). If the
 * card has a coupon link, the first click claims the coupon instead, and the claimed state is kept
 * in the button's view tag. Set the space model, style flag and pay result before the list is laid
 * out, because item count, view type, text order and pingback fields all read them.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.registered.MarchRouter;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfig;
import com.iqiyi.commoncashier.model.PayResultAdSpaceItemModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.model.PayResultGetCouponModel;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.velreren.net.adapter.Callback2;

import java.util.List;

/**
 * 支付成功页广告位Adapter
 */
public class PayResultAdvertiseSpaceAdapter extends RecyclerView.Adapter<PayResultAdvertiseSpaceAdapter.BaseAdSpaceViewHolder> {

    /**
     * View types: TYPE_ONE is a single-card row, used for every row outside common style; TYPE_TWO
     * and TYPE_THREE are common-style rows holding that many cards.
     */
    private static final int TYPE_ONE = 1000;
    private static final int TYPE_TWO = 1001;
    private static final int TYPE_THREE = 1002;

    private static final String TAG = "PayResultAdvertiseSpaceAdapter";

    /**
     * Used for inflating, image loading, string lookup and navigation, so every holder and click
     * path depends on it.
     */
    private Context context;
    /**
     * Passed whole to every bind call, where each holder picks its markets by position or by a
     * fixed index.
     */
    private PayResultAdSpaceModel spaceModel;

    /**
     * Assigned only when setSpaceModel gets a non-null model with a non-null list. A later call
     * with null keeps the previous list here while spaceModel becomes null.
     */
    private List<PayResultAdSpaceItemModel> markets;

    private LayoutInflater inflater;

    /**
     * Switches row grouping, which text goes on the first line, and the rpage sent in pingbacks.
     */
    private boolean commonStyle;

    /**
     * Source of the partner id sent as bzid; when unset, bzid is an empty string.
     */
    private CashierPayResultInternal payResult;

    /**
     * 支付结果页 广告位 VIEWHolder基础类
     */
    class BaseAdSpaceViewHolder extends RecyclerView.ViewHolder {

        public BaseAdSpaceViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only logs. Subclasses call it first, then return early when the model or its market list
         * is null or empty, leaving the views as they were.
         */
        void bind(int position, PayResultAdSpaceModel spaceModel) {
            LogUtil.logDebug(TAG, "baseViewHolder bind");
        }
    }

    /**
     * 一个广告位
     */
    class OneAdSpaceViewHolder extends BaseAdSpaceViewHolder {

        /**
         * Field initializers run after the super constructor has set itemView, so these lookups
         * see the inflated layout.
         */
        private RelativeLayout adSpaceLayout = itemView.findViewById(R.id.p_one_ad_space_rl);
        private ImageView icon = itemView.findViewById(R.id.icon);
        private TextView firstLine = itemView.findViewById(R.id.p_first_line_tv);
        private TextView secondLine = itemView.findViewById(R.id.p_second_line_tv);
        private Button receiveButton = itemView.findViewById(R.id.p_receive_btn);

        public OneAdSpaceViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            super(inflater.inflate(R.layout.p_common_result_one_ad_space_layout, parent, false));
        }

        @Override
        void bind(int position, PayResultAdSpaceModel spaceModel) {
            super.bind(position, spaceModel);
            if (spaceModel == null || spaceModel.markets == null || spaceModel.markets.isEmpty()) {
                return;
            }
            // In non-common style each row position maps to the market at that index. In common
            // style this holder is used only for a one-element list, so position is 0.
            PayResultAdSpaceItemModel spaceItemModel = spaceModel.markets.get(position);

            loadBackground(spaceItemModel.cardBackground, adSpaceLayout);
            // The logo is hidden with GONE on failure so it frees its space, while card
            // backgrounds become INVISIBLE and keep theirs.
            loadBackgroundWithHide(spaceItemModel.logo, icon, true);
            bindTexts(spaceItemModel, firstLine, secondLine, adSpaceLayout);
            bindButton(spaceItemModel, receiveButton);
            bindButtonClick(spaceItemModel, receiveButton);
            reportAdShow(spaceItemModel);
        }
    }


    /**
     * 2个广告位
     */
    class TwoAdSpaceViewHolder extends BaseAdSpaceViewHolder {

        private LinearLayout leftLayout = itemView.findViewById(R.id.p_left_ad_space);
        private ImageView leftIcon = leftLayout.findViewById(R.id.icon);
        private TextView leftFirstLine = leftLayout.findViewById(R.id.p_first_line_tv);
        private TextView leftSecondLine = leftLayout.findViewById(R.id.p_second_line_tv);
        private Button leftButton = leftLayout.findViewById(R.id.p_third_line_btn);

        private LinearLayout rightLayout = itemView.findViewById(R.id.p_right_ad_space);
        private ImageView rightIcon = rightLayout.findViewById(R.id.icon);
        private TextView rightFirstLine = rightLayout.findViewById(R.id.p_first_line_tv);
        private TextView rightSecondLine = rightLayout.findViewById(R.id.p_second_line_tv);
        private Button rightButton = rightLayout.findViewById(R.id.p_third_line_btn);

        public TwoAdSpaceViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_common_result_two_ad_space_layout, parent, false));
        }

        @Override
        void bind(int position, PayResultAdSpaceModel spaceModel) {
            super.bind(position, spaceModel);

            if (spaceModel == null || spaceModel.markets == null || spaceModel.markets.isEmpty()) {
                return;
            }
            // Reads the adapter's markets field, which setSpaceModel fills from the same list.
            // Indices 0 and 1 exist because TYPE_TWO is chosen only for exactly two markets.
            PayResultAdSpaceItemModel leftModel = markets.get(0);

            loadBackground(leftModel.cardBackground, leftLayout);
            loadBackground(leftModel.logo, leftIcon);
            bindTexts(leftModel, leftFirstLine, leftSecondLine, leftLayout);
            reportAdShow(leftModel);

            PayResultAdSpaceItemModel rightModel = markets.get(1);
            loadBackground(rightModel.cardBackground, rightLayout);
            loadBackground(rightModel.logo, rightIcon);
            bindTexts(rightModel, rightFirstLine, rightSecondLine, rightLayout);
            reportAdShow(rightModel);

            // Buttons are bound after both cards' texts and show pingbacks, and each call resets
            // the claim tag to false.
            bindButton(leftModel, leftButton);
            bindButtonClick(leftModel, leftButton);

            bindButton(rightModel, rightButton);
            bindButtonClick(rightModel, rightButton);
        }
    }

    /**
     * 3个广告位
     */
    class ThreeAdSpaceViewHolder extends BaseAdSpaceViewHolder {

        private LinearLayout leftLayout = itemView.findViewById(R.id.p_left_ad_space);
        private ImageView leftIcon = leftLayout.findViewById(R.id.icon);
        private TextView leftFirstLine = leftLayout.findViewById(R.id.p_first_line_tv);
        private TextView leftSecondLine = leftLayout.findViewById(R.id.p_second_line_tv);
        private Button leftButton = leftLayout.findViewById(R.id.p_third_line_btn);

        private LinearLayout midLayout = itemView.findViewById(R.id.p_mid_ad_space);
        private ImageView midIcon = midLayout.findViewById(R.id.icon);
        private TextView midFirstLine = midLayout.findViewById(R.id.p_first_line_tv);
        private TextView midSecondLine = midLayout.findViewById(R.id.p_second_line_tv);
        private Button midButton = midLayout.findViewById(R.id.p_third_line_btn);

        private LinearLayout rightLayout = itemView.findViewById(R.id.p_right_ad_space);
        private ImageView rightIcon = rightLayout.findViewById(R.id.icon);
        private TextView rightFirstLine = rightLayout.findViewById(R.id.p_first_line_tv);
        private TextView rightSecondLine = rightLayout.findViewById(R.id.p_second_line_tv);
        private Button rightButton = rightLayout.findViewById(R.id.p_third_line_btn);

        public ThreeAdSpaceViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_common_result_three_ad_space_layout, parent, false));
        }

        @Override
        void bind(int position, PayResultAdSpaceModel spaceModel) {
            super.bind(position, spaceModel);

            if (spaceModel == null || spaceModel.markets == null || spaceModel.markets.isEmpty()) {
                return;
            }
            // Indices 0 to 2 are valid because TYPE_THREE is chosen only when the list has exactly
            // three markets.
            PayResultAdSpaceItemModel leftModel = spaceModel.markets.get(0);
            loadBackground(leftModel.cardBackground, leftLayout);
            loadBackground(leftModel.logo, leftIcon);
            bindTexts(leftModel, leftFirstLine, leftSecondLine, leftLayout);
            reportAdShow(leftModel);

            PayResultAdSpaceItemModel midModel = spaceModel.markets.get(1);
            loadBackground(midModel.cardBackground, midLayout);
            loadBackground(midModel.logo, midIcon);
            bindTexts(midModel, midFirstLine, midSecondLine, midLayout);
            reportAdShow(midModel);

            PayResultAdSpaceItemModel rightModel = spaceModel.markets.get(2);
            loadBackground(rightModel.cardBackground, rightLayout);
            loadBackground(rightModel.logo, rightIcon);
            bindTexts(rightModel, rightFirstLine, rightSecondLine, rightLayout);
            reportAdShow(rightModel);

            bindButton(leftModel, leftButton);
            bindButtonClick(leftModel, leftButton);

            bindButton(midModel, midButton);
            bindButtonClick(midModel, midButton);

            bindButton(rightModel, rightButton);
            bindButtonClick(rightModel, rightButton);
        }
    }

    /**
     * 构造方法
     */
    public PayResultAdvertiseSpaceAdapter(Context context) {
        this.context = context;
        // The inflater is created once here and shared by all holder constructors.
        this.inflater = LayoutInflater.from(context);
    }

    public void setSpaceModel(PayResultAdSpaceModel spaceModel) {
        this.spaceModel = spaceModel;
        // A null model, or one without markets, leaves the markets field unchanged.
        if (spaceModel != null && spaceModel.markets != null) {
            this.markets = spaceModel.markets;
        }
    }

    public void setCommonStyle(boolean commonStyle) {
        this.commonStyle = commonStyle;
    }

    public void setPayResult(CashierPayResultInternal payResult) {
        this.payResult = payResult;
    }

    @Override
    public int getItemCount() {
        // In common style the row count is 1 when markets is non-empty, otherwise 0. Outside it,
        // one row per market: three markets give 3 rows there and 1 row in common style.
        if (commonStyle) {
            return markets != null && !markets.isEmpty() ? 1 : 0;
        }
        return markets != null ? markets.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-common style always yields TYPE_ONE. In common style, 2 markets give TYPE_TWO and 3
        // give TYPE_THREE, while 4 or more throw IllegalStateException with the position. An empty
        // list gives an item count of 0, so this is not reached for it.
        final int itemCount = markets != null ? markets.size() : 0;
        if (!commonStyle || itemCount == 1) {
            return TYPE_ONE;
        } else if (itemCount == 2) {
            return TYPE_TWO;
        } else if (itemCount == 3) {
            return TYPE_THREE;
        } else {
            throw new IllegalStateException("Invalid view type: " + position);
        }
    }

    @Override
    public BaseAdSpaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_ONE:
                return new OneAdSpaceViewHolder(parent);
            case TYPE_TWO:
                return new TwoAdSpaceViewHolder(parent);
            case TYPE_THREE:
                return new ThreeAdSpaceViewHolder(parent);
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }
    }


    @Override
    public void onBindViewHolder(BaseAdSpaceViewHolder holder, int position) {
        // The holder decides which markets to show. The view type already guarantees the index
        // range it reads.
        holder.bind(position, spaceModel);
    }

    /**
     * Non-hiding variant: a failed load makes the view INVISIBLE, so the card keeps its place in
     * the layout.
     */
    private void loadBackground(String url, View backgroundView) {
        loadBackgroundWithHide(url, backgroundView, false);
    }

    /**
     * An empty url changes nothing, so a reused view keeps its earlier background and visibility.
     * Loading is asynchronous. On success the bitmap becomes the background and the view is made
     * VISIBLE. On error or a null bitmap the view becomes GONE when isHide is true, otherwise
     * INVISIBLE. Only exceptions thrown while starting the load reach the catch.
     */
    private void loadBackgroundWithHide(String url, final View backgroundView, final boolean isHide) {
        try {
            if (!StringUtils2.isEmpty(url)) {
                ImageLoaderManager.loadUrl(context, url, new AbstractImageLoader.ImageLoadListener() {
                    @Override
                    public void onErrorResponse(int i) {
                        //error no show
                        backgroundView.setVisibility(isHide ? View.GONE : View.INVISIBLE);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        if (bitmap != null) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                            backgroundView.setBackgroundDrawable(bitmapDrawable);
                            backgroundView.setVisibility(View.VISIBLE);
                        } else {
                            backgroundView.setVisibility(isHide ? View.GONE : View.INVISIBLE);
                        }
                    }
                });

            }
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "return error data");
        }
    }

    private void bindTexts(PayResultAdSpaceItemModel itemModel, TextView firstLine, TextView secondLine, View adSpace) {
        try {
            if (itemModel != null) {
                String firstText = null;
                String secondText = null;
                int firstTextColor = 0;
                int secondTextColor = 0;

                // Common style puts the title on the first line and the description on the second;
                // otherwise the order is swapped. Both colors are parsed before any setText, so a
                // missing or malformed color string throws here and leaves the views untouched.
                if (commonStyle) {
                    firstText = itemModel.title;
                    firstTextColor = Color.parseColor(itemModel.titleColor);
                    secondText = itemModel.description;
                    secondTextColor = Color.parseColor(itemModel.descriptionColor);
                } else {
                    firstText = itemModel.description;
                    firstTextColor = Color.parseColor(itemModel.descriptionColor);
                    secondText = itemModel.title;
                    secondTextColor = Color.parseColor(itemModel.titleColor);
                }

                firstLine.setText(firstText);
                secondLine.setText(secondText);
                firstLine.setTextColor(firstTextColor);
                secondLine.setTextColor(secondTextColor);
                adSpace.setVisibility(View.VISIBLE);
            } else {
                // A null item hides the card but keeps its space.
                adSpace.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            LogUtil.logWarn(TAG, "data error");
        }
    }

    /**
     * With a non-empty name, the button gets that text and color, and its background is loaded
     * from the item. A failed image load keeps the layout's default background. If the color fails
     * to parse, the text is already set but the color and background are not. With an empty name
     * the button shows the p_ok string.
     */
    private void bindButton(final PayResultAdSpaceItemModel model, final Button button) {
        try {
            if (model != null && button != null) {
                if (!StringUtils2.isEmpty(model.btnNane)) {
                    button.setText(model.btnNane);
                    button.setTextColor(Color.parseColor(model.buttonNameColor));
                    ImageLoaderManager.loadUrl(context, model.buttonBackgroud, new AbstractImageLoader.ImageLoadListener() {
                        @Override
                        public void onErrorResponse(int i) {

                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            if (bitmap != null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                button.setBackgroundDrawable(bitmapDrawable);
                            }
                        }
                    });
                } else {
                    if (context != null) {
                        button.setText(context.getString(R.string.p_ok));
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "data error");
        }
    }

    private void bindButtonClick(final PayResultAdSpaceItemModel model, final Button button) {
        // Every bind resets the tag to false, so a rebound row starts again in the claim state.
        button.setTag(false); // true: 领取成功状态，跳转; false: 领取操作状态
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(model, button);
            }
        });
    }

    private void handleButtonClick(PayResultAdSpaceItemModel model, Button button) {
        // Without a coupon link, each click opens the ad. With one, the first click (tag false)
        // requests the coupon, and only after a successful claim sets the tag to true does a later
        // click open the ad.
        if (StringUtils2.isEmpty(model.couponsLink)) {
            dispatchAdClick(context, model); // 没有领券操作，直接跳广告
        } else { // 有领券操作
            // The cast relies on bindButtonClick having stored a Boolean in the tag.
            boolean directClick = (boolean) button.getTag();
            if (directClick) {
                dispatchAdClick(context, model);
            } else { // 首次点击，进行领券操作
                checkCoupon(model, button);
            }
        }
    }

    private void checkCoupon(final PayResultAdSpaceItemModel model, final Button button) {
        if (model != null && !StringUtils2.isEmpty(model.couponsLink)) {
            CashierRequests.createCouponRequest(model.couponsLink).enqueue(new Callback2<PayResultGetCouponModel>() {
                @Override
                public void onResponse(PayResultGetCouponModel response) {
                    // A response whose code equals this literal switches the button to the enabled
                    // "go to use" state with tag true. Any other response, including null,
                    // disables the button with the p_has_been_looted text.
                    if (response != null && "A00000".equals(response.code)) { // 领取成功
                        button.setTag(true);
                        button.setEnabled(true);
                        button.setText(context.getString(R.string.p_go_to_use));
                    } else { // 领取失败
                        button.setEnabled(false);
                        button.setText(context.getString(R.string.p_has_been_looted));
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    // A network error only logs. The button keeps its tag false and stays
                    // clickable, so another tap sends the request again.
                    LogUtil.logDebug(TAG, e.toString());
                }
            });
            // The claim pingback is sent as soon as the request is queued, before any response.
            // The index is the market count, so three markets give block "marketing_3"; a null
            // list gives "marketing_1".
            reportMarketingClick(String.valueOf(markets != null ? markets.size() : 1), model);
        }
    }

    private void dispatchAdClick(Context context, PayResultAdSpaceItemModel model) {
        if (model == null) {
            return;
        }
        // A null type is treated as empty and falls to the default branch, which only shows a
        // toast.
        String type = model.type != null ? model.type : "";
        switch (type) {
            case "biz":
                // 业务类型，跳转对应的页面
                openBizAd(model);
                break;
            case "h5":
                //跳转H5
                openH5Ad(model);
                break;
            default:
                ToastHelper.showToast(context, "type is wrong");
                break;
        }

        // Sent after every dispatch, including the toast case, with the same block index rule as
        // the claim pingback.
        reportMarketingShow(String.valueOf(markets != null ? markets.size() : 1), model);
    }

    private void openBizAd(PayResultAdSpaceItemModel model) {
        // Routing needs a context and a non-empty bizData; otherwise the click does nothing.
        boolean canClick = (context != null && model != null && !StringUtils2.isEmpty(model.bizData));
        if (canClick) {
            MarchRouter.getInstance().handleRegisterUrl(context, model.bizData);
        }
    }

    private void openH5Ad(PayResultAdSpaceItemModel model) {
        boolean canClick = (context != null && model != null && !StringUtils2.isEmpty(model.H5Link));
        if (canClick) {
            // The H5 link is passed as the PayConfig's fromPage, which BaseInfoUtils uses to open
            // the webview.
            PayConfig.Builder builder = new PayConfig.Builder();
            builder.setFromPage(model.H5Link);
            PayConfig payConfig = builder.build();
            BaseInfoUtils.toWebview(context, payConfig);
        }
    }

    private String getPartnerId() {
        if (payResult != null) {
            return payResult.getPartner();
        }
        return "";
    }

    //营销模块领券点击
    private void reportMarketingClick(String index, PayResultAdSpaceItemModel model) {
        // Each report sends two pingbacks with the same t, rpage, block, rseat and bzid. This
        // first one sends CashierConfig.business as bstp; the second sends business and bstp as
        // separate fields.
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rpage", getRpage())
                .addParam("bstp", CashierConfig.business)
                .addParam("block", "marketing_" + index)
                .addParam("rseat", getRseat(model) + "_use")
                .addParam("bzid", getPartnerId()).send();
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", getRpage())
                .addParam("business", CashierConfig.business)
                .addParam("bstp", CashierConfig.bstp)
                .addParam("block", "marketing_" + index)
                .addParam("rseat", getRseat(model) + "_use")
                .addParam("bzid", getPartnerId()).sendActPingback();
    }

    //营销模块广告点击
    private void reportMarketingShow(String index, PayResultAdSpaceItemModel itemModel) {
        // Same pair as the claim report, but with the bare rseat and no "_use" suffix.
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rpage", getRpage())
                .addParam("bstp", CashierConfig.business)
                .addParam("block", "marketing_" + index)
                .addParam("rseat", getRseat(itemModel))
                .addParam("bzid", getPartnerId()).send();
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", getRpage())
                .addParam("business", CashierConfig.business)
                .addParam("bstp", CashierConfig.bstp)
                .addParam("block", "marketing_" + index)
                .addParam("rseat", getRseat(itemModel))
                .addParam("bzid", getPartnerId()).sendActPingback();
    }

    /**
     * A null item gives an empty string; otherwise the item's rseat is returned as stored, which
     * may itself be null.
     */
    private String getRseat(PayResultAdSpaceItemModel itemModel) {
        if (itemModel != null) {
            return itemModel.rseat;
        }
        return "";
    }

    //广告位pingback
    private void reportAdShow(PayResultAdSpaceItemModel model) {
        // Uses t 21 with the item's rseat as block and sends no rseat field. It is sent on every
        // bind, so rebinding a row sends it again.
        PingbackHelper.altActPingback()
                .addParam("t", "21")
                .addParam("rpage", getRpage())
                .addParam("bstp", CashierConfig.business)
                .addParam("block", getRseat(model))
                .addParam("bzid", getPartnerId()).send();
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", getRpage())
                .addParam("business", CashierConfig.business)
                .addParam("bstp", CashierConfig.bstp)
                .addParam("block", getRseat(model))
                .addParam("bzid", getPartnerId()).sendActPingback();
    }

    /**
     * The page name follows commonStyle, so toggling the style changes rpage in every pingback
     * this adapter sends.
     */
    private String getRpage() {
        if (commonStyle) {
            return "common_cashier_result";
        } else {
            return "qidou_cashier_result";
        }
    }

}
