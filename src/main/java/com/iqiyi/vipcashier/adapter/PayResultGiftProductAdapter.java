/*
 * Shows the gift items from a payment result as RecyclerView rows. The layout is chosen by list
 * size: one item gets the big layout, and two or more items all get the small layout. Both holders
 * fill the same five views. Texts come from the item, and colours come from ResourceConfig keys.
 * Each bound row sends a block pingback, and a button click jumps to the item's target and then
 * sends a click pingback. The small holder loads its background through loadBackground, which tags
 * the view so that a late image never lands on a row that has been rebound.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultPingback;
import com.iqiyi.vipcashier.retain.PayViewUtils;

import java.util.List;

/**
 * Holds the context, the page tag and the item list. The holders receive the context and page tag
 * when they are created, and each item when it is bound.
 */
public class PayResultGiftProductAdapter extends RecyclerView.Adapter<PayResultGiftProductAdapter.ProductViewHolder> {
    /**
     * Returned when the list is null or empty. onCreateViewHolder sends it, like any other
     * unmatched value, to the plain ProductViewHolder, whose bind draws nothing.
     */
    private static final int TYPE_UNKNOWN = 0;
    /**
     * Used for every row when the list holds exactly one item.
     */
    private static final int TYPE_BIG_GIFT_PRODUCT = 16777217;
    /**
     * Used for every row when the list holds two or more items.
     */
    private static final int TYPE_SMALL_GIFT_PRODUCT = 16777232;

    /**
     * Passed into each holder and then into every pingback, so that the events are attributed to
     * this page.
     */
    private String pageTag;
    private Context context;
    /**
     * Kept by reference and may be null; getItemCount counts null as zero rows.
     */
    private List<VipPayResultData.Privilege> products;

    public PayResultGiftProductAdapter(Context context, List<VipPayResultData.Privilege> products, String pageTag) {
        this.context = context;
        this.pageTag = pageTag;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list size, not on the position. For example, size 1 gives
        // the big type for position 0, and size 3 gives the small type for positions 0, 1 and 2.
        if (products != null && !products.isEmpty()) {
            if (products.size() == 1) {
                return TYPE_BIG_GIFT_PRODUCT;
            } else {
                return TYPE_SMALL_GIFT_PRODUCT;
            }
        }
        return TYPE_UNKNOWN;
    }

