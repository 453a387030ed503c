/*
 * Renders the welfare section of the pay result. bind copies every item of the view model into
 * welfareList. renderWelfares then clears the container and lays the items out as horizontal rows
 * of two, with a lone last item on its own row. Each item gets a fresh WelfareItemHolder that
 * inflates its own card, sizes it to half the usable screen width, fills the image and texts and
 * sends an exposure statistic. A static counter, reset at the start of each render, numbers the
 * cards in list order so that one card's exposure and click statistics report the same index.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.utils.ViewStyleUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.view.BackgroundBuilder;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.statistics.CashierStatistics;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.util.CashierUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultWelfareViewHolder extends VipResultAdapter.BaseViewHolder {

    private String vipType = "";
    /**
     * Static, so the counter is shared by every instance of this holder and reset whenever a new
     * one is constructed and at the start of each render.
     */
    private static int welfareIndex = 0;

    public ResultWelfareViewHolder(View itemView, Context context, VipResultAdapter.ResultListener listener) {
        super(itemView, context, listener);
        welfareIndex = 0;
        welfareContainer = itemView.findViewById(R.id.pay_welfare_lnl);
    }

    private LinearLayout welfareContainer;//福利容器

    @Override
    protected void bind(int position, VipResultViewModel mo) {
        vipType = mo.mViptype;
        welfareList = new ArrayList<>();
        // Every item must be a GiftOrWelfare or the cast throws. A new list is built on each bind,
        // so items from an earlier bind are not kept.
        for (int i = 0; i < mo.baseDataList.size(); i++) {
            VipPayResultData.GiftOrWelfare welfare = (VipPayResultData.GiftOrWelfare) mo.baseDataList.get(i);
            welfareList.add(welfare);
        }
        renderWelfares(welfareList);
    }

    /**
     * Public, and replaced by a new list on every bind.
     */
    public List<VipPayResultData.GiftOrWelfare> welfareList;

    /**
     * 渲染会员福利
     *
     * @param giftOrWelfareList 礼品、福利list
     */
    public void renderWelfares(List<VipPayResultData.GiftOrWelfare> giftOrWelfareList) {
        // Clearing first stops a rebind from stacking the new rows under rows from an earlier
        // render.
        welfareContainer.removeAllViews();
        // Reset so numbering starts at 0 on each render; with 3 items, the cards get indices 0, 1
        // and 2 across the rows.
        welfareIndex = 0;
        if (CashierUtils.isNotEmpty(giftOrWelfareList)) {
            int itemCount = giftOrWelfareList.size();
            //按每行两个分行
            for (int i = 0; i < itemCount; i += 2) {
                List<VipPayResultData.GiftOrWelfare> list;
                // Example: 5 items give i = 0, 2 and 4. The first two pass the i + 2 <= 5 test and
                // take two items each, and i = 4 takes subList(4, 5), a single item.
                if (i + 2 <= itemCount) {
                    list = giftOrWelfareList.subList(i, i + 2);
                } else {
                    list = giftOrWelfareList.subList(i, itemCount);
                }
                if (list.isEmpty()) {
                    continue;
                }
                LinearLayout linearlayout = new LinearLayout(context);
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                // Cards are created in list order, which keeps the shared counter aligned with
                // list positions.
                if (list.size() == 2) {
                    for (int j = 0; j < 2; j++) {
                        linearlayout.addView(new WelfareItemHolder(context, list.get(j), vipType).getItemView());
                    }
                } else if (list.size() == 1) {
                    linearlayout.addView(new WelfareItemHolder(context, list.get(0), vipType).getItemView());
                }
                welfareContainer.addView(linearlayout);
            }
        }
    }

    /**
     * Builds one welfare card eagerly: the constructor inflates, sizes and binds it, so the card
     * is ready once created. A new holder is made for each item on each render, and none is
     * reused.
     */
    static class WelfareItemHolder {
        LinearLayout itemView;                    //item 容器
        ImageView itemImage;
        TextView titleText;
        TextView subTitleText;
        TextView receiveButton;
        Context context;
        VipPayResultData.GiftOrWelfare welfare;
        String vipType;

        public WelfareItemHolder(Context context, VipPayResultData.GiftOrWelfare giftOrWelfare, String vipType) {
            this.context = context;
            this.vipType = vipType;
            welfare = giftOrWelfare;
            //Item的宽度是使用屏幕宽度来计算的
            int itemWidth = CommonUtils.getScreenWidth(this.context) - CommonUtils.dip2px(context, 14.0f);
            // Example: on a 1080 px wide screen where 14 dp converts to 42 px, each card is (1080
            // - 42) / 2 = 519 px. Integer division drops an odd leftover pixel.
            itemWidth = itemWidth / 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied, so the params built above are set right after.
            itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.p_result_welfare_unit, null);
            itemView.setLayoutParams(params);
            initViews();
        }

        private View getItemView() {
            return itemView;
        }

        private void initViews() {
            itemImage = (ImageView) itemView.findViewById(R.id.pay_vip_welfare_img);
            titleText = (TextView) itemView.findViewById(R.id.pay_vip_welfare_title);
            subTitleText = (TextView) itemView.findViewById(R.id.pay_vip_welfare_sub_title);
            receiveButton = (TextView) itemView.findViewById(R.id.pay_vip_welfare_receive);

            View banContainer = itemView.findViewById(R.id.p_welfare_item_container);
            BackgroundBuilder backgroundViewUtils = new BackgroundBuilder();
            backgroundViewUtils.setColors(0xFFFFFFFF, 0xFFFFFFFF, 0);
            backgroundViewUtils.setShadow(0x28000000, 0, CommonUtils.dip2px(context, 4.0f));
            backgroundViewUtils.apply();
            ViewCompat.setBackground(banContainer, backgroundViewUtils);
            banContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Called last, because it needs the child views looked up above.
            bindData();
        }

        private void bindData() {
            // A null item still yields a card in its row, but the card stays as inflated, with no
            // texts, no click handler and no exposure statistic.
            if (welfare != null) {
                // Without a picture URL no load is started, and the image keeps what the freshly
                // inflated layout shows.
                if (!TextUtils.isEmpty(welfare.pictureUrl)) {
                    itemImage.setTag(welfare.pictureUrl);
                    ImageLoader.loadImage(itemImage);
                }
                CashierUtils.setText(welfare.mainTitle, titleText);
                CashierUtils.setText(welfare.childTitle, subTitleText);
                CashierUtils.setText(receiveButton, welfare.buttonText);
                ViewStyleUtils.setRoundStyle(receiveButton, 0xFFFFEBD0, 0xFFE7BB78, CommonUtils.dip2px(context, 2.0f), CommonUtils.dip2px(context, 2.0f), CommonUtils.dip2px(context, 2.0f), CommonUtils.dip2px(context, 2.0f));
                // Taken before the increment below, so the click handler and this card's exposure
                // report the same index.
                final int itemIndex = welfareIndex;

                receiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CashierUtils.handleAction(view.getContext(), welfare.buttonParamType, welfare.buttonParam);
                        // The click event passes statisticsNo first and the index last, the
                        // reverse of the exposure call below. The index sent here is the counter's
                        // value captured at bind time.
                        CashierStatistics.sendWelfareStatistics(welfare.statisticsNo, vipType, itemIndex);
                    }
                });
                //福利曝光埋点
                CashierStatistics.sendWelfareStatistics(welfareIndex, vipType, welfare.statisticsNo);
                // Advanced once per card with non-null data only, so a null item leaves the
                // counter unchanged and the next card reuses that index.
                welfareIndex++;
            }
        }
    }
}
