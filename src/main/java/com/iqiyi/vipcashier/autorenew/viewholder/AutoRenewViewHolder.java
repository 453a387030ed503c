/*
 * Binds one auto-renew membership row of a RecyclerView to one AutoRenewVip entry. bindData turns
 * the adapter position into an index in autoRenewVipList, and bindVip then runs the section
 * binders in a fixed order: title, date, money, pay type, gifts, exclusive gifts, iOS info and
 * buttons. After those it styles the card background and sends a show pingback. Most binders set
 * visibility or text on both branches, because a recycled row still carries whatever the previous
 * binding left. Clicks go to the base holder's notifyPayAction, notifyVipSelected, notifyVipRenew
 * and handleAction, which use the context and callback given to the constructor.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.view.BackgroundBuilder;
import com.iqiyi.basepay.view.FocusPagerAdapter;
import com.iqiyi.basepay.view.PointView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.ClickPingback.AutoRenewPingback;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData.AutoRenewVip;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData.ExclusiveGiftInfo;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData.GiftCard;

import java.util.ArrayList;
import java.util.List;

public class AutoRenewViewHolder extends AutoRenewAdapter.BaseViewHolder {
    /**
     * Written only by bindExclusiveGifts, which builds a new adapter on each bind, so this holds
     * the pages of the most recent binding.
     */
    FocusPagerAdapter pagerAdapter;
    // 会员类型图标
    ImageView backIcon;
    // 名称
    TextView vipTitle, vipSubtitle;
    // 自动续费详情
    ImageView nextDateQuestion;
    TextView nextDate, nextDateTitle;
    TextView nextMoneyTitle, nextOriginalMoney, nextMoney, nextMoneySubContent;
    RelativeLayout paytypeLine;
    TextView paytypeContent, paytypeTitle;
    RelativeLayout renewGiftArea;
    // 专属权益模块
    RelativeLayout exclusiveRightsLayout;
    // 独家礼包模块
    RelativeLayout exclusiveGiftArea;
    /**
     * Pages the views from createExclusiveGiftView; the PointView under it tracks the selected
     * page when there is more than one.
     */
    ViewPager giftViewPager;
    // 按钮
    TextView closeBtn, paytypeBtn;
    // IOS权益时间
    View dividerLine;
    LinearLayout iosLayout;
    TextView iosTime;

    /**
     * Looks every child view up once here so the binders can reuse the fields; each id must exist
     * in the inflated item layout, or the binders that use that field will throw.
     */
    public AutoRenewViewHolder(View itemView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(itemView, context, callback);

        backIcon = itemView.findViewById(R.id.back_icon);
        vipTitle = itemView.findViewById(R.id.viptitle);
        vipSubtitle = itemView.findViewById(R.id.vip_subtitle);

        nextDateQuestion = itemView.findViewById(R.id.next_ar_date_question);
        nextDate = itemView.findViewById(R.id.next_ar_date);
        nextDateTitle = itemView.findViewById(R.id.next_ar_date_title);

        nextMoneyTitle = itemView.findViewById(R.id.next_ar_money_title);
        nextOriginalMoney = itemView.findViewById(R.id.next_ar_original_money);
        nextMoney = itemView.findViewById(R.id.next_ar_money);
        nextMoneySubContent = itemView.findViewById(R.id.next_ar_money_sub_content);

        paytypeLine = itemView.findViewById(R.id.paytype_line);
        paytypeContent = itemView.findViewById(R.id.paytype_content);
        paytypeTitle = itemView.findViewById(R.id.paytype_title);

        renewGiftArea = itemView.findViewById(R.id.renew_gift_area);
        exclusiveRightsLayout = itemView.findViewById(R.id.exclusive_rights_layout);
        exclusiveGiftArea = itemView.findViewById(R.id.exclusive_gift_area);
        giftViewPager = itemView.findViewById(R.id.gift_viewpager);

        closeBtn = itemView.findViewById(R.id.close_btn);
        paytypeBtn = itemView.findViewById(R.id.paytype_btn);

        dividerLine = itemView.findViewById(R.id.divider_line);
        iosLayout = itemView.findViewById(R.id.ios_layout);
        iosTime = itemView.findViewById(R.id.ios_time);
    }

    /**
     * Shows the next deduction date; the question icon appears only when allDutTypeDutTimeTips has
     * text, and tapping it passes the deduct-date title and those tips to notifyPayAction.
     */
    private void bindDate(final AutoRenewVip vip) {

        SkinUtils.setTextColors(nextDateTitle, Color.parseColor("#FF040F26"), Color.parseColor("#FFDFE3EB"));
        SkinUtils.setTextColors(nextDate, Color.parseColor("#FF6D7380"), Color.parseColor("#FF868890"));
        nextDate.setText(vip.doPayTime);

        if (!CommonUtils.isEmpty(vip.allDutTypeDutTimeTips)) {
            nextDateQuestion.setVisibility(View.VISIBLE);
            SkinUtils.setImageDrawables(nextDateQuestion, R.drawable.p_questrion, R.drawable.p_question_dark);
            nextDateQuestion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyPayAction(context, context.getString(R.string.p_ar_deduct_date), vip.allDutTypeDutTimeTips, "", false);
                }
            });
        } else {
            // Hidden explicitly so a recycled row that had tips does not keep showing the icon.
            nextDateQuestion.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the next charge: price plus the yuan string, an optional struck-through original
     * price, and a sub line taken from the first pay type's dutTimeTips, or dutFailMsg when that
     * is empty.
     */
    private void bindMoney(AutoRenewVip vip) {

        SkinUtils.setTextColors(nextMoneyTitle, Color.parseColor("#FF040F26"), Color.parseColor("#FFDFE3EB"));
        SkinUtils.setTextColors(nextOriginalMoney, Color.parseColor("#FF6D7380"), Color.parseColor("#FF868890"));
        SkinUtils.setTextColors(nextMoney, Color.parseColor("#FF6D7380"), Color.parseColor("#FF868890"));
        SkinUtils.setTextColors(nextMoneySubContent, Color.parseColor("#FFBB8B51"), Color.parseColor("#FFC08B42"));

        String moneyStr = vip.price + context.getString(R.string.p_rmb_yuan);
        nextMoney.setText(moneyStr);

        String sub = "";
        if (vip.havePaytypeList != null
                && vip.havePaytypeList.size() >= 1) {
            sub = vip.havePaytypeList.get(0).dutTimeTips;
        }
        // Fallback order: with a first pay type whose dutTimeTips is empty, dutFailMsg is used; if
        // both are empty the text is cleared below.
        if (CommonUtils.isEmpty(sub)) {
            sub = vip.dutFailMsg;
        }
        if (!CommonUtils.isEmpty(sub)) {
            nextMoneySubContent.setText(sub);
        } else {
            nextMoneySubContent.setText("");
        }

        if (!CommonUtils.isEmpty(vip.originalDutPrice)) {
            String originalMoneyStr = "(" + vip.originalDutPrice + context.getString(R.string.p_rmb_yuan) + ")";
            nextOriginalMoney.setText(originalMoneyStr);
            nextOriginalMoney.getPaint().setFlags(0);
            nextOriginalMoney.getPaint().setAntiAlias(true);
            // setFlags replaces the whole flag set, so the paint ends with exactly anti-aliasing
            // and strike-through, which draws the original price crossed out.
            nextOriginalMoney.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The strike flag stays on the paint, but with empty text nothing is drawn; the next
            // non-empty binding sets the flags again anyway.
            nextOriginalMoney.setText("");
        }
    }

    /**
     * Shows the first pay type's tipvalue in the pay-type line, or hides the line when the list is
     * null or empty.
     */
    private void bindPaytype(final AutoRenewVip vip) {

        SkinUtils.setTextColors(paytypeTitle, Color.parseColor("#FF040F26"), Color.parseColor("#FFDFE3EB"));
        SkinUtils.setTextColors(paytypeContent, Color.parseColor("#FF6D7380"), Color.parseColor("#FF868890"));

        if (vip.havePaytypeList != null && vip.havePaytypeList.size() >= 1) {
            paytypeLine.setVisibility(View.VISIBLE);
            paytypeContent.setText(vip.havePaytypeList.get(0).tipvalue);

            // For iOS pay types the arrow and click listener are cleared, since a recycled view may
            // still carry them from a non-iOS binding.
            if (!vip.isIosPaytype) {
                // The arrow drawable is picked by the current dark-mode state at bind time, so a
                // theme change shows up only on the next bind.
                Drawable drawable;
                if (SkinUtils.isDarkMode(context)) {
                    drawable = context.getResources().getDrawable(R.drawable.p_right_arrow_vip_4_dark);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.p_right_arrow_vip_4_light);
                }
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                paytypeContent.setCompoundDrawables(null, null, drawable, null);
                paytypeContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the pay-type text reports the vip through notifyVipSelected
                        // before sending the click pingback.
                        notifyVipSelected(vip);
                        AutoRenewPingback.sendPaytypeClick();
                    }
                });
            } else {
                paytypeContent.setCompoundDrawables(null, null, null, null);
                paytypeContent.setOnClickListener(null);
                paytypeContent.setClickable(false);
            }
        } else {
            paytypeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of three layouts: gift cards when giftCardList is non-empty; otherwise the
     * exclusive-rights block when at least three rights entries exist; otherwise neither. The two
     * areas are never visible together.
     */
    private void bindGifts(final AutoRenewVip vip) {
        if (vip.renewGiftArea != null && vip.renewGiftArea.giftCardList != null && vip.renewGiftArea.giftCardList.size() > 0) {
            renewGiftArea.setVisibility(View.VISIBLE);
            exclusiveRightsLayout.setVisibility(View.GONE);

            TextView titleView = renewGiftArea.findViewById(R.id.title);
            TextView subtitleView = renewGiftArea.findViewById(R.id.sub_title);

            SkinUtils.setTextColors(titleView, Color.parseColor("#FF040F26"), Color.parseColor("#FFDFE3EB"));
            SkinUtils.setTextColors(subtitleView, Color.parseColor("#FF8E949E"), Color.parseColor("#FF696B71"));

            titleView.setText(vip.renewGiftArea.title);
            subtitleView.setText(vip.renewGiftArea.description);

            View gift1View = renewGiftArea.findViewById(R.id.unit1);
            View gift2View = renewGiftArea.findViewById(R.id.unit2);
            View gift3View = renewGiftArea.findViewById(R.id.unit3);

            // Index 0 is bound without a size check because the branch condition already requires
            // a non-empty list.
            bindGiftCard(gift1View, vip.renewGiftArea.giftCardList.get(0), 0, vip.vipType);
            // Only the first three gift cards are shown, one per slot; with fewer than three
            // cards, the unused slots are hidden.
            if (vip.renewGiftArea.giftCardList.size() > 1) {
                gift2View.setVisibility(View.VISIBLE);
                bindGiftCard(gift2View, vip.renewGiftArea.giftCardList.get(1), 1, vip.vipType);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so with one card it
                // stays at the first third of the row instead of stretching.
                gift2View.setVisibility(View.INVISIBLE);
            }
            if (vip.renewGiftArea.giftCardList.size() > 2) {
                gift3View.setVisibility(View.VISIBLE);
                bindGiftCard(gift3View, vip.renewGiftArea.giftCardList.get(2), 2, vip.vipType);
            } else {
                gift3View.setVisibility(View.INVISIBLE);
            }
        } else if (vip.exclusiveRightsGroupLocationList != null && vip.exclusiveRightsGroupLocationList.size() >= 3) {
            renewGiftArea.setVisibility(View.GONE);
            exclusiveRightsLayout.setVisibility(View.VISIBLE);

            if (vip.exclusiveRightsTitleLocation != null && !CommonUtils.isEmpty(vip.exclusiveRightsTitleLocation.text)) {
                TextView titleView = exclusiveRightsLayout.findViewById(R.id.promise_title);
                SkinUtils.setTextColors(titleView, Color.parseColor("#FF040F26"), Color.parseColor("#FFDFE3EB"));
                titleView.setText(vip.exclusiveRightsTitleLocation.text);
            }

            View promise1View = exclusiveRightsLayout.findViewById(R.id.promise1);
            View promise2View = exclusiveRightsLayout.findViewById(R.id.promise2);
            View promise3View = exclusiveRightsLayout.findViewById(R.id.promise3);

            // The dark list is used only in dark mode and only if it also has three or more
            // entries; in dark mode with a two-entry dark list, the regular list is shown instead.
            if (SkinUtils.isDarkMode(context)
                    && vip.exclusiveRightsDarkGroupLocationList != null
                    && vip.exclusiveRightsDarkGroupLocationList.size() >= 3) {
                bindPromiseItem(promise1View, vip.exclusiveRightsDarkGroupLocationList.get(0));
                bindPromiseItem(promise2View, vip.exclusiveRightsDarkGroupLocationList.get(1));
                bindPromiseItem(promise3View, vip.exclusiveRightsDarkGroupLocationList.get(2));
            } else {
                bindPromiseItem(promise1View, vip.exclusiveRightsGroupLocationList.get(0));
                bindPromiseItem(promise2View, vip.exclusiveRightsGroupLocationList.get(1));
                bindPromiseItem(promise3View, vip.exclusiveRightsGroupLocationList.get(2));
            }
        } else {
            renewGiftArea.setVisibility(View.GONE);
            exclusiveRightsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one page per ExclusiveGiftInfo, in list order, and shows dot indicators only when
     * there are at least two pages.
     */
    private void bindExclusiveGifts(AutoRenewVip vip) {
        if (vip.exclusiveGiftInfoList != null && vip.exclusiveGiftInfoList.size() > 0) {
            exclusiveGiftArea.setVisibility(View.VISIBLE);
            TextView titleTv = exclusiveGiftArea.findViewById(R.id.title);
            SkinUtils.setTextColors(titleTv, Color.parseColor("#FF040F26"), Color.parseColor("#FFDFE3EB"));
            titleTv.setText(context.getString(R.string.p_exclusive_gift_title));

            final List<View> views = new ArrayList<>();
            for (int j = 0; j < vip.exclusiveGiftInfoList.size(); j++) {
                views.add(createExclusiveGiftView(vip.exclusiveGiftInfoList.get(j), j, vip.vipType));
            }

            // A fresh adapter is set on each bind because the page views are newly inflated every
            // time.
            pagerAdapter = new FocusPagerAdapter(views);
            giftViewPager.setAdapter(pagerAdapter);

            final PointView pointView = exclusiveGiftArea.findViewById(R.id.gift_point);

            if (views.size() > 1) {
                pointView.setVisibility(View.VISIBLE);
                pointView.buildPoints(context, views.size());
                // The listener moves the dot highlight to the selected page index;
                // setOnPageChangeListener keeps a single listener, so rebinding replaces the
                // earlier one.
                giftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (pointView != null) {
                            pointView.setNext(position);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                pointView.setVisibility(View.GONE);
            }
        } else {
            exclusiveGiftArea.setVisibility(View.GONE);
        }
    }

    /**
     * The iOS update-time row shows only when dataUpdateTime has text, at least one pay type
     * exists and the vip is an iOS pay type; every other case hides it.
     */
    private void bindIosInfo(AutoRenewVip vip) {
        // ios支付方式的时间提示
        ImageView imageView = iosLayout.findViewById(R.id.ios_info_sign);
        SkinUtils.setImageDrawables(imageView, R.drawable.p_sign, R.drawable.p_sign_dark);
        if (CommonUtils.isEmpty(vip.dataUpdateTime)
                || vip.havePaytypeList == null
                || vip.havePaytypeList.size() < 1) {
            iosLayout.setVisibility(View.GONE);
            // The divider is made INVISIBLE, not GONE, so it keeps its space whether or not the
            // iOS row is shown.
            dividerLine.setVisibility(View.INVISIBLE);
        } else {
            if (vip.isIosPaytype) {
                dividerLine.setVisibility(View.VISIBLE);
                SkinUtils.setDividerStyle(dividerLine, 0xFFF3F3F3, 0xFF22262E, 0.0f);
                iosLayout.setVisibility(View.VISIBLE);
                // dataUpdateTime is passed as the format argument of the p_ar_ios_time string.
                iosTime.setText(context.getString(R.string.p_ar_ios_time, vip.dataUpdateTime));
                SkinUtils.setTextColors(iosTime, Color.parseColor("#FF8E949E"), Color.parseColor("#FF696B71"));
            } else {
                iosLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the product name, optional subtitle and membership icon at the top of the card.
     */
    private void bindTitle(final AutoRenewVip vip) {

        // This resource-based colour applies when productName is empty; a non-empty name overrides
        // it with the explicit colour pair below.
        SkinUtils.setTextColorResources(vipTitle, R.color.p_color_333333, R.color.p_color_dddfe1);
        if (!CommonUtils.isEmpty(vip.productName)) {
            vipTitle.setText(vip.productName);
            SkinUtils.setTextColors(vipTitle, Color.parseColor("#FF040F26"), Color.parseColor("#FFDFE3EB"));
        }
        // The subtitle's visibility depends only on autoRenewProductLocation being non-null, even
        // if its text is empty.
        if (vip.autoRenewProductLocation != null) {
            vipSubtitle.setText(vip.autoRenewProductLocation.text);
            vipSubtitle.setVisibility(View.VISIBLE);
        } else {
            vipSubtitle.setVisibility(View.GONE);
        }
        SkinUtils.setTextColors(vipSubtitle, Color.parseColor("#FF8E949E"), Color.parseColor("#FF696B71"));

        if (vip.vipTypeLocation != null) {
            SkinUtils.setImageUrls(backIcon, vip.vipTypeLocation.icon, vip.vipTypeLocation.darkIcon);
        }
    }

    /**
     * Lays out the cancel (closeBtn) and pay-type buttons. The pay-type button needs a first pay
     * type with a non-zero tipkey and a non-iOS vip.
     */
    private void bindButtons(final AutoRenewVip vip) {
        // 是否显示支付方式按钮
        boolean hasPaytypeList = vip.havePaytypeList != null
                && vip.havePaytypeList.size() >= 1
                && vip.havePaytypeList.get(0).tipkey != 0
                && !vip.isIosPaytype;
        // Both hidden when cancel is suppressed and there is no pay-type button; every other
        // combination reaches the else branch.
        if (vip.hideCancelBtn
                && !hasPaytypeList) {
            paytypeBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
        } else {
            // Both are hidden first so that only the matching inner branch turns buttons back on;
            // the three inner branches cover every case that reaches here.
            paytypeBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            if (!vip.hideCancelBtn && hasPaytypeList) {
                // Two buttons side by side: each is 158dp wide and 30dp high, with a 12dp left
                // margin on closeBtn as the gap between them.
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) paytypeBtn.getLayoutParams();
                layoutParams1.width = CommonUtils.dp2px(context, 158);
                layoutParams1.height = CommonUtils.dp2px(context, 30);
                paytypeBtn.setLayoutParams(layoutParams1);

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) closeBtn.getLayoutParams();
                layoutParams2.width = CommonUtils.dp2px(context, 158);
                layoutParams2.height = CommonUtils.dp2px(context, 30);
                layoutParams2.leftMargin = CommonUtils.dp2px(context, 12);
                closeBtn.setLayoutParams(layoutParams2);

                paytypeBtn.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
            } else if (!vip.hideCancelBtn) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) closeBtn.getLayoutParams();
                layoutParams2.width = CommonUtils.dp2px(context, 250);
                // The margin is reset to 0 because a recycled row may still carry the 12dp gap
                // from the two-button layout.
                layoutParams2.leftMargin = 0;
                layoutParams2.height = CommonUtils.dp2px(context, 30);
                closeBtn.setLayoutParams(layoutParams2);
                closeBtn.setVisibility(View.VISIBLE);
            } else if (hasPaytypeList) {
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) paytypeBtn.getLayoutParams();
                layoutParams1.width = CommonUtils.dp2px(context, 250);
                layoutParams1.height = CommonUtils.dp2px(context, 30);
                paytypeBtn.setLayoutParams(layoutParams1);
                paytypeBtn.setVisibility(View.VISIBLE);
            }

            SkinUtils.setTextColors(paytypeBtn, Color.parseColor("#FF8E949E"), Color.parseColor("#FF696B71"));
            SkinUtils.setButtonStyle(paytypeBtn, 1, 0xFFC3C5CC, 0xFF46474E, 0x00FFFFFF, 0x00FFFFFF, 4);

            SkinUtils.setTextColors(closeBtn, Color.parseColor("#FF8E949E"), Color.parseColor("#FF696B71"));
            SkinUtils.setButtonStyle(closeBtn, 1, 0xFFC3C5CC, 0xFF46474E, 0x00FFFFFF, 0x00FFFFFF, 4);

            // Listeners are set even on a hidden button; paytypeBtn reports the vip as selected,
            // while closeBtn calls notifyVipRenew.
            paytypeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyVipSelected(vip);
                    AutoRenewPingback.sendPaytypeButtonClick();
                }
            });
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyVipRenew(vip);
                }
            });
        }
    }

    /**
     * Turns the row into a card: full width with 4dp side margins, 8dp padding on every side, 4dp
     * corner radius and fill and shadow colours chosen by dark mode.
     */
    private void applyBackground() {
        int bottomGap = CommonUtils.dp2px(context, 8);
        int leftMargin = CommonUtils.dp2px(context, 8);
        int rightMargin = CommonUtils.dp2px(context, 8);
        int topMargin = CommonUtils.dp2px(context, 8);
        int radius = CommonUtils.dp2px(context, 4);
        // The cast expects the layout params a RecyclerView assigns to its items; any other params
        // type would throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = CommonUtils.dp2px(context, 4);
        layoutParams.rightMargin = CommonUtils.dp2px(context, 4);

        itemView.setLayoutParams(layoutParams);
        itemView.setPadding(leftMargin, topMargin, rightMargin, bottomGap);

        BackgroundBuilder builder = new BackgroundBuilder();
        if (SkinUtils.isDarkMode(context)) {
            builder.setGradient(Color.parseColor("#1e2126"), Color.parseColor("#1e2126"), radius);
            // bottomGap is passed both as the bottom padding and to setShadow, so the padding and
            // the shadow offset match.
            builder.setShadow(Color.parseColor("#14000000"), 0, bottomGap);
        } else {
            builder.setGradient(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), radius);
            builder.setShadow(Color.parseColor("#20000000"), 0, bottomGap);
        }
        builder.build();
        ViewCompat.setBackground(itemView, builder);
        itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The base class binds first; with a null vip list the row keeps whatever it showed before.
     */
    @Override
    public void bindData(int index, AutoRenewData result) {
        super.bindData(index, result);
        if (result.autoRenewVipList == null) {
            return;
        }
        List<AutoRenewVip> vipList = result.autoRenewVipList;
        // 换算成会员列表中的下标
        int currentIndex = index - getTabLayoutType(vipList);

        AutoRenewVip vip = vipList.get(currentIndex);

        bindVip(itemView, vip);
    }

    /**
     * The sections are independent of each other; the background is applied after them, and a show
     * pingback is sent each time the row is bound, including rebinds while scrolling.
     */
    private void bindVip(final View view, final AutoRenewVip vip) {

        bindTitle(vip);

        bindDate(vip);

        bindMoney(vip);

        bindPaytype(vip);

        bindGifts(vip);

        bindExclusiveGifts(vip);

        bindIosInfo(vip);

        bindButtons(vip);

        applyBackground();

        AutoRenewPingback.sendVipShow(vip.vipType);
    }

    /**
     * Fills one gift-card slot and wires its clicks; also sends a gift-card show pingback on every
     * bind.
     */
    private void bindGiftCard(View giftView, final GiftCard giftCard, int index, final String vipType) {
        ImageView iconView = giftView.findViewById(R.id.icon);
        ImageView albumArrow = giftView.findViewById(R.id.arrow);

        TextView firstTitleView = giftView.findViewById(R.id.fir_title);
        TextView secTitleView = giftView.findViewById(R.id.sec_title);

        SkinUtils.setTextColors(firstTitleView, Color.parseColor("#FF040F26"), Color.parseColor("#FFDFE3EB"));
        SkinUtils.setTextColors(secTitleView, Color.parseColor("#FFA6722A"), Color.parseColor("#FFC08B42"));
        SkinUtils.setTextShadow(secTitleView, 0x33FFF4DF, 0x33F6C851, 0x3348443A, 0x33504B41, 0, 0, 2, 2);

        firstTitleView.setText(giftCard.title);
        secTitleView.setText(giftCard.promotionText);

        // ImageLoader.load receives only the view, so the image URL is carried in the view's tag.
        iconView.setTag(giftCard.imgUrl);
        ImageLoader.load(iconView);
        // Mode 1 shows a question icon that opens the reward-rule text through notifyPayAction;
        // mode 2 shows a non-clickable arrow; other values leave the arrow as an earlier binding
        // set it.
        if (1 == giftCard.detailDisplayMode) {
            SkinUtils.setImageDrawables(albumArrow, R.drawable.p_questrion, R.drawable.p_question_dark);
            albumArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyPayAction(context, context.getString(R.string.p_reward_rule), giftCard.detailTips, "", true);
                }
            });
        } else if (2 == giftCard.detailDisplayMode) {
            SkinUtils.setImageDrawables(albumArrow, R.drawable.p_right_arrow_vip_7_light, R.drawable.p_right_arrow_vip_7_dark);
            albumArrow.setOnClickListener(null);
            albumArrow.setClickable(false);
        }

        giftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the link type and URL are passed; the remaining eight handleAction
                // arguments are empty strings.
                handleAction(giftCard.detailLinkType, giftCard.detailUrl, "", "", "", "", "", "", "", "");
                AutoRenewPingback.sendGiftCardClick(vipType);
            }
        });

        applyGiftCardStyle(giftView, index);

        AutoRenewPingback.sendGiftCardShow(vipType);
    }

    /**
     * Sizes each of the three gift cards to a third of the screen width minus 42dp, then gives it
     * a small card background.
     */
    private void applyGiftCardStyle(View giftView, int index) {
        int bottomGap = CommonUtils.dp2px(context, 3);
        int leftMargin = CommonUtils.dp2px(context, 3);
        int rightMargin = CommonUtils.dp2px(context, 3);
        int topMargin = CommonUtils.dp2px(context, 3);
        int radius = CommonUtils.dp2px(context, 2);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftView.getLayoutParams();
        // Example: a 1080px screen at density 3 gives 42dp = 126px, so (1080 - 126) / 3 = 318px;
        // integer division drops any remainder.
        layoutParams.width = (CommonUtils.screenWidth(context) - CommonUtils.dp2px(context, 42)) / 3;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Only the outer slots get extra margins: 9dp on the left of the first card and 6dp on the
        // right of the third; the middle slot keeps its existing margins.
        if (index == 0) {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 9);
        } else if (index == 2) {
            layoutParams.rightMargin = CommonUtils.dp2px(context, 6);
        }

        giftView.setLayoutParams(layoutParams);
        giftView.setPadding(leftMargin, topMargin, rightMargin, bottomGap);

        BackgroundBuilder builder = new BackgroundBuilder();
        if (SkinUtils.isDarkMode(context)) {
            builder.setGradient(Color.parseColor("#24272e"), Color.parseColor("#24272e"), radius);
            builder.setShadow(Color.parseColor("#14000000"), 0, bottomGap);
        } else {
            builder.setGradient(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), radius);
            builder.setShadow(Color.parseColor("#20000000"), 0, bottomGap);
        }
        builder.build();
        ViewCompat.setBackground(giftView, builder);
        giftView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Inflates a standalone page view for one exclusive gift. The colours here are fixed values
     * that do not change with dark mode.
     */
    private View createExclusiveGiftView(final ExclusiveGiftInfo gift, int index, final String vipType) {
        View view = View.inflate(context, R.layout.p_auto_renew_exclusive_gift_area_unit, null);
        ImageView bgImgView = view.findViewById(R.id.backimg);
        ImageView giftIcon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);
        TextView tag = view.findViewById(R.id.mark);
        TextView button = view.findViewById(R.id.button);
        TextView buttonShade = view.findViewById(R.id.button_shade);

        // Every exclusive gift uses the same background image, loaded through the view tag like
        // the icons.
        bgImgView.setTag("https://images.example/resource/exclusive_gift_bg.png");
        ImageLoader.load(bgImgView);

        title.setTextColor(0xFF883423);
        tag.setTextColor(0xFFE7BC79);
        button.setTextColor(0xFF703000);

        ViewStyleUtils.setBorderStyle(button, 0xFFFAE29A, 0xFFEDAF34, 13);
        ViewStyleUtils.setBorderStyle(buttonShade, 0xFFDA8D19, 0xFFDA8D19, 13);
        ViewStyleUtils.setShadowStyle(tag, 0xFF696969, 0xFF404040, 4, 4, 4, 0);

        giftIcon.setTag(gift.giftImgUrl);
        ImageLoader.load(giftIcon);

        title.setText(gift.description);

        // The promotion tag is shown only when promotionText has text.
        if (!CommonUtils.isEmpty(gift.promotionText)) {
            tag.setVisibility(View.VISIBLE);
            tag.setText(gift.promotionText);
        } else {
            tag.setVisibility(View.GONE);
        }

        button.setText(gift.buttonText);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button forwards the gift's link type, URL and all of its ordering and
                // tracking fields to handleAction.
                handleAction(gift.linkType,
                        gift.buttonUrl, gift.productAmount, gift.autoRenew,
                        gift.vipCashierType, gift.interfaceCode, gift.strategyCode, gift.coverCode, gift.fc, gift.fv);
                AutoRenewPingback.sendExclusiveGiftClick(gift.interfaceCode, gift.strategyCode, gift.coverCode, vipType);
            }
        });

        // The show pingback is sent when the page view is created, so one fires for every gift on
        // each bind, not when its page scrolls into view.
        AutoRenewPingback.sendExclusiveGiftShow(gift.interfaceCode, gift.strategyCode, gift.coverCode, vipType);

        return view;
    }
}
