/*
 * Shows a VIP welfare section: a title, an optional link to more, and tiles laid out two per
 * horizontal row. The constructor must run before setData, because it inflates the views and
 * resets the static itemIndex. setData builds a WelfareItem for each activity. Each tile loads its
 * picture, binds its texts, wires its button and sends a block pingback. itemIndex gives each tile
 * its position for that pingback and for the click pingback.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultPingback;

import java.util.List;

import static com.iqiyi.vipcashier.retain.PayViewUtils.handleJump;
import static com.iqiyi.vipcashier.retain.PayViewUtils.isNotEmpty;
import static com.iqiyi.vipcashier.retain.PayViewUtils.setTextOrGone;
import static com.iqiyi.vipcashier.retain.PayViewUtils.setTextOrInvisible;

public class PayResultVipWelfareView extends RelativeLayout {
    private TextView titleView;
    private LinearLayout welfareContainer;
    private TextView moreWelfareView;
    /**
     * Static and shared by all instances. It is reset only when a view is constructed, not in
     * setData, and each WelfareItem's bindData reads and then bumps it.
     */
    private static int itemIndex = 0;
    private String pageTag = "";

    public PayResultVipWelfareView(Context context, String pageTag) {
        super(context);
        this.pageTag = pageTag;
        initView(context);
    }

    public void setData(final VipPayResultData.Welfare modelItemData){
        if (modelItemData != null) {
            setTextOrInvisible(modelItemData.name, titleView);
            titleView.setBackgroundResource(ResourceConfig.getInstance().getDimen("exclusive_gift"));
            // The link shows only when rightText is non-empty. A click opens a web view built from
            // rightUrl.
            if (!TextUtils.isEmpty(modelItemData.rightText)) {
                setTextOrInvisible(modelItemData.rightText, moreWelfareView);
                moreWelfareView.setVisibility(VISIBLE);
                moreWelfareView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayConfig payConfig = new PayConfig.Builder()
                                .setFromPage(modelItemData.rightUrl)
                                .build();
                        BaseInfoUtils.toWebview(v.getContext(), payConfig);
                        PayResultPingback.sendBoonSeeMoreRseatPingback(pageTag);
                    }
                });
            } else {
                moreWelfareView.setVisibility(GONE);
            }

            // When the activity list is empty the title and the link are both hidden below, even
            // if the link was just made visible.
            if (isNotEmpty(modelItemData.activityList)) {
                List<VipPayResultData.ActivityItem> resultOffersBeans = modelItemData.activityList;
                int size = resultOffersBeans.size();
                // 每两个条目包裹在一个水平的LinearLayout中
                for (int i = 0; i < size; i += 2) {
                    LinearLayout linearLayout;
                    List<VipPayResultData.ActivityItem> itemList;
                    // The last row takes whatever is left. Example: 5 items give rows [0,2), [2,4)
                    // and [4,5), so the last row holds one tile.
                    if (i + 2 <= size) {
                        itemList = resultOffersBeans.subList(i, i + 2);
                    } else {
                        itemList = resultOffersBeans.subList(i, size);
                    }
                    if (itemList.isEmpty()) {
                        continue;
                    }
                    // Each row is a new horizontal LinearLayout, and each tile sets its own fixed
                    // width.
                    linearLayout = new LinearLayout(getContext());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    if (itemList.size() == 2) {
                        for (int j = 0; j < 2; j++) {
                            linearLayout.addView(new WelfareItem(getContext(), itemList.get(j), pageTag).getView());
                        }
                    } else if ( itemList.size() == 1) {
                        linearLayout.addView(new WelfareItem(getContext(), itemList.get(0), pageTag).getView());
                    }
                    welfareContainer.addView(linearLayout);
                }
            } else {
                titleView.setVisibility(GONE);
                moreWelfareView.setVisibility(GONE);
            }
        }
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        // Resetting here makes tile positions count from 0 for each newly constructed view.
        itemIndex = 0;
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_result_vip_welfare_layout, this);
        titleView = layout.findViewById(R.id.pay_vip_welfare_title);
        welfareContainer = layout.findViewById(R.id.pay_welfare_lnl);
        moreWelfareView = layout.findViewById(R.id.pay_more_welfare);
    }

    public PayResultVipWelfareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultVipWelfareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    static class WelfareItem {
        LinearLayout itemView;
        ImageView imageView;
        TextView titleView;
        TextView subTitleView;
        TextView receiveButton;
        VipPayResultData.ActivityItem itemData;
        Context context;
        String pageTag;

        public WelfareItem(Context context, VipPayResultData.ActivityItem itemData, String pageTag) {
            this.context = context;
            this.pageTag = pageTag;
            this.itemData = itemData;
            // Two tiles share the screen width after 14 dp is taken off. Example: a 1080 px screen
            // at density 3 gives (1080 - 42) / 2 = 519 px.
            int itemWidth = (StringUtils2.getScreenWidth(context) - StringUtils2.dipToPx(context, 14)) / 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.p_result_vip_welfare_item_layout, null);
            layout.setLayoutParams(layoutParams);
            itemView = layout;
            initViews();
        }

        private View getView() {
            return itemView;
        }

        private void initViews() {
            imageView = itemView.findViewById(R.id.pay_vip_welfare_img);
            titleView = itemView.findViewById(R.id.pay_vip_welfare_title);
            subTitleView = itemView.findViewById(R.id.pay_vip_welfare_sub_title);
            receiveButton = itemView.findViewById(R.id.pay_vip_welfare_receive);
            bindData();
        }

        private void bindData() {
            if (itemData != null) {
                if (!TextUtils.isEmpty(itemData.pictureUrl)) {
                    // The URL is stored as the view's tag before ImageLoaderManager.load, which is
                    // given only the view. An empty URL skips loading.
                    imageView.setTag(itemData.pictureUrl);
                    ImageLoaderManager.load(imageView);
                }
                setTextOrInvisible(itemData.mainTitle, titleView);
                setTextOrInvisible(itemData.childTitle, subTitleView);
                setTextOrGone(receiveButton, itemData.buttonText);
                // Read before itemIndex is bumped below, so the click pingback and the block
                // pingback for this tile carry the same index.
                final int position = itemIndex;
                receiveButton.setTextColor(ResourceConfig.getInstance().getColor("result_bottom_btn_text_color"));
                BackgroundUtils.setGradientRoundBackground(receiveButton, ResourceConfig.getInstance().getColor("result_bottom_btn_back_color_1"), ResourceConfig.getInstance().getColor("result_bottom_btn_back_color_2"), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f));
                receiveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleJump(v.getContext(), itemData.buttonParamType, itemData.buttonParam);
                        // position is captured when the tile is built, so it reports this
                        // tile's position.
                        PayResultPingback.sendBoonRseatPingback(itemData.statisticsNo, pageTag, position);
                    }
                });
                // Sent when the tile is built, once per tile.
                PayResultPingback.sendBoonBlockPingback(itemIndex, pageTag, itemData.statisticsNo);
                itemIndex = itemIndex + 1;
            }
        }
    }
}
