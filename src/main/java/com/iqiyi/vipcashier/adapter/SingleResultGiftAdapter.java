/*
 * Shows the gift cards of a result screen as a list, each with an optional background image, title
 * and subtitle. Binding draws the card, attaches a click listener that routes by gift type, and
 * sends a show pingback when position 0 first binds. mShowPingbackSent keeps that pingback from
 * repeating for the adapter's lifetime. The aid given to the constructor is appended as qpid to
 * links of type "4".
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.PingbackHelper;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.GiftCard;
import com.iqiyi.vipcashier.util.CashierUtils;

import java.util.List;

public class SingleResultGiftAdapter extends RecyclerView.Adapter<SingleResultGiftAdapter.GiftViewHolder> {
    private Context mContext;
    private List<GiftCard> mList;

    private String mviptype;
    private String maid;
    /**
     * Set once and never cleared, so rebinding position 0 after scrolling does not send the show
     * pingback again.
     */
    private boolean mShowPingbackSent;

    public SingleResultGiftAdapter(Context context, List<GiftCard> list, String vipType, String aid) {
        mContext = context;
        mList = list;
        mviptype = vipType;
        maid = aid;
    }

    @Nullable
    public GiftCard getItem(int postion) {
        if (postion >= 0 && postion < getItemCount()) {
            return mList.get(postion);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.p_single_result_gift_unit, parent, false);
        return new GiftViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        GiftCard giftCard = getItem(position);

        // getItem returns null for out-of-range positions; such a binding leaves the view
        // untouched.
        if (giftCard == null) {
            return;
        }

        showBackground(holder, giftCard);
        showTitle(holder, giftCard);
        showSubTitle(holder, giftCard);
        setListner(holder, giftCard, position);

        // The show pingback is sent once, when position 0 first binds.
        if (position == 0 && !mShowPingbackSent) {
            mShowPingbackSent = true;
            PingbackHelper.sendPingback(giftCard.pingbackId, giftCard.pingbackChannel, giftCard.pingbackSource);
        }
    }

    /**
     * Type "4" adds qpid=aid to link, joined with & when the link already has a ? and with ?
     * otherwise, and routes it as 6. Type "5" routes link2 as 8, and type "10" routes link
     * unchanged as 4. Any other type opens nothing but still sends the click pingback, which also
     * carries the position. E.g. link "x?a=1" with aid "9" becomes "x?a=1&qpid=9".
     */
    public void setListner(GiftViewHolder holder, final GiftCard giftCard, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("4".equals(giftCard.type)) {

                    String link = "";

                    if (giftCard.link.contains("?")) {
                        link = giftCard.link + "&" + "qpid" + "=" + maid;
                    } else {
                        link = giftCard.link + "?" + "qpid" + "=" + maid;
                    }

                    ActionParams params = new ActionParams();
                    params.url = link;
                    ActionRouter.route(mContext, 6, params);
                } else if ("5".equals(giftCard.type)) {
                    ActionParams params = new ActionParams();
                    params.url = giftCard.link2;
                    ActionRouter.route(mContext, 8, params);
                } else if ("10".equals(giftCard.type)) {
                    ActionParams params = new ActionParams();
                    params.url = giftCard.link;
                    ActionRouter.route(mContext, 4, params);
                }

                PingbackHelper.sendPingback(giftCard.pingbackId, giftCard.pingbackChannel, giftCard.pingbackSource, position);
            }
        });
    }

    public void showBackground(GiftViewHolder holder, GiftCard giftCard) {
        // Without a background URL the view's original background is restored.
        if (!CommonUtils.isEmpty(giftCard.backgroundUrl)) {
            CashierUtils.loadBackground(mContext, holder.itemView, giftCard.backgroundUrl);
        } else {
            holder.itemView.setBackground(holder.defaultBackground);
        }
    }

    /**
     * An empty subtitle hides the view, so a recycled card does not show stale text; it shares its
     * theme color key with the title.
     */
    public void showSubTitle(GiftViewHolder holder, GiftCard giftCard) {
        if (!CommonUtils.isEmpty(giftCard.subtitle)) {
            holder.subtitleText.setText(giftCard.subtitle);
            holder.subtitleText.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_gift_title"));
            holder.subtitleText.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * An empty title hides the view, so a recycled card does not keep an earlier card's title.
     */
    public void showTitle(GiftViewHolder holder, GiftCard giftCard) {
        if (!CommonUtils.isEmpty(giftCard.title)) {
            holder.titleText.setText(giftCard.title);
            holder.titleText.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_gift_title"));
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private Drawable defaultBackground;

        GiftViewHolder(View v) {
            super(v);
            // The inflated background is saved before any binding, so showBackground can restore
            // it after this view was used by a card with its own background URL.
            defaultBackground = v.getBackground();

            titleText = (TextView) v.findViewById(R.id.gift_title);
            subtitleText = (TextView) v.findViewById(R.id.gift_subtitle);
        }
    }
}
