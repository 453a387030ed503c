/*
 * Row holding only an inflated gradient divider with nothing to bind. It is inflated against the
 * parent without attaching, so it gets the list's layout params.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;

public class GradientDividerViewHolder extends RecyclerView.ViewHolder {

    public GradientDividerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.gradient_divider_layout, parent, false));
    }
}
