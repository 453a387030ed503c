/*
 * Shows one titled group of gift rows for each activity module and lets long groups fold. The
 * constructor inflates the frame and finds rootLayout, so it must run before setData. setData then
 * appends one group per non-empty module, building a GiftItem for each activity. A group with more
 * than three items shows its first three and an arrow that toggles between all items and the first
 * three. The static itemIndex is shared by all instances and GiftItems: it is reset per module and
 * read and bumped by each GiftItem, which gives every row its position for the block and click
 * pingbacks.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultPingback;

import java.util.ArrayList;
import java.util.List;

import static com.iqiyi.vipcashier.retain.PayViewUtils.handleJump;
import static com.iqiyi.vipcashier.retain.PayViewUtils.isNotEmpty;
import static com.iqiyi.vipcashier.retain.PayViewUtils.setTextOrGone;
import static com.iqiyi.vipcashier.retain.PayViewUtils.setTextOrInvisible;

public class PayResultExclusiveGiftView extends RelativeLayout {
    private LinearLayout rootLayout;
    private String pageTag;
    private Context context;
    /**
     * Static, so every instance and every GiftItem share it. setData resets it to 0 per module and
     * each GiftItem takes it as its position before bindData bumps it, so positions restart at 0
     * in each group.
     */
    private static int itemIndex = 0;

    public PayResultExclusiveGiftView(Context context, String pageTag) {
        super(context);
        this.pageTag = pageTag;
        initView(context);
    }

    public PayResultExclusiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultExclusiveGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context content) {
        if (content == null) {
            return;
        }
        context = content;
        // Inflating with this as the root attaches the frame to the view; rootLayout is the
        // container that receives one group view per module.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(content).inflate(R.layout.p_result_exclusive_gift, this);
        rootLayout = layout.findViewById(R.id.pay_exclusive_root);
    }

    /**
     * Appends and never removes, so a second call adds its groups after the first ones. A null or
     * empty list adds nothing, and a module with an empty activityList adds no group.
     */
    public void setData(List<VipPayResultData.ActivityModule> exclusiveGifts) {
        if (isNotEmpty(exclusiveGifts)) {
            for (int i = 0; i < exclusiveGifts.size(); i++){
                itemIndex = 0;
                VipPayResultData.ActivityModule modelItemData = exclusiveGifts.get(i);
                final List<VipPayResultData.ActivityItem> dataList = modelItemData.activityList;
                if (isNotEmpty(dataList)) {
                    // Filled only when a module has more than three items; in the three-or-fewer
                    // branch it stays empty, and that branch also hides the arrow that would read
                    // it.
                    final List<GiftItem> resultGiftItemList = new ArrayList<>();
                    LinearLayout viewLayout = (LinearLayout) RelativeLayout.inflate(context, R.layout.p_result_exclusive_gift_layout, null);
                    final LinearLayout container = (LinearLayout) viewLayout.findViewById(R.id.pay_exclusive_gift_lnl);
                    TextView title = (TextView) viewLayout.findViewById(R.id.pay_exclusive_gift);
                    title.setVisibility(VISIBLE);
                    setTextOrInvisible(modelItemData.name, title);
                    title.setBackgroundResource(ResourceConfig.getInstance().getDimen("exclusive_gift"));
                    final TextView arrowView = (TextView) viewLayout.findViewById(R.id.pay_expand_arrow);
                    // isExpand holds what the next click does: it starts true, so the first click
                    // shows every item and switches the label to fold. Folding re-adds items 0 to
                    // 2 of the same GiftItem objects, so no rows are rebuilt and no new block
                    // pingbacks are sent. Indexing 0 to 2 relies on the list holding more than
                    // three items, which holds because the arrow is only visible in that branch.
                    arrowView.setOnClickListener(new View.OnClickListener() {
                        boolean isExpand = true;
                        @Override
                        public void onClick(View v) {
                            if (isExpand) {
                                // The same GiftItem views are added again, and a view that still
                                // has a parent cannot be added elsewhere, so the container is
                                // emptied first.
                                container.removeAllViews();
                                for (GiftItem item : resultGiftItemList) {
                                    container.addView(item.getView());
                                }
                                setToggleText(context, R.string.p_result_fold, R.drawable.p_result_fold_arrow, arrowView);
                            } else {
                                container.removeAllViews();
                                for (int i = 0; i < 3; i++) {
                                    container.addView(resultGiftItemList.get(i).getView());
                                }
                                setToggleText(context, R.string.p_result_expand, R.drawable.p_result_expand_arrow, arrowView);
                            }
                            isExpand = !isExpand;
                        }
                    });

                    // Example: 5 items build all five GiftItems now (positions 0 to 4, five block
                    // pingbacks), show the first three and make the arrow visible; 3 items are
                    // added directly and the arrow is hidden.
                    if (dataList.size() <= 3) {
                        for (VipPayResultData.ActivityItem item : dataList) {
                            container.addView(new GiftItem(getContext(), item, pageTag).getView());
                        }
                        arrowView.setVisibility(GONE);
                    } else {
                        for (VipPayResultData.ActivityItem item : dataList) {
                            resultGiftItemList.add(new GiftItem(getContext(), item, pageTag));
                        }
                        for (int j = 0; j < 3; j++) {
                            container.addView(resultGiftItemList.get(j).getView());
                        }
                        arrowView.setVisibility(VISIBLE);
                    }
                    rootLayout.addView(viewLayout);
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set here to 40 by 40
     * px; the drawable goes on the right of the text with 6 px of padding.
     */
    private void setToggleText(Context context, int toggleStringId, int drawableResId, TextView toggleView) {
        setTextOrInvisible(context.getString(toggleStringId), toggleView);
        Drawable drawable = getResources().getDrawable(drawableResId);
        if (drawable != null) {
            drawable.setBounds(0, 0, 40, 40);
        }
        toggleView.setCompoundDrawables(null, null, drawable, null);
        toggleView.setCompoundDrawablePadding(6);
    }

    /**
     * One gift row. The constructor inflates the row, and initViews finds its views, wires the
     * receive button and then calls bindData to fill the texts and send the block pingback.
     */
    static class GiftItem {
        Context context;
        String pageTag;
        RelativeLayout itemView;
        TextView titleView;
        TextView subTitleView;
        TextView receiveButton;
        VipPayResultData.ActivityItem itemData;

        GiftItem(Context context, VipPayResultData.ActivityItem itemData, String pageTag) {
            this.itemData = itemData;
            this.pageTag = pageTag;
            this.context = context;
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_result_exclusive_gift_item_layout, null);
            itemView = layout;
            initViews();
        }

        private void bindData() {
            if (itemData != null) {
                setTextOrInvisible(itemData.mainTitle, titleView);
                setTextOrGone(subTitleView, itemData.childTitle);
                setTextOrGone(receiveButton, itemData.buttonText);
                // Sent once when the row is built, not when it is shown, so in a group of more
                // than three the rows hidden behind the arrow are reported too.
                PayResultPingback.sendGiftBlockPingback(itemIndex, pageTag, itemData.statisticsNo);
                itemIndex = itemIndex + 1;
            }
        }

        private void initViews() {
            titleView = itemView.findViewById(R.id.pay_title);
            subTitleView = itemView.findViewById(R.id.pay_sub_title);
            receiveButton = itemView.findViewById(R.id.pay_receive);
            // Read before bindData bumps itemIndex, so the click pingback gets the same index as
            // this row's block pingback.
            final int position = itemIndex;
            receiveButton.setTextColor(ResourceConfig.getInstance().getColor("result_btn_color"));
            BackgroundUtils.setGradientRoundBackground(receiveButton, ResourceConfig.getInstance().getColor("result_btn_back_color_1"), ResourceConfig.getInstance().getColor("result_btn_back_color_2"), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f));
            receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleJump(v.getContext(), itemData.buttonParamType, itemData.buttonParam);
                    // Reports the itemIndex value captured when this item was built, so each item
                    // reports its own position within its group.
                    PayResultPingback.sendGiftRseatPingback(itemData.statisticsNo, pageTag, position);
                }
            });
            bindData();
        }

        public View getView() {
            return itemView;
        }
    }
}
