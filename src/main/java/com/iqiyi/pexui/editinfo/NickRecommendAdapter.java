/*
 * A RecyclerView adapter that lists recommended nicknames from a list of Tag objects, one TextView
 * row per tag showing its nickname. Tapping a row passes that Tag to an optional
 * OnRecommendClickListener.
 */
package com.iqiyi.pexui.editinfo;

import android.content.Context;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Tag;
import com.iqiyi.psdk.exui.R;

import java.util.List;

public class NickRecommendAdapter extends RecyclerView.Adapter<NickRecommendAdapter.RecommendViewHolder> {
    /**
     * Stored as given, without a copy; getItemCount reads its size on every call, so it must not
     * be null.
     */
    private List<Tag> recommendList;
    private Context context;
    private OnRecommendClickListener clickListener;
    interface OnRecommendClickListener {
        void onRecommendClick(Tag tag);
    }

    NickRecommendAdapter(List<Tag> recommendList, Context context) {
        this.recommendList = recommendList;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return recommendList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder recommendViewHolder, final int i) {
        recommendViewHolder.nameText.setText(recommendList.get(i).nickname);
        // The click reads clickListener when the tap happens, so a listener set after binding
        // still applies, and while it is null taps are ignored.
        recommendViewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onRecommendClick(recommendList.get(i));
                }
            }
        });
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_nick_rec_item,viewGroup,false);
        return new RecommendViewHolder(view);
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        RecommendViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_nickname);
        }
    }

    /**
     * Can be called at any time, before or after rows are bound; passing null turns off click
     * handling.
     */
    void setOnRecommendClickListener(OnRecommendClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
