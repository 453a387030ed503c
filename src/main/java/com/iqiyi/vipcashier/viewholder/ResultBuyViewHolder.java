/*
 * Renders a row of product cards, each with icon, title, subtitle, price and an optional buy
 * button, from the model's goods. bind clears rootLayout and, unless isFold is -1, inflates one
 * card per good. Empty goods get a placeholder; the others go through bindGoodItem, which fills
 * the card, wires the tips and buy taps and adds it. layoutItem then gives each card half the
 * screen width and a rounded, shadowed background. A buy tap with one pay type reports it at once;
 * with several it opens a dialog. In that dialog the choice is tracked by rewriting each PayType's
 * recommend field, and the confirm button reports the recommended entry.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.dialog.CommonDialog;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.view.RoundRectDrawable;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.adapter.ResultPaytypeAdapter;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.statistics.CashierStatistics;
import com.iqiyi.vipcashier.view.dialog.AutoRenewDialogManager;

import java.util.ArrayList;
import java.util.List;

public class ResultBuyViewHolder extends VipResultAdapter.BaseViewHolder {

    private LinearLayout rootLayout;

    /**
     * Replaced each time the dialog opens; updateRecommend refreshes whichever adapter was created
     * last.
     */
    private ResultPaytypeAdapter paytypeAdapter;

    //外部传入
    private String vipType;

    /**
     * Rebuilt in list order on each bind that is not folded, placeholders included; a bind with
     * isFold -1 leaves the previous list in place.
     */
    public List<VipPayResultData.Good> goods;

    public ResultBuyViewHolder(View itemView, Context context, VipResultAdapter.ResultListener listener) {
        super(itemView, context, listener);

        rootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);
    }

    @Override
    protected void bind(int position, final VipResultViewModel model) {
        vipType = model.mViptype;

        // A fold value of -1 clears the row. Otherwise the row is cleared and the cards are
        // added again, so binding twice does not duplicate them.
        if (model.isFold == -1) {
            rootLayout.removeAllViews();
        } else {
            rootLayout.removeAllViews();
            goods = new ArrayList<>();
            for (int i = 0; i < model.baseDataList.size(); i++) {
                // Any element that is not a Good throws ClassCastException here.
                final VipPayResultData.Good good = (VipPayResultData.Good) model.baseDataList.get(i);
                goods.add(good);
                View goodView;
                if (good.isEmpty) {
                    goodView = View.inflate(context, R.layout.p_result_buy_empty_unit, null);
                    // Placeholders get no statistics and no click handling.
                    rootLayout.addView(goodView);
                } else {
                    goodView = View.inflate(context, R.layout.p_result_buy_unit, null);
                    // bindGoodItem adds the card to rootLayout itself, so both branches add the
                    // view before layoutItem. layoutItem casts the layout params that addView
                    // assigned, which a view inflated with a null parent does not have yet.
                    bindGoodItem(goodView, good);
                    // Sent on every bind, so binding the same data again sends the show event
                    // again.
                    CashierStatistics.sendGoodShow(vipType, good.productCode, String.valueOf(good.index));
                }
                layoutItem(goodView, i);
            }
        }
    }

    private void bindGoodItem(View goodView, final VipPayResultData.Good good) {
        ImageView icon = (ImageView) goodView.findViewById(R.id.icon);
        TextView title = (TextView) goodView.findViewById(R.id.title);
        TextView subtitle = (TextView) goodView.findViewById(R.id.subtitle);
        View buttonBack = goodView.findViewById(R.id.button_back);
        TextView price = (TextView) goodView.findViewById(R.id.price);
        View dividerLine = goodView.findViewById(R.id.divider_line);
        TextView buttonTitle = (TextView) goodView.findViewById(R.id.button_title);
        ImageView arrow = (ImageView) goodView.findViewById(R.id.arrow);

        // An empty icon string hides the image instead of loading it; each card is freshly
        // inflated, so no visibility needs restoring.
        if (!CommonUtils.isEmpty(good.icon)) {
            icon.setTag(good.icon);
            ImageLoader.loadImage(icon);
        } else {
            icon.setVisibility(View.GONE);
        }

        title.setText(good.name);
        subtitle.setText(good.subheading);

        if (!CommonUtils.isEmpty(good.tips)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.p_info_2_light);
            // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
            // first or the info icon draws with empty bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            subtitle.setCompoundDrawables(null, null, drawable, null);

            subtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type "0", tips are split at the first newline into dialog title and
                    // content: "A\nB\nC" gives title "A" and content "B\nC". Without a newline no
                    // dialog opens. For type "1" the whole tips string goes to action 6 as its
                    // parameter. The click statistic is sent for every type.
                    if ("0".equals(good.tipsType)) {
                        if (good.tips.contains("\n")) {
                            String title = "";
                            String content = "";
                            if (!CommonUtils.isEmpty(good.tips) && good.tips.contains("\n")) {
                                int linePos = good.tips.indexOf("\n");
                                title = good.tips.substring(0, linePos);
                                content = good.tips.substring(linePos + 1);
                            }

                            new AutoRenewDialogManager().showDialog(context, title, content, "", false, null);
                        }
                    } else if ("1".equals(good.tipsType)){
                        ActionParams actionParams = new ActionParams();
                        actionParams.param = good.tips;
                        ActionRouter.doAction(itemView.getContext(), 6, actionParams);
                    }

                    CashierStatistics.sendTipsClick(vipType, good.productCode, String.valueOf(good.index));
                }
            });
        }

        // The string starts with the yen sign, so index 0 gets 11 and the rest 16; the true flag
        // makes both sizes dip rather than pixels.
        String priceStr = "\u00a5" + MoneyUtils.formatPrice(good.price);
        SpannableStringBuilder sps = new SpannableStringBuilder(priceStr);
        sps.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(new AbsoluteSizeSpan(16, true), 1, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(sps);
        // The font asset is loaded again for every card and applied only when a Typeface comes
        // back.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/p_impact_custom.ttf");
        if (face != null) {
            price.setTypeface(face);
        }

        ViewStyleUtils.setGradient(buttonBack, 0xFFFAEDDC, 0xFFF2CF9D, 4);

        // Without buttonText the card keeps the gradient background but gets no click handling,
        // and the divider and arrow are hidden.
        if (!CommonUtils.isEmpty(good.buttonText)) { //有按钮
            buttonTitle.setText(good.buttonText);
            buttonTitle.setVisibility(View.VISIBLE);

            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null payTypeList does nothing, not even the buy statistic. An empty list
                    // sends only the buy statistic. One entry is reported straight away, and more
                    // than one opens the chooser dialog.
                    if (good.payTypeList != null) {
                        if (good.payTypeList.size() == 1) {
                            notifyPayTypeClick(good.payTypeList.get(0), good);
                            CashierStatistics.sendPayTypeClick(vipType, good.payTypeList.get(0).payType);
                        } else if (good.payTypeList.size() > 1) {
                            showPayTypeDialog(good, good.payTypeList);
                        }

                        CashierStatistics.sendBuyClick(vipType, good.productCode, String.valueOf(good.index));
                    }
                }
            });

            dividerLine.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
        } else {
            buttonTitle.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        }

        rootLayout.addView(goodView);

    }

    /**
     * Worked example at density 2 on a 1080 px screen: padding is 9 px on each side and width is
     * (1080 - 30) / 2 = 525 px. Height is 192 + 2 * 9 = 210 px. Only the card at position 0 gets
     * the extra 7.5 dp left margin.
     */
    private void layoutItem(View item, int position) {
        float g = 4.5f;
        int radius = 4;

        int pt = CommonUtils.dip2px(context, g);
        int pl = CommonUtils.dip2px(context, g);
        int pr = CommonUtils.dip2px(context, g);
        int pb = CommonUtils.dip2px(context, g);
        int blurRadius = CommonUtils.dip2px(context, (float) radius);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
        int screenWidth = CommonUtils.getScreenWidth(context);
        layoutParams.width = (screenWidth - CommonUtils.dip2px(context, 15f)) / 2;
        layoutParams.height = CommonUtils.dip2px(context, 96f) + 2 * pb;

        if (position == 0) {
            layoutParams.leftMargin = CommonUtils.dip2px(context, 7.5f);
        }
        item.setLayoutParams(layoutParams);
        item.setPadding(pl, pt, pr, pb);

        RoundRectDrawable roundRectDrawable = new RoundRectDrawable();
        roundRectDrawable.setFillColors(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), blurRadius);
        // The shadow offset equals the bottom padding, so the shadow falls inside the padded area
        // of the card.
        roundRectDrawable.setShadow(Color.parseColor("#20000000"), 0, pb);
        roundRectDrawable.apply();
        ViewCompat.setBackground(item, roundRectDrawable);

        // The card and its children render through a software layer rather than hardware
        // acceleration.
        item.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * payTypes is the good's own list, so the recommend flags written while choosing stay on those
     * PayType objects after the dialog closes and shape the preselection the next time it opens.
     */
    private void showPayTypeDialog(final VipPayResultData.Good good, final List<PayType> payTypes) {
        View cautionLayout = View.inflate(context, R.layout.p_result_paytype_list_dialog, null);
        if (cautionLayout != null) {
            final CommonDialog commonDialog = CommonDialog.create(context, cautionLayout);
            commonDialog.show();

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            RecyclerView paytypeList = (RecyclerView) cautionLayout.findViewById(R.id.paytype_list);
            paytypeList.setLayoutManager(layoutManager);
            paytypeAdapter = new ResultPaytypeAdapter(context, payTypes, new ResultPaytypeAdapter.OnPayTypeSelectListener() {
                @Override
                public void onSelect(String payType) {
                    updateRecommend(payTypes, payType);
                }
            });
            paytypeList.setAdapter(paytypeAdapter);

            ImageView closeBtn = (ImageView) cautionLayout.findViewById(R.id.close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });

            TextView buyBtn = (TextView) cautionLayout.findViewById(R.id.next_button);
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    // Confirms the entry currently flagged "1", falling back to the first entry.
                    PayType payType = getRecommendedPayType(payTypes);
                    notifyPayTypeClick(payType, good);

                    CashierStatistics.sendPayTypeClick(vipType, payType.payType);
                }
            });
            CashierStatistics.sendPayTypeDialogShow(vipType);
        }
    }

    /**
     * Marks every entry whose payType matches with "1" and all others with "0". If nothing
     * matches, all become "0", and getRecommendedPayType then returns the first entry.
     */
    private void updateRecommend(List<PayType> payTypes, String payType) {
        for (int i = 0; i < payTypes.size(); i++) {
            if (payType.equals(payTypes.get(i).payType)) {
                payTypes.get(i).recommend = "1";
            } else {
                payTypes.get(i).recommend = "0";
            }
        }
        paytypeAdapter.setData(payTypes);
        paytypeAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first entry flagged "1", otherwise element 0. An empty list would throw
     * IndexOutOfBoundsException, but the dialog is only opened for lists with more than one entry.
     */
    private PayType getRecommendedPayType(List<PayType> payTypes) {
        for (int i = 0; i < payTypes.size(); i++) {
            if ("1".equals(payTypes.get(i).recommend)) {
                return payTypes.get(i);
            }
        }

        return payTypes.get(0);
    }
}
