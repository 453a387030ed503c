/*
 * Shows a list of ReaderMemberFirstCatalog entries, each as a cover image, an order number and a
 * title. setData copies the given items into the adapter's own list and redraws everything;
 * onCreateViewHolder inflates a row and attaches the shared click listener, and onBindViewHolder
 * sets the row's margins and then fills it. The listener has to be set with setClickListener
 * before rows are created, because each holder reads it only in its constructor.
 */
package com.iqiyi.acg.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.DensityUtils;
import com.iqiyi.acg.componentmodel.pay.ReaderMemberFirstCatalog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberFirstEpisodeAdapter extends RecyclerView.Adapter<MemberFirstEpisodeAdapter.EpisodeViewHolder> {
    /**
     * Owned by the adapter; setData copies element references into it, so later changes to the
     * caller's list do not show.
     */
    private List<ReaderMemberFirstCatalog> mMemberFirstEpisodes = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener mChargeFunListener;

    public MemberFirstEpisodeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mMemberFirstEpisodes == null ? 0 : mMemberFirstEpisodes.size();
    }

    public void setClickListener(View.OnClickListener listener) {
        mChargeFunListener = listener;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them.
     */
    public void setData(List<ReaderMemberFirstCatalog> data) {
        if(data == null) {
            return;
        }
        if(mMemberFirstEpisodes == null) {
            mMemberFirstEpisodes = new ArrayList<>();
        }
        mMemberFirstEpisodes.clear();
        mMemberFirstEpisodes.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first row gets a 13dp start margin and only the last a 13dp end margin, both
        // converted to pixels; a single row gets both. New params on every bind keep recycled
        // views from carrying old margins.
        layoutParams.setMargins(position == 0 ? DensityUtils.dip2px(mContext, 13f) : 0 , 0, position
                == getItemCount() - 1 ? DensityUtils.dip2px(mContext, 13f) : 0, 0);
        holder.itemView.setLayoutParams(layoutParams);
        if(CollectionUtils.isEmpty(mMemberFirstEpisodes) || position > mMemberFirstEpisodes.size()) {
            return;
        }
        holder.bind(mMemberFirstEpisodes.get(position));
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own params, which onBindViewHolder
        // replaces anyway.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_first_look, null);
        return new EpisodeViewHolder(view);
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView coverImage;
        TextView orderText;
        TextView titleText;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = itemView.findViewById(R.id.memberFirstEpisodeCover);
            orderText = rootView.findViewById(R.id.memberFirstEpisodeOrder);
            titleText = rootView.findViewById(R.id.memberFirstEpisodeTitle);
            // The listener is captured here, so a later setClickListener affects only holders
            // created afterwards.
            itemView.setOnClickListener(mChargeFunListener);
        }

        public void bind(ReaderMemberFirstCatalog catalog) {
            // A null catalog leaves whatever the recycled row showed before.
            if(catalog != null) {
                coverImage.setImageURI(catalog.episodeCover);
                orderText.setText(String.valueOf(catalog.episodeOrder));
                titleText.setText(catalog.episodeTitle);
            }
        }
    }
}