    @Override
    @NonNull
    public PayResultGiftProductAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewtype) {
        View view;
        switch (viewtype) {
            case TYPE_BIG_GIFT_PRODUCT: {
                // Inflated with a null root, so the root element's layout_ attributes are not
                // applied to the row view.
                view = View.inflate(context, R.layout.p_result_gift_product_big, null);
                return new BigProductViewHolder(context, view, pageTag);
            }

            case TYPE_SMALL_GIFT_PRODUCT: {
                view = View.inflate(context, R.layout.p_result_gift_product_small, null);
                return new SmallProductViewHolder(context, view, pageTag);
            }
            default: {
                // Reached only for TYPE_UNKNOWN. The parent group itself is handed to the base
                // holder as its item view.
                return new ProductViewHolder(context, viewGroup);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder viewHolder, int position) {
        // Called only when getItemCount is above zero, so products is non-null here.
        viewHolder.bind(position, products.get(position));
    }

    /**
     * Base holder whose bind does nothing. Both subclasses override bind and call super first.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {

        ProductViewHolder(Context context, View itemView) {
            super(itemView);
        }

        void bind(int position, VipPayResultData.Privilege item) {

        }
    }

    /**
     * Row for a single gift item. It stretches to the parent width and takes its background from
     * bigPictureUrl.
     */
    static class BigProductViewHolder extends ProductViewHolder {
        private Context context;
        private String pageTag;
        private RelativeLayout productLayout;
        private TextView noticeView;
        private TextView nameView;
        private TextView obtainTimeView;
        private TextView obtainView;

        /**
         * The view ids are the same as in the small holder, so both layouts must define all five
         * ids.
         */
        BigProductViewHolder(Context context, View itemView, String pageTag) {
            super(context, itemView);
            this.context = context;
            this.pageTag = pageTag;
            productLayout = itemView.findViewById(R.id.pay_gift_product_rel);
            noticeView = itemView.findViewById(R.id.pay_gift_product_notice);
            nameView = itemView.findViewById(R.id.pay_gift_product_name);
            obtainTimeView = itemView.findViewById(R.id.pay_gift_product_obtain_time);
            obtainView = itemView.findViewById(R.id.pay_gift_product_obtain);
        }

        @Override
        void bind(final int position, final VipPayResultData.Privilege item) {
            super.bind(position, item);

            if (item != null) {
                // The inner layout gets new params on every bind. setMargins takes pixels, so the
                // 38 is not scaled by screen density.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(38, 0, 38, 0);
                productLayout.setLayoutParams(layoutParams);

                // The big row loads its background through PayViewUtils, while the small row uses
                // the token-guarded loadBackground below.
                PayViewUtils.loadBackgroundImage(context, productLayout, item.bigPictureUrl);

                PayViewUtils.setTextOrInvisible(item.remindTitle, noticeView);
                // Each text colour is read by key from ResourceConfig on every bind, so the theme
                // comes from the resource config, not the layout XML.
                noticeView.setTextColor(ResourceConfig.getInstance().getColor("result_gift_text_color"));
                // Outlines the notice with a 1dp stroke in the same colour as its text, with all
                // four corner radii at 2dp.
                BackgroundUtils.setStrokeRoundBackground(noticeView, StringUtils2.dipToPx(context, 1f), ResourceConfig.getInstance().getColor("result_gift_text_color"), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f));

                PayViewUtils.setTextOrInvisible(item.productTitle, nameView);
                nameView.setTextColor(ResourceConfig.getInstance().getColor("result_gift_text2_color"));

                PayViewUtils.setTextOrInvisible(item.promotionTitle, obtainTimeView);
                obtainTimeView.setTextColor(ResourceConfig.getInstance().getColor("result_gift_text3_color"));

                PayViewUtils.setTextOrInvisible(item.buttonText, obtainView);
                obtainView.setTextColor(ResourceConfig.getInstance().getColor("result_gift_text4_color"));

                // Fills the button with a gradient between two configured colours and rounds all
                // four corners by 2dp.
                BackgroundUtils.setGradientRoundBackground(obtainView, ResourceConfig.getInstance().getColor("result_gift_text4_back_color_1"), ResourceConfig.getInstance().getColor("result_gift_text4_back_color_2"), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f));

                // Replaced on every bind, so a recycled view always acts on the item and position
                // it currently shows. Both values are captured as finals.
                obtainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayViewUtils.handleJump(v.getContext(), item.buttonParamType, item.buttonParam);
                        // The click pingback is sent after the jump is started, using the same
                        // statistics number and position as the block pingback.
                        PayResultPingback.sendAddMoneyRseatPingback(item.statisticsNo, pageTag, position);
                    }
                });

                // Sent on each bind, so a row that scrolls out of view and is bound again reports
                // its block again.
                PayResultPingback.sendAddMoneyBlockPingback(position, pageTag, item.statisticsNo);
            }
        }
    }

    /**
     * Row used when there are several gift items. It matches the big row, except that the layout
     * margins are left unchanged and the background comes from smallPictureUrl.
     */
    static class SmallProductViewHolder extends ProductViewHolder {
        private Context context;
        private String pageTag;
        private RelativeLayout productLayout;
        private TextView noticeView;
        private TextView nameView;
        private TextView obtainTimeView;
        private TextView obtainView;

        SmallProductViewHolder(Context context, View itemView, String pageTag) {
            super(context, itemView);
            this.context = context;
            this.pageTag = pageTag;
            productLayout = itemView.findViewById(R.id.pay_gift_product_rel);
            noticeView = itemView.findViewById(R.id.pay_gift_product_notice);
            nameView = itemView.findViewById(R.id.pay_gift_product_name);
            obtainTimeView = itemView.findViewById(R.id.pay_gift_product_obtain_time);
            obtainView = itemView.findViewById(R.id.pay_gift_product_obtain);
        }

        @Override
        void bind(final int position, final VipPayResultData.Privilege item) {
            super.bind(position, item);
            if (item != null) {
                // The small background goes through loadBackground, which clears the old image
                // first and drops results that arrive after the row has been rebound.
                loadBackground(item.smallPictureUrl, productLayout, context);
                PayViewUtils.setTextOrInvisible(item.remindTitle, noticeView);
                noticeView.setTextColor(ResourceConfig.getInstance().getColor("result_gift_text_color"));
                BackgroundUtils.setStrokeRoundBackground(noticeView, StringUtils2.dipToPx(context, 1f), ResourceConfig.getInstance().getColor("result_gift_text_color"), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f));

                PayViewUtils.setTextOrInvisible(item.productTitle, nameView);
                nameView.setTextColor(ResourceConfig.getInstance().getColor("result_gift_text2_color"));

                PayViewUtils.setTextOrInvisible(item.promotionTitle, obtainTimeView);
                obtainTimeView.setTextColor(ResourceConfig.getInstance().getColor("result_gift_text3_color"));

                PayViewUtils.setTextOrInvisible(item.buttonText, obtainView);
                obtainView.setTextColor(ResourceConfig.getInstance().getColor("result_gift_text4_color"));

                BackgroundUtils.setGradientRoundBackground(obtainView, ResourceConfig.getInstance().getColor("result_gift_text4_back_color_1"), ResourceConfig.getInstance().getColor("result_gift_text4_back_color_2"), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f), StringUtils2.dipToPx(context, 2f));

                obtainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayViewUtils.handleJump(v.getContext(), item.buttonParamType, item.buttonParam);
                        PayResultPingback.sendAddMoneyRseatPingback(item.statisticsNo, pageTag, position);
                    }
                });

                // Block pingback for this row, sent on every bind as in the big holder.
                PayResultPingback.sendAddMoneyBlockPingback(position, pageTag, item.statisticsNo);
            }
        }
    }

    /**
     * Sets the loaded bitmap as the view background. The background is cleared first, and a
     * result arriving after the view was bound to another request is ignored.
     */
    private static void loadBackground(String url, final View view, Context context) {
        // Each call creates a fresh object, so reference equality tells this request apart from
        // any later one made on the same view.
        final Object token = new Object();
        // The tag must be set before the request starts, because the callback compares against it.
        view.setTag(token);
        // Cleared so that a recycled row does not show the previous item's image while the new one
        // loads.
        view.setBackgroundDrawable(null);
        ImageLoaderManager.loadUrl(context, url, new AbstractImageLoader.ImageLoadListener() {

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                // Example: bind A starts, then bind B replaces the tag with B's token. When A's
                // bitmap arrives, the tag is B's token, so A is dropped and only B's bitmap is
                // applied.
                if (bitmap != null && view.getTag() == token) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    view.setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
            }
        });
    }
}
