/*
 * Shows gift cards, each with an optional icon, title, mark and subtitle whose views are hidden
 * when their text is empty. A tap routes by the card's type string to ActionRouter with either the
 * card's URL or its bizData, and it always sends a click statistic tagged with the VIP type given
 * to the constructor. Binding position 0 also sends a show statistic, so one is sent every time
 * the first card is bound again. Colours come from PayConfig, and the card background is set once
 * when each view holder is created.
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

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.stats.CashierStats;
import com.iqiyi.vipcashier.model.GiftCard;

import java.util.List;

public class VipGiftAdapter extends RecyclerView.Adapter<VipGiftAdapter.GiftViewHolder> {

    private Context mContext;
    private List<GiftCard> mList;
    /**
     * Passed to every show and click statistic.
     */
    private String mviptype;

    public VipGiftAdapter(Context context, List<GiftCard> list, String viptype){
        this.mContext = context;
        this.mList = list;
        this.mviptype = viptype;
    }

    @Nullable
    public GiftCard getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, because size() is called on it directly.
        return mList.size();
    }

    /**
     * Type "4" jumps with action 6 and the URL, "5" with action 7 and bizData, and "10" with
     * action 4 and the URL; any other type triggers no jump.
     */
    public void setListner(GiftViewHolder viewHolder, final GiftCard data){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("4".equals(data.type)){
                    ActionParams params = new ActionParams();

                    params.param = data.url;
                    ActionRouter.jump(mContext, 6, params);
                } else if("5".equals(data.type)){
                    ActionParams params = new ActionParams();
                    params.param = data.bizData;
                    ActionRouter.jump(mContext, 7, params);
                } else if("10".equals(data.type)){
                    ActionParams params = new ActionParams();
                    params.param = data.url;
                    ActionRouter.jump(mContext, 4, params);
                }
                // The click statistic is sent for every type, including those that trigger no
                // jump.
                CashierStats.sendGiftClick(mviptype, data.statCode, data.statBlock, data.statPosition);
            }
        });
    }

    /**
     * The loader is given only the view, so the image URL travels in the view's tag, set just
     * before the call.
     */
    public void showIcon(GiftViewHolder viewHolder, GiftCard data){
        if(!StringUtils2.isEmpty(data.icon)) {
            viewHolder.icon.setTag(data.icon);
            ImageLoader.loadImage(viewHolder.icon);
            viewHolder.icon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.icon.setVisibility(View.GONE);
        }
    }

    public void showTitle(GiftViewHolder viewHolder, GiftCard data){
        if(!StringUtils2.isEmpty(data.title)) {
            viewHolder.title.setText(data.title);
            viewHolder.title.setVisibility(View.VISIBLE);

            int main_title_color = PayConfig.getInstance().getColor("color_main_title_text");
            viewHolder.title.setTextColor(main_title_color);
        }else {
            viewHolder.title.setVisibility(View.GONE);
        }
    }

    public void showSubTitle(GiftViewHolder viewHolder, GiftCard data){
        if(!StringUtils2.isEmpty(data.subTitle)){
            viewHolder.subTitle.setText(data.subTitle);
            viewHolder.subTitle.setVisibility(View.VISIBLE);

            int sub_title_color = PayConfig.getInstance().getColor("color_sub_title_text");
            viewHolder.subTitle.setTextColor(sub_title_color);
        }else {
            viewHolder.subTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The mark uses white text on a fixed two-colour gradient, and its shape arguments alternate
     * between 0 and 5dp.
     */
    public void showMark(GiftViewHolder viewHolder, GiftCard data){
        if(!StringUtils2.isEmpty(data.markText)){
            viewHolder.mark.setText(data.markText);
            viewHolder.mark.setTextColor(0xffffffff);

            int backcolor1 = 0xffff9a49;
            int backcolor2 = 0xffff3d4e;

            int lefttoppad = 0;
            int rightbottompad = StringUtils2.dipToPx(mContext, 5.0f);
            BackgroundUtils.setGradientRoundBackground(viewHolder.mark, backcolor1, backcolor2, lefttoppad, rightbottompad, lefttoppad, rightbottompad);

            viewHolder.mark.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mark.setVisibility(View.GONE);
        }
    }

    /**
     * Each helper sets a view's visibility from its own field, so a recycled holder shows nothing
     * left over from an earlier gift.
     */
    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        GiftCard unit = getItem(position);
        showIcon(holder, unit);
        showTitle(holder, unit);
        showMark(holder, unit);
        showSubTitle(holder, unit);
        setListner(holder, unit);

        // Only the first card reports a show, and it does so on every rebind of position 0,
        // including after scrolling back.
        if(position == 0){
            CashierStats.sendGiftShow(mviptype, unit.statCode, unit.statBlock, unit.statPosition);
        }
    }

    @Override
    @NonNull
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_gift_unit, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView title;
        private TextView subTitle;
        private TextView mark;

        GiftViewHolder(View view){
            super(view);
            // The background colour is applied once per holder, not on every bind.
            view.setBackgroundColor(PayConfig.getInstance().getColor("color_vip_gift_back"));

            icon = view.findViewById(R.id.imageIcon);
            title = view.findViewById(R.id.gifttitle);
            subTitle = view.findViewById(R.id.giftsubtitle);
            mark = view.findViewById(R.id.markTitle);
        }
    }

}
