/*
 * Lists commodity rows under an optional clickable head title and lets the user switch between a
 * short list and a long one with a footer row. The short list shows the entries whose defaultShow
 * is "1", plus a footer when any "0" entries exist. Clicking that footer appends the "0" entries
 * and a second footer, and clicking the second footer clears back to the short list. Entries with
 * any other defaultShow value are never shown. bindData stores the entries, binds the head title
 * and calls refresh; the defaultExpanded flag lets refresh rebuild whichever list was last shown.
 * Each row is filled by CommodityUnitHolder, which also sets a click action for url types 1 to 3.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.iqiyi.payment.model.Location;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.CommodityLocation;
import com.iqiyi.vipcashier.pingback.CashierPingback;
import com.iqiyi.vipcashier.retain.PayNavigator;

import java.util.List;

public class VipCommodityView extends LinearLayout {

    private LinearLayout commodityContainer;
    private TextView headTitle;

    private List<CommodityLocation> commodities;
    /**
     * True while only the "1" rows are shown, and false once the "0" rows have been appended below
     * them. fillUnits writes it, and refresh reads it.
     */
    private boolean defaultExpanded = true;
    private boolean hasHeadText = false;

    public VipCommodityView(Context context) {
        super(context);
        initViews(context);
    }

    public VipCommodityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VipCommodityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(21)
    public VipCommodityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the parent returns this, so commodityContainer is this
        // LinearLayout, and child indices in clearUnits count from the layout's first child.
        commodityContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.p_vip_commodity, this);
        headTitle = commodityContainer.findViewById(R.id.goodsHeadTitle);
    }

    public void bindData(Location headText, List<CommodityLocation> commoditHeadTitles) {
        // A null or empty list only hides the view, leaving any earlier rows and entries in place.
        if (commoditHeadTitles == null || commoditHeadTitles.size() <= 0) {
            setVisibility(View.GONE);
        } else {
            this.commodities = commoditHeadTitles;
            // The head title is bound before the rows are rebuilt, and the view is shown only
            // after both are done.
            bindHeadTitle(headText);
            refresh();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * headTitle must not be null, otherwise this throws a NullPointerException. hasHeadText
     * records whether the head title is shown; clearUnits keeps it either way.
     */
    private void bindHeadTitle(final Location headTitle) {
        if (this.headTitle != null) {
            if (!StringUtils2.isEmpty(headTitle.text)) {
                this.headTitle.setText(headTitle.text);
                this.headTitle.setVisibility(View.VISIBLE);
                hasHeadText = true;
                // The click listener is set only when a url is present. The url and the title text
                // go into the PayConfig that opens the web view.
                if (!StringUtils2.isEmpty(headTitle.url)) {
                    this.headTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PayConfig.Builder builder = new PayConfig.Builder();
                            builder.setFromPage(headTitle.url);
                            builder.setSource(headTitle.text);
                            PayConfig payConfig = builder.build();
                            BaseInfoUtils.toWebview(getContext(), payConfig);
                        }
                    });
                }
            } else {
                this.headTitle.setVisibility(View.GONE);
                hasHeadText = false;
            }
        }
    }

    /**
     * Removes every child after the head title, whether it is shown or hidden. For example, with a
     * head title and 5 children, it removes indices 1 to 4.
     */
    private void clearUnits() {
        int inital = 1;

        // The guard keeps removeViews from being called with a count of zero when only the first
        // child exists.
        if (commodityContainer.getChildCount() > inital) {
            commodityContainer.removeViews(inital, commodityContainer.getChildCount() - inital);
        }
    }

    /**
     * Rebuilds the state recorded in defaultExpanded. When it is false, the "1" rows are added
     * here and fillUnits(false) appends the "0" rows, matching what a footer click produces. For
     * example, values 1, 0, 1 give rows for entries 0, 2 and 1, followed by the footer.
     */
    public void refresh() {
        if (commodities != null && commodities.size() > 0) {
            // Clearing first lets refresh be called repeatedly without duplicating rows.
            clearUnits();
            if (!defaultExpanded) {
                for (int i = 0; i < commodities.size(); i++) {
                    CommodityLocation unit = commodities.get(i);
                    if ("1".equals(unit.defaultShow)) {
                        addUnit(i, unit);
                    }
                }
            }
            fillUnits(defaultExpanded);
        }
    }

    /**
     * Appends rows without clearing, so callers clear beforehand whenever the current rows should
     * not stay.
     */
    private void fillUnits(boolean isExpand) {
        if (isExpand) {
            boolean needToShowMore = false;
            for (int i = 0; i < commodities.size(); i++) {
                CommodityLocation unit = commodities.get(i);
                // In both branches, entries whose defaultShow is neither "1" nor "0" are passed
                // over.
                if ("1".equals(unit.defaultShow)) {
                    addUnit(i, unit);
                } else if ("0".equals(unit.defaultShow)) {
                    needToShowMore = true;
                }
            }

            // The footer appears only if at least one "0" entry exists. If every entry is "1", the
            // short list has no footer.
            if (needToShowMore) {
                addMoreFooter(false);
            }
            defaultExpanded = true;
        } else {
            boolean needToShowMore = false;
            for (int i = 0; i < commodities.size(); i++) {
                CommodityLocation unit = commodities.get(i);
                if ("0".equals(unit.defaultShow)) {
                    addUnit(i, unit);
                    // The flag turns true only when a row is actually appended, so the footer back
                    // to the short list appears only after some "0" rows.
                    needToShowMore = true;
                }
            }
            if (needToShowMore) {
                addMoreFooter(true);
            }
            defaultExpanded = false;
        }
    }

    /**
     * actionExpand sets the label, the arrow and the click effect. True clears the rows and
     * refills the "1" entries. False keeps the current rows and appends the "0" entries.
     */
    public void addMoreFooter(final boolean actionExpand) {
        final RelativeLayout footer = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_commodity_foot, null);
        if (footer != null) {
            // A fixed 50dp height, matching the parent's width.
            footer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    StringUtils2.dipToPx(getContext(), 50)));
            TextView title = footer.findViewById(R.id.goodsMoreTitle);
            View arrow = footer.findViewById(R.id.goodsMoreArrow);
            if (actionExpand) {
                title.setText(getContext().getString(R.string.p_vip_more_goods2));
                arrow.setBackgroundResource(R.drawable.p_arrow_18);
            } else {
                title.setText(getContext().getString(R.string.p_vip_more_goods));
                arrow.setBackgroundResource(R.drawable.p_arrow_17);
            }
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the footer first means fillUnits appends the new footer last, and
                    // only one footer is ever present.
                    commodityContainer.removeView(footer);
                    if (actionExpand) {
                        // The "1" rows are already in the container at this point, so without
                        // clearing, refilling would show them twice.
                        clearUnits();
                    }
                    fillUnits(actionExpand);
                }
            });
            commodityContainer.addView(footer);
        }
    }

    /**
     * index is the entry's position in commodities, not its position in the container.
     */
    private void addUnit(final int index, final CommodityLocation unit) {
        final RelativeLayout unitView = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_commodity_unit, null);
        if (unitView != null) {
            // The holder is not kept. It only fills the row's views once, and the row keeps its
            // click listener.
            new CommodityUnitHolder(getContext(), unitView).bindUnit(getContext(), index, unit);
            commodityContainer.addView(unitView);
        }
    }

    /**
     * Looks up one row's child views. The constructor calls bindView before bindUnit can run, so
     * container is set when bindUnit sizes it.
     */
    public static class CommodityUnitHolder {
        RelativeLayout container;
        RelativeLayout leftPanel;
        ImageView goodsImage;
        TextView titleText;
        TextView marketText;
        TextView subText;

        CommodityUnitHolder(Context context, View root) {
            bindView(context, root);
            leftPanel = root.findViewById(R.id.leftPannel);
            goodsImage = root.findViewById(R.id.goodsImg);
            titleText = root.findViewById(R.id.goodsTitle);
            marketText = root.findViewById(R.id.goodsMarketTitle);
            subText = root.findViewById(R.id.goodsSubTitle);
        }

        private void bindView(Context context, View root) {
            container = (RelativeLayout) root;
        }

        public void bindUnit(final Context context, final int position, final CommodityLocation unit) {
            // A null entry leaves the inflated row with its layout defaults.
            if (unit != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        StringUtils2.dipToPx(context, 60));
                // Gives every row the same 60dp height, spanning the parent's width.
                container.setLayoutParams(params);

                if (!StringUtils2.isEmpty(unit.icon)) {
                    // The icon URL is stored as the view's tag, and load is then called with only
                    // the view.
                    goodsImage.setTag(unit.icon);
                    ImageLoaderManager.load(goodsImage);
                    goodsImage.setVisibility(View.VISIBLE);
                } else {
                    goodsImage.setVisibility(View.GONE);
                }

                // Empty text leaves whatever the layout's title view already holds.
                if (!StringUtils2.isEmpty(unit.text)) {
                    titleText.setText(unit.text);

                }
                // With a marketing badge, title and badge are limited to 9 ems each, so they share
                // the line. Without a badge, the title may take 18 ems.
                if (!StringUtils2.isEmpty(unit.marketingText)) {
                    titleText.setMaxEms(9);
                    marketText.setMaxEms(9);
                    marketText.setText(unit.marketingText);
                    marketText.setVisibility(View.VISIBLE);
                    marketText.setTextColor(ResourceConfig.getInstance().getColor("promotion_text_color"));

                    BackgroundUtils.setGradientRoundBackground(marketText,
                            ResourceConfig.getInstance().getColor("promotion_back_color_1"),
                            ResourceConfig.getInstance().getColor("promotion_back_color_2"),
                            StringUtils2.dipToPx(context, 0), StringUtils2.dipToPx(context, 4),
                            StringUtils2.dipToPx(context, 0), StringUtils2.dipToPx(context, 4));
                } else {
                    titleText.setMaxEms(18);
                    marketText.setVisibility(View.GONE);
                }

                if (!StringUtils2.isEmpty(unit.subheading)) {
                    // Measures the left panel with unspecified specs to get its natural width,
                    // then caps the subheading at the screen width minus that width minus 50 px.
                    // For example, a 1080 px screen and a 600 px panel give a maximum of 430 px.
                    int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    leftPanel.measure(width, height);
                    int maxWidth = StringUtils2.getScreenWidth(context) - leftPanel.getMeasuredWidth() - 50;
                    subText.setMaxWidth(maxWidth);
                    subText.setText(unit.subheading);
                    subText.setVisibility(View.VISIBLE);
                } else {
                    subText.setVisibility(View.GONE);
                }

                // Only url types "1", "2" and "3" get a click action. Rows of any other type stay
                // unclickable, since each row is freshly inflated.
                if ("1".equals(unit.urlType) || "2".equals(unit.urlType) || "3".equals(unit.urlType)) {
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PayNavigator.dispatchPayAction(null, context, unit.urlType, unit.url, unit.text, unit.vipType, null);
                            // Sent after the pay action is dispatched, using the entry's fc value.
                            CashierPingback.sendOtherPackagePingback(unit.fc);
                        }
                    });
                }
            }
        }

    }
}
