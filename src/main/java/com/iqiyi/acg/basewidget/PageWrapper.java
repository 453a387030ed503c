/*
 * Wraps another RecyclerView adapter, through HeaderFooterRecyclerAdapter, to add an optional
 * header row and a load-more footer. The footer exists while loadMoreEnabled is true. Its views
 * show a running loading animation or a no-more message depending on hasMore. The setters notify
 * the list only when a value really changes.
 */
package com.iqiyi.acg.basewidget;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

/**
 * 对RecyclerViewAdapter添加头部
 * 并在list的最后添加一条加载更多的item
 */
public class PageWrapper extends HeaderFooterRecyclerAdapter {
    private boolean loadMoreEnabled = true;
    private boolean hasMore = true;
    private boolean headerEnabled = false;

    public PageWrapper(RecyclerView.Adapter decoratedAdapter) {
        super(decoratedAdapter);
    }

    @Override
    public boolean hasHeader(){return headerEnabled;}

    public void setHasMore(boolean hasMore){
        // XOR is true only when the new value differs, so repeated calls cause no refresh.
        if(this.hasMore ^ hasMore){
            this.hasMore = hasMore;
            if( getItemCount() > 0 ){
                // Refreshes the last adapter position, which is where the footer sits while it is
                // shown.
                notifyItemChanged(getItemCount() -1 );
            }
        }
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // The load-more footer is shown while enabled; a change adds or removes it.
        if (this.loadMoreEnabled != loadMoreEnabled) {
            this.loadMoreEnabled = loadMoreEnabled;
            // The item count changes by one, so the whole list is refreshed.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.runtime_adpter_header, null);
        int statusBarHeight = 0;
        // Looks up the platform status bar height resource by name. When it is not found the id is
        // 0 and the height stays 0.
        int resId = parent.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if( resId > 0 ){
            statusBarHeight = parent.getContext().getResources().getDimensionPixelSize(resId);
        }
        // The header spans the full width and is as tall as the status bar plus DensityUtil.dip2px
        // of 48.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight + DensityUtil.dip2px(parent.getContext(), 48.0f)));
        return new HeaderViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.common_load_more_footer, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FooterViewHolder(view);
    }

    @Override
    public boolean hasFooter() {
        return loadMoreEnabled;
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int footerPosition) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        footerViewHolder.updateState();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{

        public ImageView loadingIcon;
        public TextView loadMoreText;
        public TextView noMoreText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingIcon = itemView.findViewById(R.id.im_load);
            loadMoreText = itemView.findViewById(R.id.tv_more);
            noMoreText = itemView.findViewById(R.id.tv_nomore);
        }

        /*
         * 根据是否还有更多数据更新底部视图
         */
        void updateState() {
            // INVISIBLE keeps the footer the same size whichever text is shown. With load more
            // enabled, hasMore true shows the icon and the load text, and false shows the no-more
            // text.
            loadingIcon.setVisibility(loadMoreEnabled && hasMore ? View.VISIBLE : View.INVISIBLE);
            loadMoreText.setVisibility(loadMoreEnabled && hasMore ? View.VISIBLE : View.INVISIBLE);
            noMoreText.setVisibility(loadMoreEnabled && !hasMore ? View.VISIBLE : View.INVISIBLE);
            if( loadMoreEnabled && hasMore ){
                // The icon background must be an AnimationDrawable, or this cast throws. The
                // animation runs only while more data is expected.
                AnimationDrawable animationDrawable =(AnimationDrawable) loadingIcon.getBackground();
                animationDrawable.start();
            }else{
                AnimationDrawable animationDrawable =(AnimationDrawable) loadingIcon.getBackground();
                animationDrawable.stop();
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }
}
