/*
 * Shows GiftCard rows in a RecyclerView. Each bind applies the theme background and fills icon,
 * title, mark and subtitle, hiding each one on its own when its field is empty. A tap routes
 * according to the card's type string and then sends a click statistic whatever the type. A show
 * statistic is sent only when position 0 is bound.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.GiftCard;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.statistics.PasswordFreeHelper;

import java.util.List;

public class SingleGiftAdapter extends RecyclerView.Adapter<SingleGiftAdapter.GiftViewHolder> {

    private Context mContext;
    /**
     * getItemCount calls size() directly, so the list given to the constructor is expected to be
     * non-null.
     */
    private List<GiftCard> mList;
    private String maid;
    private String mviptype;

    public SingleGiftAdapter(Context context, List<GiftCard> list, String viptype, String aid) {
        mContext = context;
        mList = list;
        mviptype = viptype;
        maid = aid;
    }

    @Nullable
    public GiftCard getItem(int position) {
        // Out-of-range positions return null; for example, -1 or a value equal to the size both
        // give null.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListner(GiftViewHolder viewHolder, final GiftCard info, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "4" appends qpid with "&" if the URL already has a "?", and with "?"
                // otherwise. For example, "a?b=1" becomes "a?b=1&qpid=" plus aid, and "a" becomes
                // "a?qpid=" plus aid. Type "5" uses pageUrl, and type "10" uses url unchanged.
                if ("4".equals(info.type)) {
                    String url = "";
                    if (info.url.contains("?")) {
                        url = info.url + "&qpid=" + maid;
                    } else {
                        url = info.url + "?qpid=" + maid;
                    }
                    ActionParams params = new ActionParams();
                    params.url = url;
                    ActionRouter.start(mContext, 6, params);
                } else if ("5".equals(info.type)) {
                    ActionParams params = new ActionParams();
                    params.url = info.pageUrl;
                    ActionRouter.start(mContext, 8, params);
                } else if ("10".equals(info.type)) {
                    ActionParams params = new ActionParams();
                    params.url = info.url;
                    ActionRouter.start(mContext, 4, params);
                }

                // Sent for every tap, including types that start no route.
                PasswordFreeHelper.sendClick(mviptype, info.rpage, info.block, info.rseat, position);
            }
        });
    }

    public void showIcon(GiftViewHolder viewHolder, GiftCard giftCard) {
        if (!CommonUtils.isEmpty(giftCard.icon)) {
            viewHolder.iconView.setTag(giftCard.icon);
            ImageLoader.loadImage(viewHolder.iconView);
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
        }
    }

    public void showMark(GiftViewHolder viewHolder, GiftCard giftCard) {
        if (!CommonUtils.isEmpty(giftCard.mark)) {
            viewHolder.markView.setText(giftCard.mark);
            // The mark gets a fixed two-colour gradient whose radius arguments alternate between 0
            // and 5dp.
            BackgroundUtils.setGradientRoundBackground(viewHolder.markView, 0xFFFF9A49, 0xFFFF3D4E, 0, CommonUtils.dp2px(mContext, 5.0f), 0, CommonUtils.dp2px(mContext, 5.0f));
            viewHolder.markView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.markView.setVisibility(View.GONE);
        }
    }

    public void showSubTitle(GiftViewHolder viewHolder, GiftCard giftCard) {
        if (!CommonUtils.isEmpty(giftCard.subtitle)) {
            viewHolder.subtitleView.setText(giftCard.subtitle);
            viewHolder.subtitleView.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_gift_subtitle"));
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtitleView.setVisibility(View.GONE);
        }
    }

    public void showTitle(GiftViewHolder viewHolder, GiftCard giftCard) {
        if (!CommonUtils.isEmpty(giftCard.title)) {
            viewHolder.titleView.setText(giftCard.title);
            viewHolder.titleView.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_gift_title"));
            viewHolder.titleView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        GiftCard info = getItem(position);
        // A null item means the position is out of range, and the row is left as it is.
        if (info == null) {
            return;
        }
        holder.itemView.setBackgroundColor(ThemeManager.getInstance().getColor("color_upgrade_single_gift_background"));
        showIcon(holder, info);
        showTitle(holder, info);
        showMark(holder, info);
        showSubTitle(holder, info);
        setListner(holder, info, position);

        // Only the first row's bind sends the show statistic, and it is sent again each time
        // position 0 is rebound.
        if (position == 0) {
            PasswordFreeHelper.sendShow(mviptype, info.rpage, info.block, info.rseat);
        }
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_single_gift_unit, parent, false);
        return new GiftViewHolder(view);
    }

    /**
     * Each row's id equals its position; for example, row 3 has id 3.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;
        private TextView markView;

        GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imageIcon);
            titleView = itemView.findViewById(R.id.gifttitle);
            subtitleView = itemView.findViewById(R.id.giftsubtitle);
            markView = itemView.findViewById(R.id.markTitle);
        }
    }
}
