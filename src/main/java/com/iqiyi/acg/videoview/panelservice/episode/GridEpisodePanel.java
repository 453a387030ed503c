/*
 * Shows the episode list in a five-column grid. Past 50 episodes it splits the list into pages of
 * 50 under header rows that expand or collapse on tap. Episodes come from the VideoDetailCallback
 * activity, either pulled on show or pushed through playerListener. paginate turns allEpisodes
 * into pagedEpisodes, which the adapter, the span lookup and the decoration all read. Taps go to
 * onClick, which updates play flags, repaginates for headers and reports real episodes to the
 * presenter; onShowRequested builds the views and onHideRequested tears them down, so adapter and
 * recyclerView are null while hidden.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.basecore.widget.ToastUtils;

public class GridEpisodePanel implements EpisodePanelView, View.OnClickListener, PlayerEpisodelAdapter.EpisodeNumberFormatter {

    private ViewGroup container;
    private EpisodePresenter presenter;
    private View rootView;
    private TouchRecyclerView recyclerView;
    private Activity activity;
    /**
     * Full list from the activity; the play flags of its items mark the current episode.
     */
    private List<EpisodeModel> allEpisodes;
    /**
     * What the adapter shows: allEpisodes itself when it holds 50 or fewer, otherwise page headers
     * plus the episodes of at most one expanded page.
     */
    private List<EpisodeModel> pagedEpisodes;
    private PlayerEpisodelAdapter adapter;
    private EpisodeGridDecoration gridDecoration;

    public GridEpisodePanel(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // Registering here lets list pushes arrive before the panel is first shown.
        if (activity != null && activity instanceof VideoDetailCallback) {
            VideoDetailCallback videoDetailCallback = (VideoDetailCallback) activity;
            videoDetailCallback.addControlListener(playerListener);
        }
    }

    @Override
    public void onShowRequested() {
        if (activity != null && activity instanceof VideoDetailCallback) {
            VideoDetailCallback videoDetailCallback = (VideoDetailCallback) activity;
            // Removing before adding keeps a single registration when the panel is shown again,
            // whether or not onHideRequested removed it.
            videoDetailCallback.removeControlListener(playerListener);
            videoDetailCallback.addControlListener(playerListener);
        }
        rootView = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_episode"), container);
        recyclerView = (TouchRecyclerView) rootView.findViewById(PlayerResourceIds.getViewId("episodeRecyclerView"));
        // Five columns; the span lookup lets header rows fill a whole line.
        GridLayoutManager manager = new GridLayoutManager(activity, 5);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        gridDecoration = new EpisodeGridDecoration();
        recyclerView.addItemDecoration(gridDecoration);
        // refreshAdapter attaches the adapter to recyclerView, so it must run after recyclerView
        // is set.
        refreshAdapter();
        LinearLayout.LayoutParams recyclerViewLayoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerViewLayoutParams.height = ScreenUtils2.getScreenHeight(activity);
        recyclerView.setLayoutParams(recyclerViewLayoutParams);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void refreshAdapter() {
        loadEpisodes();
        // The adapter receives the paged list, the total episode count and this panel as both
        // click listener and number formatter.
        adapter = new PlayerEpisodelAdapter(activity, pagedEpisodes, allEpisodes == null ? 0 : allEpisodes.size(), this, this);
        recyclerView.setAdapter(adapter);
        int playingIndex = findPlayingIndex();
        // findPlayingIndex returns 0 when nothing plays, so only a later position triggers a
        // scroll.
        if (playingIndex > 0) {
            recyclerView.scrollToPosition(playingIndex);
        }
    }

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // With more than 50 episodes a header spans all 5 columns and an episode takes one; a
            // list of 50 or fewer has no headers, so every cell takes one.
            return allEpisodes != null && allEpisodes.size() > 50 && pagedEpisodes.get(position).isTitle() ? 5 : 1;
        }
    };

    @Override
    public void setPresenter(EpisodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an EpisodeModel are handled, whether header or episode.
        if (v.getTag() != null && v.getTag() instanceof EpisodeModel) {
            EpisodeModel episodeModel = (EpisodeModel) v.getTag();
            if (pagedEpisodes != null) {
                // groupSize ends up as the page number expanded by a header tap and stays 0
                // otherwise; it gates the scroll below.
                int groupSize = 0;
                if (episodeModel.isTitle()) {
                    // A header already marked playing is the expanded page, so tapping it
                    // collapses every page into headers only.
                    if (episodeModel.isPlay()) {
                        for (EpisodeModel episode : pagedEpisodes) {
                            if (episode.isTitle()) {
                                episode.setPlay(false);
                            }
                        }
                        groupSize = 0;
                        pagedEpisodes = paginate(allEpisodes, groupSize, false);
                        // Resetting the decoration's split index makes it recompute the spacing
                        // for the new layout.
                        gridDecoration.setSplitIndex(0);
                    } else {
                        // splitIndex counts the headers with a smaller getIndex, which gives the
                        // tapped page's number; tapping the third of three headers yields 2, and
                        // that page is expanded.
                        int splitIndex = 0;
                        for (EpisodeModel episode : pagedEpisodes) {
                            if (episode.isTitle()) {
                                splitIndex += (episode.getIndex() < episodeModel.getIndex() ? 1 : 0);
                                episode.setPlay(episode.getIndex() == episodeModel.getIndex());
                            }
                        }
                        groupSize = splitIndex;
                        pagedEpisodes = paginate(allEpisodes, groupSize, true);
                        gridDecoration.setSplitIndex(0);
                    }
                } else {
                    // On an episode tap, an episode that is already playing only shows a toast
                    // saying so and nothing is reported; otherwise it becomes the only playing
                    // episode in the shown list, and headers keep their flags.
                    for (int i = 0; i < pagedEpisodes.size(); i++) {
                        if (pagedEpisodes.get(i).getEntity_id() == episodeModel.getEntity_id()) {
                            if (pagedEpisodes.get(i).isPlay() && !episodeModel.isTitle()) {
                                ToastUtils.defaultToast(activity, "正在播放当前剧集~");
                                return;
                            } else {
                                pagedEpisodes.get(i).setPlay(true);
                            }
                        } else if (!pagedEpisodes.get(i).isTitle()) {
                            pagedEpisodes.get(i).setPlay(false);
                        }
                    }
                    // The play flags are also set in the full list, so a later repagination
                    // expands the page of this episode.
                    for (int i = 0; i < allEpisodes.size(); i++) {
                        EpisodeModel episode = allEpisodes.get(i);
                        episode.setPlay(episode.getEntity_id() == episodeModel.getEntity_id());

                        if (episode.getEntity_id() == episodeModel.getEntity_id()) {
                            View player_next = activity.getWindow().getDecorView().findViewById(R.id.im_play_next);
                            if (player_next != null) {
                                // The next-episode button stays enabled only if an episode follows
                                // in the full list; with 120 episodes, picking position 119
                                // disables it.
                                if ((i + 1 < allEpisodes.size())) {
                                    player_next.setEnabled(true);
                                } else {
                                    player_next.setEnabled(false);
                                }
                            }
                        }
                    }
                }
                if (adapter != null) {
                    adapter.setEpisodes(pagedEpisodes);
                }

                int playingIndex = findPlayingIndex();
                // Scrolls only after a header tap expanded page 1 or later, and only if the
                // playing episode lies on that page past position 0.
                if (groupSize > 0 && playingIndex > 0) {
                    recyclerView.scrollToPosition(playingIndex);
                }
            }
            // Headers never reach the presenter; a real episode is reported even when no paged
            // list exists.
            if (presenter != null && !episodeModel.isTitle()) {
                presenter.onEpisodeSelected((EpisodeModel) v.getTag());
            }
        }
    }

    /**
     * Returns the position in pagedEpisodes of the first playing entry that is not a header, or 0
     * when there is none, so playing at position 0 looks the same as nothing playing.
     */
    private int findPlayingIndex() {
        int result = 0;
        for (int i = 0; i < pagedEpisodes.size(); i++) {
            EpisodeModel item = pagedEpisodes.get(i);
            if (!item.isTitle() && item.isPlay()) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void onHideRequested() {
        // Unregistering stops list pushes while hidden; the container is emptied and the view
        // references are dropped, so onShowRequested must rebuild them.
        if (activity != null && activity instanceof VideoDetailCallback) {
            VideoDetailCallback videoDetailCallback = (VideoDetailCallback) activity;
            if (playerListener != null) {
                videoDetailCallback.removeControlListener(playerListener);
            }
        }

        if (container != null) {
            container.removeAllViews();
        }
        rootView = null;
        adapter = null;
        recyclerView = null;

    }

    ControlListener playerListener = new ControlListener() {
        @Override
        public void updateControl(long type, Object value) {
            // Replaces the full list and repaginates it, expanding the page of the playing episode.
            if (type == 131072L){
                // The value is cast to a list of EpisodeModel without a check; the UI refresh
                // below runs only while the panel is shown, because adapter is null after
                // onHideRequested.
                allEpisodes = (List<EpisodeModel>) value;
                pagedEpisodes = paginate(allEpisodes, -1, true);
                if (adapter != null) {
                    gridDecoration.setSplitIndex(0);
                    adapter.setEpisodes(pagedEpisodes);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    public void loadEpisodes() {
        // Without a presenter nothing is loaded and both lists keep their earlier contents, so
        // setPresenter must come before the panel is shown.
        if (presenter == null) {
            return;
        }
        if (activity != null && activity instanceof VideoDetailCallback) {
            allEpisodes = ((VideoDetailCallback) activity).getEpisodeList();
        }
        // Passing -1 lets paginate expand whichever page holds the playing episode.
        pagedEpisodes = paginate(allEpisodes, -1, true);
    }

    /**
     * Lists of 50 or fewer, or null, come back unchanged. Longer lists get ceil(size / 50) header
     * entries, so 120 episodes give 2 full pages plus 1 for the remaining 20, and with expandSelf
     * the target page's header is followed by its episodes.
     */
    private List<EpisodeModel> paginate(List<EpisodeModel> list, int targetPage, boolean expandSelf) {
        List<EpisodeModel> pagination;
        if (null != list && list.size() > 50) {
            pagination = new ArrayList<>();
            int pageSize = list.size() / 50;
            int surplus = list.size() % 50;
            if (surplus > 0) {
                pageSize += 1;
            }

            if (expandSelf) {

                // A negative target is replaced by the page of the first playing episode, j / 50,
                // so an episode playing at position 73 selects page 1; if none plays, no page
                // matches and only headers result.
                if (targetPage < 0) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).isPlay()) {
                            targetPage = j / 50;
                            break;
                        }
                    }
                }

                for (int i = 0; i < pageSize; i++) {
                    if (i == targetPage) {
                        EpisodeModel virtualEpisode = new EpisodeModel(i, true, true);
                        pagination.add(virtualEpisode);
                        // The page ends at (targetPage + 1) * 50 or at the end of the list; for
                        // page 2 of 120 episodes it copies positions 100 to 119.
                        int lastIndex = list.size() < (targetPage + 1) * 50 ? list.size()
                                : (targetPage + 1) * 50;
                        for (int j = targetPage * 50; j < lastIndex; j++) {
                            pagination.add(list.get(j));
                        }
                    } else {
                        EpisodeModel virtualEpisode = new EpisodeModel(i, false, true);
                        pagination.add(virtualEpisode);
                    }
                }
            } else {
                // Without expandSelf every page stays collapsed.
                for (int i = 0; i < pageSize; i++) {
                    EpisodeModel virtualEpisode = new EpisodeModel(i, false, true);
                    pagination.add(virtualEpisode);
                }
            }
        } else {
            pagination = list;
        }
        return pagination;
    }

    @Override
    public int format(int index) {
        // Maps an adapter index to that episode's order number in allEpisodes, or 0 when the index
        // is out of range or no list is loaded.
        return allEpisodes != null && index < allEpisodes.size() ? allEpisodes.get(index).getOrder() : 0;
    }

    /**
     * Item decoration that adds vertical gaps to the grid, judging the layout from pagedEpisodes.
     */
    class EpisodeGridDecoration extends RecyclerView.ItemDecoration {

        private int topSpacing;
        private int bottomSpacing;
        /**
         * Start position of the block that gets the bottom gap; 0 means not yet computed, and the
         * panel resets it to 0 whenever the paged list changes.
         */
        private int splitIndex = 0;

        public void setSplitIndex(int splitIndex) {
            this.splitIndex = splitIndex;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Views without an EpisodeModel tag get no offsets.
            if (view.getTag() == null) {
                return;
            }

            // The dp sizes are converted on first use and cached, with 0 meaning not yet
            // converted.
            if (topSpacing == 0) {
                topSpacing = ScreenUtils2.dp2px(activity, 12.0F);
            }

            if (bottomSpacing == 0) {
                bottomSpacing = ScreenUtils2.dp2px(activity, 17.0F);
            }

            int index = parent.getChildLayoutPosition(view);
            EpisodeModel episodeModel = (EpisodeModel) view.getTag();

            // A flat list, whose first entry is not a header, gives the first row of 5 a top gap
            // and the last row a bottom gap.
            if (!pagedEpisodes.get(0).isTitle()) {
                if (index < 5) {
                    outRect.set(0, topSpacing, 0, 0);
                } else {
                    if (splitIndex == 0) {
                        // The last row starts at ((size - 1) / 5) * 5; with 23 items that is 20,
                        // so items 20 to 22 get the bottom gap.
                        int line = (pagedEpisodes.size() - 1) / 5;
                        int offset = line == 0 ? pagedEpisodes.size() - 5 : line * 5;
                        splitIndex = offset;
                    }

                    if (index >= splitIndex) {
                        outRect.set(0, 0, 0, bottomSpacing);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }
                }
                return;
            }

            // In the paged layout only a header directly followed by episodes, meaning the
            // expanded page's header, can get the bottom gap; every other view gets none.
            if (episodeModel.isTitle()) {
                int nextIndex = index + 1;
                if (nextIndex < pagedEpisodes.size() && !pagedEpisodes.get(nextIndex).isTitle()) {
                    if (splitIndex == 0) {
                        splitIndex = index;
                    }
                    int lastIndex = 0;
                    int maxIndex = pagedEpisodes.size();
                    // lastIndex becomes the position of the last episode in the run after the
                    // header.
                    for (int i = nextIndex; i < maxIndex; i++) {
                        if (i < pagedEpisodes.size() && !pagedEpisodes.get(i).isTitle()) {
                            lastIndex = i;
                        } else {
                            break;
                        }
                    }
                    if (index >= splitIndex && index <= lastIndex) {
                        outRect.set(0, 0, 0, bottomSpacing);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }

                } else {
                    outRect.set(0, 0, 0, 0);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
