/*
 * Drives a horizontal episode strip in the reader toolbar, kept in step with a seek bar and left
 * and right step buttons, and reports chosen episodes to an EpisodeClickListener. Episodes come in
 * through setEpisodes. An id passed to setEpisodeId before that is held in pendingEpisodeId and
 * highlighted once the list arrives. Every selection goes through selectPosition, which sets
 * currentPosition and moves the other control with its listener detached, so scroll and seek
 * callbacks do not keep triggering each other. Hiding the bar reports the selected episode if it
 * differs from the read one, and tapping an item reports it at once.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ComicReaderToolCatalogBar extends ReaderToolBar {

    /**
     * Receives the episode tapped in the strip, or the one left selected when the bar hides.
     */
    public interface EpisodeClickListener {
        void onEpisodeClick(EpisodeItem episode);
    }

    private View containerView;

    private RecyclerView recyclerView;
    private CatalogRVAdapter adapter;
    private ComicReaderToolCatalogBar.EpisodeClickListener episodeClickListener;
    private List<EpisodeItem> episodeList;

    private SeekBar seekBar;
    private View seekLeftButton;
    private View seekRightButton;

    private TextView noticeView;

    private int toolbarHeight;
    /**
     * Adapter index of the highlighted episode, -1 before any selection; bound items compare
     * against it, and seek bar progress mirrors it.
     */
    private int currentPosition = -1;
    /**
     * Index of the episode being read, set by highlightEpisode; setVisible compares it with
     * currentPosition to tell whether the user picked another episode.
     */
    private int readPosition = -1;

    /**
     * Id stored while episodeList is null; setEpisodes highlights it. It is not cleared after use.
     */
    private String pendingEpisodeId;

    private LayoutInflater inflater;
    private LinearLayoutManager layoutManager;

    public ComicReaderToolCatalogBar(String name, Context context,
                                     View parentView, EpisodeClickListener listener) {
        super(name, context);

        toolbarHeight = ScreenUtils2.dipToPx(context, 66);

        int screenCenterX = ScreenUtils.getScreenWidth() / 2;
        containerView = parentView.findViewById(R.id.toolbar_view_catalog_container);
        recyclerView = parentView.findViewById(R.id.toolbar_view_catalog_rv);

        adapter = new CatalogRVAdapter();
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        seekBar = parentView.findViewById(R.id.toolbar_view_catalog_seek_bar);

        seekLeftButton = parentView.findViewById(R.id.toolbar_view_catalog_seek_left);
        seekLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one episode left of the seek bar progress, clamped at 0 (progress 0 stays
                // at 0). The first call scrolls the strip and the second sets the seek bar.
                int targetRVPosition = seekBar.getProgress() - 1;
                targetRVPosition = Math.max(0, targetRVPosition);
                selectPosition(targetRVPosition, true);
                selectPosition(targetRVPosition, false);
            }
        });

        seekRightButton = parentView.findViewById(R.id.toolbar_view_catalog_seek_right);
        seekRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one episode right of the seek bar progress, then scrolls the strip and
                // sets the seek bar the same way as the left button.
                int targetRVPosition = seekBar.getProgress() + 1;
                targetRVPosition = Math.max(0, targetRVPosition);
                selectPosition(targetRVPosition, true);
                selectPosition(targetRVPosition, false);
            }
        });

        noticeView = parentView.findViewById(R.id.toolbar_view_catalog_notice);

        inflater = LayoutInflater.from(context);

        // Both listeners are attached here; selectPosition detaches one of them for a moment each
        // time it runs.
        recyclerView.addOnScrollListener(scrollListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
        episodeClickListener = listener;

    }

    /**
     * Highlights at once when the list is loaded, otherwise defers to setEpisodes.
     */
    public void setEpisodeId(String episodeId) {
        // 目录未加载时先保存，加载后再高亮
        if (episodeList == null) {
            pendingEpisodeId = episodeId;
        } else {
            highlightEpisode(episodeId, episodeList);
        }
    }

    public void setEpisodes(List<EpisodeItem> episodes, ComicCatalog comicCatalog) {
        episodeList = episodes;
        adapter.notifyDataSetChanged();
        // Max is size - 1 so that progress equals the adapter index; for example, 20 episodes give
        // 0..19.
        seekBar.setMax(episodes.size() - 1);
        // Uses the deferred id, which may be null; highlightEpisode returns early then, and also
        // when the list is empty.
        highlightEpisode(pendingEpisodeId, episodeList);
    }

    private void highlightEpisode(String episodeId, List<EpisodeItem> episodeList) {
        if (TextUtils.isEmpty(episodeId) || CollectionUtils.isEmpty(episodeList)) {
            return;
        }

        // Linear search for the first episode with a matching id; with no match, no event is
        // posted and selection and notice stay unchanged.
        int readPosition = -1;
        for (int i = 0; i < episodeList.size(); i++) {
            if (TextUtils.equals(episodeId, episodeList.get(i).episodeId)) {
                readPosition = i;
                break;
            }
        }

        if (readPosition >= 0 && episodeList.get(readPosition) != null) {
            EventBus.getDefault().post(new MineInfoEvent(52, episodeList.get(readPosition)));
        }

        if (readPosition >= 0) {
            this.readPosition = readPosition;
            // Unread count excludes the read episode; for example, 20 episodes with readPosition 4
            // give 20 - 4 - 1 = 15.
            noticeView.setText("共" + episodeList.size() + "话" + "，" + (episodeList.size() - this.readPosition - 1) + "话未读");
            // The first call scrolls the strip, the second moves the seek bar; by then
            // currentPosition already equals readPosition.
            selectPosition(readPosition, true);
            selectPosition(readPosition, false);
        }
    }

    @Override
    void onInit() {

    }

    @Override
    void onUpdate() {

    }

    @Override
    void onRelease() {

    }

    /**
     * Showing only makes the container visible. Hiding reports currentPosition as a chosen episode
     * when it is a valid index and differs from readPosition. Example: reading index 4, user
     * scrolls to 7 and hides, and the listener gets list.get(7).
     */
    @Override
    void setVisible(boolean isShow) {
        containerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) return;

        ComicReaderToolCatalogBar.EpisodeClickListener listener = episodeClickListener;
        List<EpisodeItem> list = this.episodeList;
        int position = this.currentPosition;
        if (listener == null || list == null || list.size() <= position || position < 0) {
            return;
        }
        if (readPosition != position) {
            if (position >= 0) {
                listener.onEpisodeClick(list.get(position));
            }
        }
    }

    /**
     * Tracks the item under the horizontal centre of the screen while the strip scrolls and
     * selects it without scrolling again, so only the seek bar follows.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scroll callbacks with no horizontal movement are ignored.
            if (dx == 0) return;

            // Probes 20 px down from the top of the RecyclerView at half the screen width; a gap
            // between items gives null.
            View centerChildView = ComicReaderToolCatalogBar.this.recyclerView.findChildViewUnder(ScreenUtils.getScreenWidth() / 2F, 20);
            if (centerChildView == null) return;

            RecyclerView.ViewHolder holder = ComicReaderToolCatalogBar.this.recyclerView.findContainingViewHolder(centerChildView);
            if (holder == null) return;

            int targetPosition = holder.getAdapterPosition();

            // A negative adapter position (NO_POSITION, for example during layout) or the already
            // selected item is ignored.
            if (targetPosition < 0 || targetPosition == currentPosition) return;
            selectPosition(targetPosition, false);
        }
    };

    /**
     * Progress changes from the user or from code move the strip; selectPosition sets progress
     * only with this listener removed, so its own updates do not come back here.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == currentPosition) return;
            selectPosition(progress, true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * fromClick true means the seek bar or a button caused the change, so the strip is scrolled;
     * false means the strip caused it, so only the seek bar is set.
     */
    private void selectPosition(int position, boolean fromClick) {
        // Kept so the deferred refresh can clear the highlight of the old item even when it lies
        // outside the 5-item window.
        final int previousPosition = currentPosition;
        currentPosition = position;
        if (fromClick) {
            // The scroll listener is detached around scrollToPosition so the scroll is not handled
            // as a user scroll.
            recyclerView.removeOnScrollListener(scrollListener);
            layoutManager.scrollToPosition(currentPosition);
            recyclerView.addOnScrollListener(scrollListener);
        } else {
            // Seek listener detached so setProgress does not call selectPosition again.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setProgress(currentPosition);
            seekBar.setOnSeekBarChangeListener(seekListener);
        }

        // Posted so the refresh runs after scroll or layout; a 5-item window around the position
        // and the previous position are refreshed to clear old highlight. Example: position 7
        // refreshes 5..9, position 1 refreshes 0..4.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int start = Math.max(0, position - 2);
                adapter.notifyItemRangeChanged(start, 5, "selected");
                // Skips -1 (nothing selected before) and indexes beyond the current item count.
                if (previousPosition >= 0 && previousPosition < adapter.getItemCount()) {
                    adapter.notifyItemChanged(previousPosition, "selected");
                }
            }
        });
    }

    /**
     * Holds the views of one strip item; bind fills content, and updateSelection toggles only the
     * highlight.
     */
    private class CatalogViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;
        LinearLayout coverLayout;
        RelativeLayout shadowLayout;
        private AcgTagView tagView;
        TextView titleView;
        View coverForegroundView;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.ll_episode);
            coverView = itemView.findViewById(R.id.toolbar_view_catalog_item_cover);
            shadowLayout = itemView.findViewById(R.id.rl_comic_shadow_cover);
            tagView = itemView.findViewById(R.id.tag_free_type);
            titleView = itemView.findViewById(R.id.toolbar_view_catalog_item_title);
            coverForegroundView = itemView.findViewById(R.id.toolbar_view_catalog_item_cover_fg);
        }

        public void bind(EpisodeItem item) {
            // A null item leaves the recycled view showing its previous content.
            if (item == null) return;

            // With no cover the image on this recycled view is cleared.
            if (!TextUtils.isEmpty(item.episodeCover)) {
                // The cover URL goes through ImageUtils.format with the "_320_180" suffix before
                // loading.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                        Uri.parse(ImageUtils.format(item.episodeCover, "_320_180")))
                        .build();
                coverView.setImageRequest(imageRequest);
            } else {
                coverView.setImageURI((Uri) null);
            }

            // Title is the episode order followed by the episode title.
            titleView.setText("第" + item.episodeOrder + "话  " + item.episodeTitle);
            // A new listener on each bind, so a recycled view reports the item it now shows.
            coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (episodeClickListener != null) {
                        episodeClickListener.onEpisodeClick(item);
                    }
                }
            });

            //VIP鉴权蒙层
            if (item.authStatus == 3) {
                shadowLayout.setVisibility(View.VISIBLE);
                // Only benefit types 1, 2 and 4 show a tag text; any other type hides the tag
                // while the overlay stays visible.
                if (item.memberBenefitType == 1) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText("会员免费");
                } else if (item.memberBenefitType == 2) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText("会员折扣");
                } else if (item.memberBenefitType == 4) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText("会员抢先看");
                } else {
                    tagView.setVisibility(View.GONE);
                }
            } else {
                shadowLayout.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);
            }
        }

        /**
         * Only the foreground view's selected state changes.
         */
        public void updateSelection(boolean selected, String source) {
            coverForegroundView.setSelected(selected);
        }
    }

    /**
     * Item count follows episodeList and is 0 until setEpisodes runs.
     */
    private class CatalogRVAdapter extends RecyclerView.Adapter<CatalogViewHolder> {

        @Override
        public int getItemCount() {
            return episodeList == null ? 0 : episodeList.size();
        }

        @NonNull
        @Override
        public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CatalogViewHolder(
                    inflater.inflate(R.layout.creader_view_toolbar_catalog_item_view,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CatalogViewHolder holder, int position) {
            if (episodeList == null || episodeList.size() <= position) return;

            // Selection is applied on a full bind as well, so recycled views don't keep a stale
            // highlight.
            if (position >= 0) {
                holder.bind(episodeList.get(position));
            }
            holder.updateSelection(position == currentPosition, "adapter");
        }

        /**
         * A non-empty payload, such as the "selected" payload from selectPosition, refreshes only
         * the highlight and skips image and text rebinding; an empty payload falls back to the
         * full two-argument bind.
         */
        @Override
        public void onBindViewHolder(@NonNull CatalogViewHolder holder,
                int position, @NonNull List<Object> payloads) {

            if (CollectionUtils.isEmpty(payloads)) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (episodeList == null || episodeList.size() <= position) return;

                holder.updateSelection(position == currentPosition, "adapter");
            }
        }
    }
}
