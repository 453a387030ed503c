/*
 * Shows the full episode list as a single vertical scrolling list, without pages or headers.
 * Episodes come from the VideoDetailCallback activity: they are pulled when the panel is shown and
 * replaced when playerListener receives a new list. They are held in episodes, which is also
 * handed to the adapter. onClick updates the play flags, the next-episode button and the scroll
 * position, then reports the chosen episode to the presenter. onShowRequested builds the views and
 * onHideRequested tears them down, so adapter and recyclerView are null while hidden.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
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

import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.basecore.widget.ToastUtils;

public class ListEpisodePanel implements EpisodePanelView, View.OnClickListener {

    private Activity activity;
    private ViewGroup container;

    private EpisodePresenter presenter;
    private View rootView;
    private TouchRecyclerView recyclerView;
    private List<EpisodeModel> episodes;
    private PlayerVarietyEpisodelAdapter adapter;
    private EpisodeListDecoration decoration;

    public ListEpisodePanel(Activity activity, ViewGroup container) {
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
            // Removing before adding avoids a duplicate registration when the panel is shown
            // again.
            videoDetailCallback.removeControlListener(playerListener);
            videoDetailCallback.addControlListener(playerListener);
        }
        rootView = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_episode"), container);
        recyclerView = (TouchRecyclerView) rootView.findViewById(PlayerResourceIds.getViewId("episodeRecyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        decoration = new EpisodeListDecoration();
        recyclerView.addItemDecoration(decoration);
        refreshAdapter();
        LinearLayout.LayoutParams recyclerViewLayoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerViewLayoutParams.height = ScreenUtils2.getScreenHeight(activity);
        recyclerView.setLayoutParams(recyclerViewLayoutParams);
        recyclerView.setNestedScrollingEnabled(false);

    }

    private void refreshAdapter() {
        loadEpisodes();
        // The adapter receives the episodes list and this panel as its click listener.
        adapter = new PlayerVarietyEpisodelAdapter(activity, episodes, this);
        recyclerView.setAdapter(adapter);
        int playingIndex = findPlayingIndex();
        // findPlayingIndex returns 0 when nothing plays, so only a later position triggers a
        // scroll.
        if (playingIndex > 0) {
            recyclerView.scrollToPosition(playingIndex);
        }
    }

    public void loadEpisodes() {
        // Nothing loads until setPresenter has run, so the presenter must be set before the panel
        // is shown.
        if (presenter == null) {
            return;
        }
        if (activity != null && activity instanceof VideoDetailCallback) {
            episodes = ((VideoDetailCallback) activity).getEpisodeList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof EpisodeModel) {
            EpisodeModel episodeModel = (EpisodeModel) v.getTag();
            // Taps made before any list is loaded skip the flag updates but still reach the
            // presenter.
            if (episodes != null) {
                // An episode that is already playing only shows a toast saying so and returns
                // without reporting; otherwise the tapped episode becomes the playing one.
                for (int i = 0; i < episodes.size(); i++) {
                    EpisodeModel episode = episodes.get(i);
                    if (episode.getEntity_id() == episodeModel.getEntity_id()) {
                        if (episode.isPlay() && !episodeModel.isTitle()) {
                            ToastUtils.defaultToast(activity, "正在播放当前剧集~");
                            return;
                        } else {
                            episode.setPlay(true);
                        }

                    } else if (!episode.isTitle()) {
                        episode.setPlay(false);
                    }
                }

                // The second pass sets the flag by entity id on every entry, headers included, and
                // enables the next-episode button only when an entry follows the tapped one;
                // tapping the last of 10 episodes disables it.
                for (int i = 0; i < episodes.size(); i++) {
                    EpisodeModel episode = episodes.get(i);
                    episode.setPlay(episode.getEntity_id() == episodeModel.getEntity_id());

                    if (episode.getEntity_id() == episodeModel.getEntity_id()) {
                        View player_next = activity.getWindow().getDecorView().findViewById(R.id.im_play_next);
                        if (player_next != null) {
                            if ((i + 1 < episodes.size())) {
                                player_next.setEnabled(true);
                            } else {
                                player_next.setEnabled(false);
                            }
                        }
                    }
                }
                if (adapter != null) {
                    adapter.setEpisodes(episodes);
                }

                // Keeps the playing episode in view; position 0 needs no scroll.
                int playingIndex = findPlayingIndex();
                if (playingIndex > 0) {
                    recyclerView.scrollToPosition(playingIndex);
                }
            }
            // Headers are never reported to the presenter.
            if (presenter != null && !episodeModel.isTitle()) {
                presenter.onEpisodeSelected((EpisodeModel) v.getTag());
            }
        }
    }

    /**
     * Position of the first playing entry that is not a header, or 0 when there is none.
     */
    private int findPlayingIndex() {
        int result = 0;
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeModel item = episodes.get(i);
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
            if (type == 131072L) {
                // The pushed value is cast without a check; the adapter refreshes only while the
                // panel is shown.
                episodes = (List<EpisodeModel>) value;
                if (adapter != null) {
                    adapter.setEpisodes(episodes);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void setPresenter(EpisodePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Gives the first row a 16dp top gap and every row a 10dp bottom gap, converting the sizes
     * once and caching them.
     */
    class EpisodeListDecoration extends RecyclerView.ItemDecoration {

        int topSpacing;
        int bottomSpacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildLayoutPosition(view);
            if (topSpacing == 0) {
                topSpacing = ScreenUtils2.dp2px(activity, 16.0F);
            }

            if (bottomSpacing == 0) {
                bottomSpacing = ScreenUtils2.dp2px(activity, 10.0F);
            }
            outRect.top = index == 0 ? topSpacing : 0;
            outRect.bottom = bottomSpacing;
        }
    }
}
