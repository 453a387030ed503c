/*
 * Model and holder for the loading row, type 7; the holder runs the frame animation set as the
 * loading image's background only between onShow and onHide.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;

public class SearchLoadingViewModel extends AbsSearchViewModel {
    public SearchLoadingViewModel() {
        super(7, "", "");
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {

    }

    public static class SearchLoadingViewHolder extends AbsSearchViewHolder {
        public ImageView loadingView;

        public SearchLoadingViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_iv);
        }

        @Override
        public void onShow() {
            super.onShow();
            // The background is cast to AnimationDrawable, so loading_iv must have an
            // animation-list background or this throws ClassCastException.
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
            drawable.start();
        }

        @Override
        public void onHide() {
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
            drawable.stop();
            super.onHide();
        }
    }
}
