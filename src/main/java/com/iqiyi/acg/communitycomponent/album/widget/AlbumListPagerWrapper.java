/*
 * Wraps an album adapter in HeaderFooterRecyclerAdapter, adding a load-more footer row and an
 * optional header row as tall as the status bar plus 48dp. Album holder types bind straight
 * through the wrapped adapter, with the position shifted past the header. Other rows go to the
 * base class, which calls back into the header and footer binders. The hasMore and footerVisible
 * flags drive the footer's look, and their setters rebind the last row so the footer redraws.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.basewidget.HeaderFooterRecyclerAdapter;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumAddViewHolder;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumDetailItemViewHolder;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumItemViewHolder;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumViewHolder;

import java.util.List;

public class AlbumListPagerWrapper extends HeaderFooterRecyclerAdapter {
    /**
     * hasFooter returns headerEnabled, and the footer content also checks it, while hasHeader
     * returns footerEnabled; with these defaults the footer is shown and the header is not.
     */
    private boolean headerEnabled = true;
    private boolean hasMore = true;
    private boolean footerEnabled = false;
    private boolean footerVisible = true;
    private RecyclerView.Adapter wrappedAdapter;

    public AlbumListPagerWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
        wrappedAdapter = adapter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position, List payloads) {
        // Passing payloads through allows partial rebinds of album items. With a header present,
        // adapter position 3 maps to wrapped position 2; without one, the positions match.
        if (wrappedAdapter!=null&&(h instanceof AlbumItemViewHolder||h instanceof AlbumDetailItemViewHolder||h instanceof AlbumAddViewHolder||h instanceof AlbumViewHolder)) {
            wrappedAdapter.onBindViewHolder(h, position-(hasHeader()?1:0), payloads);
        } else {
            super.onBindViewHolder(h, position, payloads);
        }
    }



    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        // When hasFooter is true the last row is the footer; an empty adapter skips the notify
        // because index -1 is not a valid position.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setHasMore(boolean hasMore) {
        // The XOR is true only when the value really changes, so repeated calls with the same
        // value trigger no rebind.
        if (this.hasMore ^ hasMore) {
            this.hasMore = hasMore;
            if (getItemCount() > 0) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }


    @Override
    public boolean hasHeader() {
        return footerEnabled;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.common_load_more_footer, null);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new FooterViewHolder2(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.runtime_adpter_header, null);
        int status_bar_height = 0;
        // Looks up the platform status bar dimen by name; an id of 0 means none was found, leaving
        // only 48dp. Example: a 72px status bar plus 48dp at 3x density (144px) gives a 216px
        // header.
        int resourceId = parent.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            status_bar_height = parent.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, status_bar_height + DensityUtil.dp2px(parent.getContext(), 48)));
        return new HeaderViewHolder(view);
    }

    @Override
    public boolean hasFooter() {
        return headerEnabled;
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFooterViewHolder always builds a FooterViewHolder2.
        FooterViewHolder2 foot = (FooterViewHolder2) holder;
        foot.updateFooterState();
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder h, int position) {

    }

    class FooterViewHolder2 extends RecyclerView.ViewHolder {
        public TextView moreText;
        public ImageView loadingImage;
        public TextView noMoreText;
        private View rootView;

        public FooterViewHolder2(View itemView) {
            super(itemView);
            rootView = itemView;
            loadingImage = (ImageView) itemView.findViewById(R.id.im_load);
            moreText = (TextView) itemView.findViewById(R.id.tv_more);
            noMoreText = (TextView) itemView.findViewById(R.id.tv_nomore);
        }

        void updateFooterState() {
            // There are three states: the loading icon and more text while there is more to load,
            // the no-more text when there isn't, and all three hidden when headerEnabled is false.
            // INVISIBLE keeps the row's height. The icon's background must be an
            // AnimationDrawable, or the casts below throw.
            loadingImage.setVisibility(headerEnabled && hasMore ? View.VISIBLE : View.INVISIBLE);
            moreText.setVisibility(headerEnabled && hasMore ? View.VISIBLE : View.INVISIBLE);
            noMoreText.setVisibility(headerEnabled && !hasMore ? View.VISIBLE : View.INVISIBLE);
            if (headerEnabled && hasMore) {
                ((AnimationDrawable) loadingImage.getBackground()).start();
            } else {
                ((AnimationDrawable) loadingImage.getBackground()).stop();
            }
            // GONE collapses the whole footer row, unlike the INVISIBLE children above, which
            // still take space.
            if (footerVisible) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
