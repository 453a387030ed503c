/*
 * Adapts a list of home page body items into card views, picking a holder class and layout from
 * each item's cardBody.type and binding the item into it. appendItems and setItems change the
 * shared items list and send the matching RecyclerView notifications. updateCardBody swaps the
 * card body of every type-10401 item and notifies with the new body as a payload. The payload bind
 * path then rebinds only 10401 holders instead of running a full bind. The listener is handed to
 * each holder when it is created, and releaseListener clears the adapter's copy, so holders
 * created after that call receive null.
 */
package com.iqiyi.acg.comichome.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.body.AbsCommonCard;
import com.iqiyi.acg.comichome.channel.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.channel.adapter.body.CardActionListener;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10101;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10102;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10103;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10201;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10202;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10203;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10204;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10205;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10301;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10302;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10303;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10401;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_20001;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_20002;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_304_PC;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_995;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_996;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_997;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_998;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_999;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseHomeRecyclerViewAdapter extends RecyclerView.Adapter<AbsViewHolder> {
    /**
     * Given to every holder in onCreateViewHolder, not on each bind.
     */
    CardActionListener listener;
    /**
     * Never null here: it starts empty and is only cleared, filled or edited in place, never
     * reassigned.
     */
    List<CHCardBean.PageBodyBean> items = new ArrayList<>();
    /**
     * Only the 10101 card receives it; it stays null when the two-argument constructor is used.
     */
    String channelId;

    public BaseHomeRecyclerViewAdapter(Context context, CardActionListener listener) {
        LayoutInflater.from(context);
        this.listener = listener;
    }

    public BaseHomeRecyclerViewAdapter(Context context, CardActionListener listener, String channelId) {
        this(context, listener);
        this.channelId = channelId;
    }

    /**
     * Only the upper bound is checked, so callers must pass a non-negative position; any position
     * at or past the end yields null.
     */
    private CHCardBean.PageBodyBean getItemAt(int position) {
        int size = CollectionUtils.isEmpty(items) ? 0 : items.size();
        if (position < size) {
            return items.get(position);
        }
        return null;
    }

    /**
     * The old size is taken before adding, so the inserted range starts there; for example, 5
     * existing items plus 3 new ones notify an insert of 3 at position 5.
     */
    public void appendItems(List<CHCardBean.PageBodyBean> itemBodyBeans) {
        int pos = items.size();
        if (!CollectionUtils.isEmpty(itemBodyBeans)) {
            items.addAll(itemBodyBeans);
        }
        // A null or empty list leaves the size unchanged, so no notification is sent, and
        // itemBodyBeans.size() is reached only when it is non-empty.
        if (items.size() != pos) {
            notifyItemRangeInserted(pos, itemBodyBeans.size());
        }
    }

    /**
     * A null or empty list is ignored and the current items stay, so this method cannot clear the
     * adapter; otherwise the whole list is replaced and fully refreshed.
     */
    public void setItems(List<CHCardBean.PageBodyBean> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public CHCardBean.PageBodyBean getItem(int pos) {
        return getItemAt(pos);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing item reports -1, which matches no case in createCardHolder and so gets the
        // 10301 fallback card.
        if (null == getItemAt(position)) {
            return -1;
        }
        return getItemAt(position).cardBody.type;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once at creation; recycled holders keep the listener they were
        // created with.
        AbsViewHolder viewHolder = createCardHolder(parent, viewType);
        viewHolder.setListener(listener);
        return viewHolder;
    }

    private AbsViewHolder createCardHolder(ViewGroup parent, int viewType) {
        // Several types share one layout: 10201 to 10205 and 995 all inflate home_card_102 with
        // different holder classes, and only 10101 also takes the channel id.
        switch (viewType) {
            case 10101:
                return new ComicHomeCard_10101(R.layout.home_card_10101, parent, channelId);

            case 10102:
                return new ComicHomeCard_10102(R.layout.home_card_10102, parent);
            case 10103:
                return new ComicHomeCard_10103(R.layout.home_card_10103, parent);
            case 10201:
                return new ComicHomeCard_10201(R.layout.home_card_102, parent);
            case 10202:
                return new ComicHomeCard_10202(R.layout.home_card_102, parent);
            case 10203:
                return new ComicHomeCard_10203(R.layout.home_card_102, parent);
            case 10204:
                return new ComicHomeCard_10204(R.layout.home_card_102, parent);
            case 10205:
                return new ComicHomeCard_10205(R.layout.home_card_102, parent);
            case 10301:
                return new ComicHomeCard_10301(R.layout.home_card_10301, parent);
            case 10302:
                return new ComicHomeCard_10302(R.layout.home_card_10302, parent);
            case 10303:
                return new ComicHomeCard_10303(R.layout.home_card_10303, parent);
            case 10401:
                return new ComicHomeCard_10401(R.layout.home_card_10401, parent);
            case 995:
                return new ComicHomeCard_995(R.layout.home_card_102, parent);
            case 996:
                return new ComicHomeCard_996(R.layout.home_card_996, parent);
            case 997:
                return new ComicHomeCard_997(R.layout.home_card_997, parent);
            case 998:
                return new ComicHomeCard_998(R.layout.home_card_998, parent);
            case 999:
                return new ComicHomeCard_999(R.layout.home_card_999, parent);
            case 20001:
                return new ComicHomeCard_20001(R.layout.home_card_20001, parent);
            case 20002:
                return new ComicHomeCard_20002(R.layout.home_card_20002, parent);
            case 304:
                return new ComicHomeCard_304_PC(R.layout.home_card_304_pc, parent);
        }

        // Unknown card types fall back to the 10301 card
        return new ComicHomeCard_10301(R.layout.home_card_10301, parent);
    }

    /**
     * The cast requires every holder to be an AbsCommonCard, otherwise it throws
     * ClassCastException; the item and its position come from getItem.
     */
    @Override
    public void onBindViewHolder(AbsViewHolder holder, int position) {
        ((AbsCommonCard) holder).bindCard(getItem(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull AbsViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads this falls back to a full bind; with payloads it never does a full
        // bind.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
            return;
        }

        // Only a CardBodyBean payload on a 10401 holder is applied, as sent by updateCardBody; any
        // other payload and holder pair is ignored.
        for (Object payload : payloads) {
            if (holder instanceof ComicHomeCard_10401 && payload instanceof CHCardBean.PageBodyBean.CardBodyBean) {
                ((ComicHomeCard_10401) holder).bindCard((CHCardBean.PageBodyBean.CardBodyBean) payload);
            }
        }
    }

    /**
     * Every type-10401 item gets the same bean object and its own change notification; for
     * example, matches at positions 2 and 7 give two notifyItemChanged calls, each with that bean
     * as payload.
     */
    public void updateCardBody(CHCardBean.PageBodyBean.CardBodyBean cardBodyBean) {
        for (int i = 0; i < items.size(); i++) {
            CHCardBean.PageBodyBean item = items.get(i);
            if (null != item && null != item.cardBody && item.cardBody.type == 10401) {
                item.cardBody = cardBodyBean;
                notifyItemChanged(i, cardBodyBean);
            }
        }
    }

    @Override
    public void onViewRecycled(AbsViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holders that already exist keep their listener; only holders created afterwards get null.
     */
    public void releaseListener() {
        this.listener = null;
    }
}
