/*
 * Base view holder that wraps every card's own layout in a shared frame holding the header and
 * footer containers. It applies the card, header and footer margins, which subclasses can change
 * by overriding the three getters.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

/**
 * <p>
 * 卡片基类
 */
public abstract class AbsViewHolder extends RecyclerView.ViewHolder{
    ViewGroup headContainer;
    ViewGroup footContainer;
    protected int cardPosition;
    protected Context context;
    LayoutInflater inflater;
    protected CardActionListener listener;

    AbsViewHolder(@LayoutRes int resId, ViewGroup parent) {
        // Inflating against the parent without attaching gives the root the parent's layout
        // params, which applyLayoutMargins later casts to RecyclerView.LayoutParams.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_base_card_layout, parent, false));
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        headContainer = itemView.findViewById(R.id.head_container);
        footContainer = itemView.findViewById(R.id.foot_container);
        ((ViewGroup) itemView).addView(inflater.inflate(resId, parent, false), 1);

        // Called from the constructor, so an override runs before the subclass's own fields are
        // assigned.
        applyLayoutMargins(itemView);
    }

    void applyLayoutMargins(View itemView) {
        RecyclerView.LayoutParams itemViewLp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        itemViewLp.bottomMargin = getBottomMargin();
        itemView.setLayoutParams(itemViewLp);

        // The cast requires both containers to sit directly in a LinearLayout.
        LinearLayout.LayoutParams headLp = (LinearLayout.LayoutParams) headContainer.getLayoutParams();
        headLp.bottomMargin = getHeadBottomMargin();
        headContainer.setLayoutParams(headLp);

        LinearLayout.LayoutParams footLp = (LinearLayout.LayoutParams) footContainer.getLayoutParams();
        footLp.topMargin = getFootTopMargin();
        footContainer.setLayoutParams(footLp);
    }

    /**
     * The defaults are 36 dp below the card, 16 dp under the header and 16 dp above the footer.
     */
    int getBottomMargin() {
        return ScreenUtils2.dp2px(context, 36);
    }

    int getFootTopMargin() {
        return ScreenUtils2.dp2px(context, 16);
    }

    int getHeadBottomMargin() {
        return ScreenUtils2.dp2px(context, 16);
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }
}
