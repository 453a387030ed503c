package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Horizontal episode strip plus a seek bar kept in step with it; both are indexed by position in
 * the episode list, and selectedIndex is the single shared cursor.
 */
public class CatalogPanel extends ReaderToolbarItem {
    private View containerView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SeekBar progressBar;
    private View seekLeftView;
    private View seekRightView;
    private TextView noticeView;

    private CatalogAdapter adapter;
    private LayoutInflater inflater;

    private String pendingEpisodeId;
    private OnEpisodeClickListener episodeListener;

    private List<EpisodeItem> episodes;
    private ComicCatalog catalog;
    private int topOffset;
    /**
     * -1 means nothing selected yet; both indexes are positions in episodes, not episode ids.
     */
    private int selectedIndex = -1;
    private int readIndex = -1;

    public CatalogPanel(String tag, Context context, View parent, OnEpisodeClickListener listener) {
        super(tag, context);
        // Pixel value of 66dp, e.g. 198px on a 3x screen; this value is stored but never read
        // here.
        topOffset = ScreenUtils2.dp2px(context, 66.0F);
        int screenCenterX = ScreenUtils.getScreenWidth() / 2;
        containerView = parent.findViewById(R.id.toolbar_view_catalog_container);
        recyclerView = (RecyclerView) parent.findViewById(R.id.toolbar_view_catalog_rv);
        adapter = new CatalogAdapter();
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        progressBar = (SeekBar) parent.findViewById(R.id.toolbar_view_catalog_seek_bar);
        seekLeftView = parent.findViewById(R.id.toolbar_view_catalog_seek_left);
        seekLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0 so tapping left on the first episode stays on it.
                int moveToNewIndex = Math.max(0, progressBar.getProgress() - 1);
                // Both calls are needed: the first moves the list, the second moves the seek bar,
                // and each call only updates one of the two.
                scrollToIndex(moveToNewIndex, true);
                scrollToIndex(moveToNewIndex, false);
            }
        });
        seekRightView = parent.findViewById(R.id.toolbar_view_catalog_seek_right);
        seekRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to the seek bar max, which is size - 1; the outer max(0) keeps the
                // result at 0 when the list is empty and max is -1.
                int moveToNewIndex = Math.max(0, Math.min(progressBar.getMax(), progressBar.getProgress() + 1));
                scrollToIndex(moveToNewIndex, true);
                scrollToIndex(moveToNewIndex, false);
            }
        });
        noticeView = (TextView) parent.findViewById(R.id.toolbar_view_catalog_notice);
        inflater = LayoutInflater.from(context);

        recyclerView.addOnScrollListener(scrollListener);
        progressBar.setOnSeekBarChangeListener(seekListener);

        episodeListener = listener;
    }

    /**
     * An id that arrives before the episode list is stored and applied later by setCatalogData.
     */
    public void setPendingEpisodeId(String episodeId) {
        if (episodes == null) {
            pendingEpisodeId = episodeId;
            return;
        }
        highlightEpisode(episodeId, episodes);
    }

    public void setCatalogData(List<EpisodeItem> episodeList, ComicCatalog catalog) {
        // The adapter reads this field directly, so it must be assigned before the adapter is
        // notified.
        episodes = episodeList;
        adapter.updateEpisodes(episodeList);
        // Seek bar positions run 0..size-1, matching list positions; for 30 episodes the max is
        // 29.
        progressBar.setMax(episodeList.size() - 1);
        this.catalog = catalog;
        // Applies any id stored before the data arrived. A null or empty id is ignored by
        // highlightEpisode.
        highlightEpisode(pendingEpisodeId, episodeList);
    }

    private void highlightEpisode(String episodeId, List<EpisodeItem> episodeList) {
        // Nothing is highlighted for an empty id or an empty list, and the unread notice keeps its
        // old text.
        if (TextUtils.isEmpty(episodeId) || CollectionUtils.isEmpty(episodeList)) {
            return;
        }
        int readIndex = -1;
        for (int i = 0; i < episodeList.size(); i++) {
            if (TextUtils.equals(episodeId, episodeList.get(i).episodeId)) {
                readIndex = i;
                break;
            }
        }
        if (readIndex >= 0 && episodeList.get(readIndex) != null) {
            // Posts the found episode on the event bus under message code 52.
            EventBus.getDefault().post(new EventMessage(52, episodeList.get(readIndex)));
        }
        if (readIndex >= 0) {
            this.readIndex = readIndex;
            // Counts the episodes after the read one as unread: reading index 9 of 30 gives
            // "共30话，20话未读".
            noticeView.setText("共" + episodeList.size() + "话，" + (episodeList.size() - this.readIndex - 1) + "话未读");
            scrollToIndex(readIndex, true);
            scrollToIndex(readIndex, false);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Vertical-only or zero-offset scroll events cannot change which item is centred.
            if (dx == 0) {
                return;
            }
            // Takes the item under the horizontal screen centre, 20px from the top of the list, as
            // the current one.
            View topView = recyclerView.findChildViewUnder(ScreenUtils.getScreenWidth() / 2.0F, 20);
            if (topView == null) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(topView);
            if (viewHolder == null) {
                return;
            }
            int newIndex = viewHolder.getAdapterPosition();
            // A negative position means the holder is not bound to a current adapter position.
            if (newIndex < 0) {
                return;
            }
            if (newIndex != selectedIndex) {
                // Only the seek bar follows the list here; moving the list again would feed back
                // into this listener.
                scrollToIndex(newIndex, false);
            }
        }
    };

    /**
     * With true, only the list is moved; with false, only the seek bar. Both record the index and
     * refresh the selection highlight.
     */
    private void scrollToIndex(final int index, boolean onlyScrollToIndex) {
        selectedIndex = index;
        if (onlyScrollToIndex) {
            // The scroll listener is detached so this jump does not report a position back and
            // fight the requested index.
            recyclerView.removeOnScrollListener(scrollListener);
            layoutManager.scrollToPosition(index);
            recyclerView.addOnScrollListener(scrollListener);
        } else {
            // The seek listener is detached so setProgress does not call back in and scroll the
            // list.
            progressBar.setOnSeekBarChangeListener(null);
            progressBar.setProgress(index);
            progressBar.setOnSeekBarChangeListener(seekListener);
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Refreshes a five-item window centred on the index, e.g. index 7 refreshes 5..9.
                // This clears the old highlight only when it lies within two positions.
                int start = Math.max(0, index - 2);
                // The "selected" payload routes to the partial bind, which toggles the highlight
                // without rebinding the cover or title.
                adapter.notifyItemRangeChanged(start, 5, "selected");
            }
        });
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skips progress changes that already match, including ones echoed from scrollToIndex.
            if (progress != selectedIndex) {
                scrollToIndex(progress, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Closing the panel opens the episode the user scrolled to, unless it is the one already being
     * read.
     */
    @Override
    void onVisibilityChanged(boolean visible) {
        containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            final OnEpisodeClickListener tmpListener = episodeListener;
            final List<EpisodeItem> tmpEpisodes = episodes;
            final int tmpIndex = selectedIndex;
            // The index must fall within the list; the listener and list are copied into locals
            // first.
            if (tmpListener != null && tmpEpisodes != null && tmpEpisodes.size() > tmpIndex && tmpIndex >= 0
                    && readIndex != tmpIndex && tmpIndex >= 0) {
                tmpListener.onEpisodeClick(tmpEpisodes.get(tmpIndex));
            }
        }
    }

    @Override
    void release() {

    }

    @Override
    void onPause() {

    }

    @Override
    void onResume() {

    }

    /**
     * The adapter reads the outer episodes field and ignores its argument, so the outer field must
     * already be set when updateEpisodes is called.
     */
    private class CatalogAdapter extends RecyclerView.Adapter<CatalogViewHolder> {
        public void updateEpisodes(List<EpisodeItem> episodes) {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return episodes == null ? 0 : episodes.size();
        }

        @Override
        public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CatalogViewHolder(inflater.inflate(R.layout.creader_view_toolbar_catalog_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CatalogViewHolder holder, int position, @NonNull List<Object> payloads) {
            // A bind with no payload is a full bind; the base class forwards it to the
            // two-argument onBindViewHolder.
            if (CollectionUtils.isEmpty(payloads)) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            final List<EpisodeItem> tmpEpisodes = episodes;
            if (tmpEpisodes == null) {
                return;
            }
            if (tmpEpisodes.size() <= position) {
                return;
            }
            // A payload bind only updates the highlight.
            holder.setItemSelected(position == selectedIndex, "adapter");
        }

        @Override
        public void onBindViewHolder(@NonNull CatalogViewHolder holder, int position) {
            final List<EpisodeItem> tmpEpisodes = episodes;
            if (tmpEpisodes == null) {
                return;
            }
            if (tmpEpisodes.size() <= position) {
                return;
            }
            if (position >= 0) {
                holder.bindEpisode(tmpEpisodes.get(position));
            }
            holder.setItemSelected(position == selectedIndex, "adapter");
        }
    }

    private class CatalogViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverView;
        View coverForeground;
        TextView titleView;
        LinearLayout episodeLayout;
        RelativeLayout shadowLayout;
        private AcgTagView tagView;
        public CatalogViewHolder(View itemView) {
            super(itemView);
            episodeLayout = (LinearLayout) itemView.findViewById(R.id.ll_episode);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.toolbar_view_catalog_item_cover);
            shadowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_comic_shadow_cover);
            tagView =  itemView.findViewById(R.id.tag_free_type);
            titleView = (TextView) itemView.findViewById(R.id.toolbar_view_catalog_item_title);
            coverForeground = itemView.findViewById(R.id.toolbar_view_catalog_item_cover_fg);

        }

        public void bindEpisode(final EpisodeItem episode) {
            if (episode == null) {
                return;
            }
            if (!TextUtils.isEmpty(episode.episodeCover)) {
                String cleanUrl = BitmapUtils.readCachedValue(episode.episodeCover, "_320_180");
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(cleanUrl)).build();
                coverView.setImageRequest(imageRequest);
            }
            // Shown as "第<order>话  <title>", with two spaces before the title.
            titleView.setText("第"+episode.episodeOrder+"话  "+episode.episodeTitle);
            episodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (episodeListener != null) {
                        episodeListener.onEpisodeClick(episode);
                    }
                }
            });

            // For status 3 the shadow overlay is shown, and the member tag depends on the catalog
            // benefit type. catalog must already be set by setCatalogData, or this line throws.
            if (episode.authStatus == 3) {
                shadowLayout.setVisibility(View.VISIBLE);
                // Type 1 shows the member-free tag, type 2 the member-discount tag, and any other
                // type hides the tag.
                if (catalog.monthlyMemberBenefitType == 1){//会员免费
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText("会员免费");
                }else if(catalog.monthlyMemberBenefitType == 2){//会员打折
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText("会员折扣");
                }else {
                    tagView.setVisibility(View.GONE);
                }
            }else{
                shadowLayout.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);
            }
        }

        public void setItemSelected(boolean checked, String from) {
            coverForeground.setSelected(checked);
        }
    }

    public interface OnEpisodeClickListener {
        void onEpisodeClick(EpisodeItem targetEpisode);
    }
}
