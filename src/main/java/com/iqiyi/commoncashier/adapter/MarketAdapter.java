/*
 * Shows post-payment marketing entries as a RecyclerView list and reports views and clicks as
 * pingbacks. setAdSpaceModel supplies the data, and setCommonCashier picks the layout. With the
 * flag on, the list is one three-line card for the first entry. With it off, a large image card
 * sits at position 0 and two-line cards follow. Each holder's bind fills its views from the shared
 * MarketData and attaches a click handler that opens an H5 page or a registration route by the
 * entry's type. The handler sends paired pingbacks whose rpage also follows the flag. None of the
 * setters notify the adapter, so a change made after layout needs a separate refresh.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.bean.WebViewParams;
import com.iqiyi.basepay.api.helper.ApiEnvironment;
import com.iqiyi.basepay.biz.BizRouter;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.utils.ViewStyleUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.constants.CashierPingbackConstants;
import com.iqiyi.commoncashier.model.MarketData;
import com.iqiyi.commoncashier.model.MarketItem;

import java.util.List;

public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.BaseHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The three view type values only need to differ; onCreateViewHolder throws
     * IllegalStateException for any other value.
     */
    private static final int THREE_TITLE_TYPE = 1000;
    private static final int BIG_IMG_TYPE = 1001;
    private static final int TWO_TITLE_TYPE = 1002;
    /**
     * Drives getItemCount and BigImgHolder. The other holders read adSpaceModel.markets, which is
     * this same list after setAdSpaceModel received a non-null list.
     */
    private List<MarketItem> markets;
    /**
     * Sent as bzid in every show and click pingback; it stays null until setPartner is called.
     */
    private String mPartner;
    // 是通用收银台
    private boolean isCommonCashier;
    /**
     * Passed to every bind. When it is null, or its list is null or empty, holders leave their
     * views as they were.
     */
    private MarketData adSpaceModel;

    public MarketAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Its bind does nothing, so onBindViewHolder can call bind on any subclass without checking
     * its type.
     */
    class BaseHolder extends RecyclerView.ViewHolder {
        void bind(int position, MarketData adSpaceModel) {
        }

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type from getItemViewType maps to exactly one holder class.
        switch (viewType) {
            case THREE_TITLE_TYPE:
                return new ThreeTitleHolder(parent);
            case BIG_IMG_TYPE:
                return new BigImgHolder(parent);
            case TWO_TITLE_TYPE:
                return new TwoTitleHolder(parent);
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(position, adSpaceModel);
    }

    @Override
    public int getItemViewType(int position) {
        // In common cashier mode every position is three-title, and getItemCount allows only one.
        // Otherwise three entries give BIG_IMG, TWO_TITLE, TWO_TITLE.
        if (isCommonCashier) {
            return THREE_TITLE_TYPE;
        }
        return position == 0 ? BIG_IMG_TYPE : TWO_TITLE_TYPE;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0. In common mode an empty list still counts as one item, and its bind
        // then skips filling because the list is empty.
        if (markets != null) {
            // 取第一个
            return isCommonCashier ? 1 : markets.size();
        }
        return 0;
    }

    /**
     * Card used only in common cashier mode: one button, a title and two description lines.
     */
    class ThreeTitleHolder extends BaseHolder {
        private TextView button;
        private TextView title;
        private TextView upTitle;
        private TextView downTitle;
        private View rootLayout;

        public ThreeTitleHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_market_three_title, parent, false));
            button = itemView.findViewById(R.id.marketBtn);
            title = itemView.findViewById(R.id.marketTitle);
            upTitle = itemView.findViewById(R.id.marketUpTitle);
            downTitle = itemView.findViewById(R.id.marketDownTitle);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }

        @Override
        void bind(int position, MarketData adSpaceModel) {
            super.bind(position, adSpaceModel);
            // Same guard as the other holders, so a missing or empty model leaves the recycled
            // views unchanged.
            if (adSpaceModel != null && adSpaceModel.markets != null && !adSpaceModel.markets.isEmpty()) {
                ViewStyleUtils.setCornerBackground(rootLayout, ThemeManager.getInstance().getColor("color_fff9fafa_0affffff"), 2f, 2f, 2f, 2f);

                // Position is always 0 here, because getItemCount returns 1 in common mode.
                MarketItem market = adSpaceModel.markets.get(position);
                button.setText(market.btnNane);
                button.setTextColor(Color.WHITE);
                ViewStyleUtils.setCornerBackground(button, ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), 13f, 13f, 13f, 13f);
                title.setText(market.title);
                SkinUtils.setTextColorByKey(title, "color_ff333e53_ffffffff");
                downTitle.setText(market.des2);
                SkinUtils.setTextColorByKey(downTitle, "color_ffadb2ba_75ffffff");
                upTitle.setText(market.des1);
                SkinUtils.setTextColorByKey(upTitle, "color_ff333e53_ffffffff");

                // Block and rseat are the same string. The show pingback is sent on every bind, so
                // each rebind of this card reports another view.
                setOnClick(market, itemView, "cashier_halfsuccess_button", "cashier_halfsuccess_button");
                sendAdSpaceShowPingback("cashier_halfsuccess_button");
            }
        }
    }

    /**
     * Card for position 0 outside common mode: one large image with an optional top title and no
     * button.
     */
    class BigImgHolder extends BaseHolder {

        private ImageView image;
        private TextView topTitle;

        public BigImgHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_market_big_img, parent, false));
            image = itemView.findViewById(R.id.img);
            topTitle = itemView.findViewById(R.id.toptitle);
        }

        @Override
        void bind(int position, MarketData adSpaceModel) {
            super.bind(position, adSpaceModel);
            if (adSpaceModel != null && adSpaceModel.markets != null && !adSpaceModel.markets.isEmpty()) {
                // Reads the adapter's markets field, not the model argument, unlike the other two
                // holders.
                MarketItem market = markets.get(position);
                // The image URL is put on the view's tag just before loadImage, which receives
                // only the view.
                image.setTag(market.logo_pic);
                ImageLoader.loadImage(image);
                // An empty topTitle hides the view. This also resets a recycled holder that showed
                // a title earlier.
                if (!CommonUtils.isEmpty(market.topTitle)) {
                    topTitle.setText(market.topTitle);
                    topTitle.setVisibility(View.VISIBLE);
                    SkinUtils.setTextColorByKey(topTitle, "color_ff333e53_ffffffff");
                } else {
                    topTitle.setVisibility(View.GONE);
                }

                // rseat ends in 1 to match the numbering of TwoTitleHolder. This card sends no
                // show pingback; the card at position 1 sends it for the whole block.
                setOnClick(market, itemView, "cashier_fullsuccess_button", "cashier_fullsuccess_button1");
            }
        }
    }

    /**
     * Card for positions 1 and later outside common mode: icon, button, title, one description
     * line and a small tip icon.
     */
    class TwoTitleHolder extends BaseHolder {
        private ImageView marketImage;
        private TextView marketButton;
        private TextView marketTitle;
        private TextView marketDownTitle;
        private ImageView marketSubIcon;
        private View itemBack;
        private TextView topTitle;

        public TwoTitleHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_market_two_title, parent, false));
            marketImage = itemView.findViewById(R.id.marketImg);
            marketButton = itemView.findViewById(R.id.marketBtn);
            marketTitle = itemView.findViewById(R.id.marketTitle);
            marketDownTitle = itemView.findViewById(R.id.marketDownTitle);
            marketSubIcon = itemView.findViewById(R.id.marketSubIcon);
            itemBack = itemView.findViewById(R.id.item_back);
            topTitle = itemView.findViewById(R.id.toptitle);
        }

        @Override
        void bind(int position, MarketData adSpaceModel) {
            super.bind(position, adSpaceModel);
            if (adSpaceModel != null && adSpaceModel.markets != null && !adSpaceModel.markets.isEmpty()) {
                MarketItem market = adSpaceModel.markets.get(position);
                if (!CommonUtils.isEmpty(market.topTitle)) {
                    topTitle.setText(market.topTitle);
                    topTitle.setVisibility(View.VISIBLE);
                    SkinUtils.setTextColorByKey(topTitle, "color_ff333e53_ffffffff");
                } else {
                    topTitle.setVisibility(View.GONE);
                }
                ViewStyleUtils.setCornerBackground(itemBack, ThemeManager.getInstance().getColor("color_fff9fafa_0affffff"), 2f, 2f, 2f, 2f);
                marketImage.setTag(market.logo_pic);
                ImageLoader.loadImage(marketImage);
                marketButton.setText(market.btnNane);
                marketButton.setTextColor(Color.WHITE);
                ViewStyleUtils.setCornerBackground(marketButton, ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), 13f, 13f, 13f, 13f);
                marketTitle.setText(market.title);
                SkinUtils.setTextColorByKey(marketTitle, "color_ff333e53_ffffffff");
                marketDownTitle.setText(market.des1);
                SkinUtils.setTextColorByKey(marketDownTitle, "color_ffadb2ba_75ffffff");
                marketSubIcon.setTag(market.tip_pic);
                ImageLoader.loadImage(marketSubIcon);

                // rseat numbers the cards from 1, so position 1 gives cashier_fullsuccess_button2,
                // after the big image card's button1.
                setOnClick(market, itemView, "cashier_fullsuccess_button", "cashier_fullsuccess_button" + (position + 1));
                // One show pingback per bind of position 1. With a single entry there is no
                // position 1, so no show pingback is sent for this block.
                if (position == 1) {
                    sendAdSpaceShowPingback("cashier_fullsuccess_button");
                }
            }
        }
    }

    /**
     * Replaces any listener left on a recycled view, so a click always acts on the entry from the
     * latest bind.
     */
    private void setOnClick(final MarketItem item, View view, final String block, final String rseat) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "h5" and "biz" open anything. Any other type still sends the click
                // pingback, and a null type is treated as an empty one.
                switch (item.type == null ? "" : item.type) {
                    case "h5":
                        toH5Page(item);
                        break;
                    case "biz":
                        toGoRegister(item);
                        break;
                }
                sendClickPingback(block, rseat);
            }
        });
    }

    /**
     * Sends two view pingbacks with t=21: a send2 one whose bstp carries the business constant,
     * and an act-model one carrying both business and bstp.
     */
    private void sendAdSpaceShowPingback(String block) {
        PayPingback payPingback = PingbackSender.createPingback();
        payPingback.addParam("t", "21");
        payPingback.addParam("rpage", getRpage());
        payPingback.addParam("bstp", CashierPingbackConstants.CASHIER_BUSINESS);
        payPingback.addParam("block", block);
        payPingback.addParam("bzid", mPartner);
        payPingback.send2();
        PayPingback pingback = PingbackSender.createActPingback();
        pingback.addParam("t", "21");
        pingback.addParam("rpage", getRpage());
        pingback.addParam("business", CashierPingbackConstants.CASHIER_BUSINESS);
        pingback.addParam("bstp", CashierPingbackConstants.CASHIER_BSTP);
        pingback.addParam("block", block);
        pingback.addParam("bzid", mPartner);
        pingback.sendActModel();
    }

    /**
     * Same pair as the show pingback, with t=20 and the extra rseat that tells which card was
     * clicked.
     */
    private void sendClickPingback(String block, String rseat) {
        PayPingback payPingback = PingbackSender.createPingback();
        payPingback.addParam("t", "20");
        payPingback.addParam("rpage", getRpage());
        payPingback.addParam("bstp", CashierPingbackConstants.CASHIER_BUSINESS);
        payPingback.addParam("block", block);
        payPingback.addParam("rseat", rseat);
        payPingback.addParam("bzid", mPartner);
        payPingback.send2();
        PayPingback pingback = PingbackSender.createActPingback();
        pingback.addParam("t", "20");
        pingback.addParam("rpage", getRpage());
        pingback.addParam("business", CashierPingbackConstants.CASHIER_BUSINESS);
        pingback.addParam("bstp", CashierPingbackConstants.CASHIER_BSTP);
        pingback.addParam("block", block);
        pingback.addParam("rseat", rseat);
        pingback.addParam("bzid", mPartner);
        pingback.sendActModel();
    }

    /**
     * The page name in every pingback changes with the mode, so setCommonCashier has to be set
     * before binding for correct reports.
     */
    private String getRpage() {
        return isCommonCashier ? "common_cashier_result" : "qidou_cashier_result";
    }

    /**
     * Does nothing when the context is null or the entry has no H5Link.
     */
    private void toH5Page(MarketItem marketItem) {
        if (mContext != null && marketItem != null && !CommonUtils.isEmpty(marketItem.H5Link)) {
            WebViewParams.Builder builder = new WebViewParams.Builder();
            builder.setUrl(marketItem.H5Link);
            WebViewParams requestParams = builder.build();
            ApiEnvironment.openWebView(mContext, requestParams);
        }
    }

    /**
     * Does nothing when the context is null or bizData is empty.
     */
    private void toGoRegister(MarketItem marketItem) {
        if (mContext != null && marketItem != null && !CommonUtils.isEmpty(marketItem.bizData)) {
            BizRouter.getInstance().toRegisterPage(mContext, marketItem.bizData);
        }
    }

    public void setCommonCashier(boolean commonCashier) {
        isCommonCashier = commonCashier;
    }

    /**
     * A null model, or a null list, leaves markets holding the earlier list. getItemCount can then
     * still count old entries while every bind skips them.
     */
    public void setAdSpaceModel(MarketData adSpaceModel) {
        this.adSpaceModel = adSpaceModel;
        if (adSpaceModel != null) {
            if (adSpaceModel.markets != null) {
                this.markets = adSpaceModel.markets;
            }
        }
    }

    /**
     * Only stored; it takes effect in the next pingback sent.
     */
    public void setPartner(String mPartner) {
        this.mPartner = mPartner;

    }
}
