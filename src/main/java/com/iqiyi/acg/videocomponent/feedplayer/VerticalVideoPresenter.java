/*
 * Drives a vertically paged episode player: it holds the episode list, lazily creates a
 * VerticalVideoComponent over the view pager, and tracks like and comment counts per entity id.
 * setCurrentEpisode, given an episode and its pager position, either only refreshes counts for the
 * same episode or rebinds the network mask and right panel and switches episode. Count requests go
 * out through loadEntity and are tracked in countStates, which showCommentCount marks loaded and
 * showTip marks failed so a later loadEntity retries. A video detail result merges already-known
 * counts into its episode list before that list replaces the held one. The video view is
 * configured on its first access, and playNextEpisode pages to the next episode or, at the end,
 * shows the last first-frame cover.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.common.activitylistener.ActivityListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.videocomponent.listenerAux.BaseMarkerCallback;
import com.iqiyi.acg.videocomponent.listenerAux.LockChecker;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoItem;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoViewPager;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewcomponent.portrait.VerticalPortraitBottomComponent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitGestureConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.PlayerError;

public class VerticalVideoPresenter extends BasePlayerController implements ActivityListener, BaseMarkerCallback {
    // Count request state per entity id: 1 = loading, 2 = failed, 3 = loaded
    Map<String, Integer> countStates = new HashMap<>();
    /**
     * Set on the first getVideoView call, so the component config is applied once.
     */
    boolean configured;
    /**
     * Handed to the VerticalVideoComponent when getItemPresenter first builds it.
     */
    VerticalVideoViewPager viewPager;
    /** The pager position of the episode playing (-1 before the first). */
    int currentPosition = -1;
    /**
     * Built lazily by getItemPresenter; go through that method rather than this field.
     */
    private VerticalVideoComponent itemPresenter;

    /**
     * Picks the id whose counts to fetch: the current episode's entity id if non-empty, else
     * entityId, else qipuId. It records state 1 before requesting, so repeat calls while a request
     * is loading send nothing more.
     */
    void loadEntity() {
        String entity;
        if (currentEpisode != null && !TextUtils.isEmpty(currentEpisode.getEntity_id())) {
            entity = currentEpisode.getEntity_id();
        } else if (!TextUtils.isEmpty(entityId)) {
            entity = entityId;
        } else {
            entity = qipuId;
        }
        // Example: state 1 (loading) or 3 (loaded) skips the request; state 2 after a showTip
        // failure sends it again.
        if (!countStates.containsKey(entity) || countStates.get(entity) == 2 || countStates.get(entity) == 0) {
            countStates.put(entity, 1);
            getDataPresenter().requestCommentCount(entity);
        }
    }


    /**
     * qipuId and entityId are inherited fields read right after the base constructor. With both
     * set, a one-episode placeholder list carrying entityId is shown, then video info and the
     * cloud config are requested; with only qipuId the video is switched directly; with neither,
     * nothing starts here.
     */
    public VerticalVideoPresenter(Context context, RelativeLayout parent, ViewGroup container, VerticalVideoViewPager viewPager) {
        super(context, parent);
        this.viewPager = viewPager;
        if (!TextUtils.isEmpty(qipuId) && !TextUtils.isEmpty(entityId)) {
            EpisodeModel episode = new EpisodeModel();
            episode.setEntity_id(entityId);
            episodeList.add(episode);
            setEpisodes(episodeList, false);
            refreshVideoInfo(qipuId);
            getPlayerStatusPresenter().loadCloudConfig();
        } else if (!TextUtils.isEmpty(qipuId)) {
            changeVideo(qipuId);
        }

    }

    /**
     * Copies like and comment figures from the held episodeList into the matching episodes of the
     * incoming list, so counts fetched earlier survive when showVideoInfo swaps that list in.
     */
    void mergeEpisodeCounts(List<EpisodeModel> counts) {
        // No held episodes or no count ever requested: the incoming episodes keep their own
        // figures.
        if (episodeList == null || episodeList.size() <= 0 || countStates == null || countStates.size() <= 0) {
            return;
        }
        for (EpisodeModel target : episodeList) {
            for (EpisodeModel entity : counts) {
                // An id with no recorded state, or one whose count is loaded (3), takes the
                // figures; one still loading or failed is skipped. Each held episode stops at its
                // first match, so every matching episode is copied.
                if (TextUtils.equals(entity.getEntity_id(), target.getEntity_id()) && (countStates.get(entity.getEntity_id()) == null || countStates.get(entity.getEntity_id()) == 3)) {
                    // Figures flow from the held episode (target) into the incoming one (entity),
                    // not the other way.
                    entity.setLike_count(target.getLike_count());
                    entity.setComment_count(target.getComment_count());
                    entity.setLiked(target.getLiked());
                    break;
                }
            }
        }
    }

    @Override
    public void setBuyInfo(String badgeInfo, CartoonHistoryRecord history) {
        super.setBuyInfo(badgeInfo, history);
        // Re-pushes the same episode list to the page component and refreshes it, with keepTime
        // false.
        setEpisodes(episodeList, false);
    }

    /**
     * Stores the list, passes it and keepTime to the page component, then refreshes the episode
     * list.
     */
    public void setEpisodes(List<EpisodeModel> episodes, boolean keepTime) {
        episodeList = episodes;
        if (getItemPresenter() != null) {
            getItemPresenter().setEpisodes(episodeList, keepTime);
        }
        refreshEpisodeList();
    }

    /**
     * Applies a count result to the episode whose entity id equals the result's id and redraws the
     * visible page only when that page shows this episode.
     */
    @Override
    public void showCommentCount(FlatCommentCountModel.DataBean data) {
        if (data != null && episodeList != null) {
            boolean found = false;
            for (EpisodeModel episode : episodeList) {
                if (TextUtils.equals(episode.getEntity_id(), data.getId())) {
                    found = true;
                    episode.setLiked(data.getIsLikeInt());

                    episode.setLike_count(data.getLikes());
                    episode.setComment_count(data.getCommentTotal());
                    // An id that loadEntity never asked for gets no state entry here, so
                    // mergeEpisodeCounts keeps treating it as having no recorded state.
                    if (countStates.get(episode.getEntity_id()) != null) {
                        countStates.put(episode.getEntity_id(), 3);
                    }
                    VerticalVideoItem item = showNonWifiToast();
                    if (item != null && item.getData() != null && TextUtils.equals(item.getData().getEntity_id(), episode.getEntity_id())) {
                        item.updateLikeState(episode);
                        item.bindCommentCount(episode);
                    }
                    break;
                }
            }
            // With no matching episode, the visible page is redrawn from the first episode's
            // figures instead.
            if (found == false) {
                VerticalVideoItem item = showNonWifiToast();
                if (item != null && episodeList != null && episodeList.size() > 0) {
                    item.updateLikeState(episodeList.get(0));
                    item.bindCommentCount(episodeList.get(0));
                }
            }
        }
    }

    /**
     * The base switch runs first, then counts for the new current entity are requested and the
     * pager moves to the page whose index is the episode's sequence number.
     */
    @Override
    public void changeEpisode(EpisodeModel episode) {
        super.changeEpisode(episode);
        loadEntity();
        getItemPresenter().selectPage(episode.getSequenceNum(), false);
    }

    /**
     * The local flag changeEpisode is true when nothing changes: same entity id as the current
     * episode, or the same pager position. Then only counts are reloaded. Otherwise the network
     * mask and right panel are rebound to the visible page's views, controls are hidden and the
     * full switch runs. Example: a first call at position 0, with currentPosition -1 and no
     * current episode, takes the switch path; a second call at 0 only reloads counts.
     */
    public void setCurrentEpisode(EpisodeModel episode, int adapter_position) {
        boolean changeEpisode = false;
        if (currentEpisode != null && TextUtils.equals(currentEpisode.getEntity_id(), episode.getEntity_id())) {
            changeEpisode = true;
        }
        if (currentPosition == adapter_position) {
            changeEpisode = true;
        }
        // The fields are updated before either branch, so loadEntity and changeEpisode read the
        // new episode and entity id.
        currentEpisode = episode;
        currentPosition = adapter_position;
        if (currentEpisode != null) {
            entityId = currentEpisode.getEntity_id();
        }
        if (changeEpisode) {
            loadEntity();
        } else {
            if (getItemPresenter().getCurrentItem() != null) {
                getNetworkPresenter().setMaskView(getItemPresenter().getCurrentItem().getMaskView());
                getRightPanelPresenter().bindView(getItemPresenter().getCurrentItem().getVertical_center_pause());
            }
            getVideoView().showOrHideControl(false);
            changeEpisode(episode);
        }
    }

    /**
     * Built once and added to activityListeners at that moment, so it receives lifecycle events
     * from then on.
     */
    VerticalVideoComponent getItemPresenter() {
        if (itemPresenter == null) {
            itemPresenter = new VerticalVideoComponent(context, this, viewPager);
            activityListeners.add(itemPresenter);
        }
        return itemPresenter;
    }

    /**
     * The string is used as an entity id: an id with a recorded state is marked failed (2), which
     * lets the next loadEntity request it again; unknown ids are ignored.
     */
    @Override
    public void showTip(String s) {
        if (countStates.get(s) != null) {
            countStates.put(s, 2);
        }
    }

    /**
     * Stores the detail and passes it to the context when that implements VideoDetailCallback;
     * only a non-empty episode list replaces the held one.
     */
    @Override
    public void showVideoInfo(VideoDetailBean videoDetail) {
        this.videoDetail = videoDetail;
        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).showVideoDetail(videoDetail);
        }
        if (videoDetail != null && videoDetail.getEpisodes() != null && videoDetail.getEpisodes().size() > 0) {
            // Has to run before the list is replaced, because the merge reads the old episodeList
            // as its source.
            mergeEpisodeCounts(videoDetail.getEpisodes());
            episodeList = videoDetail.getEpisodes();
            setEpisodes(episodeList, true);
        }
    }

    @Override
    public void onComponentEvent(long event, Object data) {
        super.onComponentEvent(event, data);
        // Collect event: reports tplayco_01 when collected is true, tplayco_02 when false.
        if (event == ComponentSpec.makeLandscapeComponentSpec(65536L) || event == ComponentSpec.makePortraitComponentSpec(512L)) {
            reportEvent(statTag, "3400201", collected ? "tplayco_01" : "tplayco_02");
        } else if (event == ComponentSpec.makeLandscapeComponentSpec(32L) || event == ComponentSpec.makePortraitComponentSpec(32L)) {
            // Play/pause event: the label depends on whether the player is ready.
            if (isPlayerReady()) {
                reportEvent(statTag, "3400401", "tplayp_02");
            } else {
                reportEvent(statTag, "3400401", "tplayp_01");
            }
        } else if (event == ComponentSpec.makeLandscapeComponentSpec(2L)) {
            // data must be a Boolean for this event; true reports play, false reports pause.
            reportEvent("v-fullscreen_player", "hdfp0101", (boolean) data ? "fplay_play" : "fplay_pause");
        } else if (event == ComponentSpec.makeLandscapeComponentSpec(1L)) {
            reportEvent("v-fullscreen_player", "hdfp0101", "fplay_back");
        } else if (event == ComponentSpec.makePortraitComponentSpec(1L)) {
            reportEvent("v-feeddetail", "hdvf0101", "v_back");
        }
    }

    /**
     * The first call builds the config: portrait gestures without brightness and volume, a top bar
     * without share and more, a bottom bar without pause and the landscape switch. A
     * VerticalPortraitBottomComponent anchored to the portrait control area is then also passed as
     * the portrait bottom config before the config is applied.
     */
    @Override
    public QiyiVideoView getVideoView() {
        QiyiVideoView view = super.getVideoView();
        if (!configured) {
            configured = true;
            VideoViewConfig config = new VideoViewConfig();
            config.portraitGestureConfig(new PortraitGestureConfigBuilder().enableAll().brightness(false).volume(false).build());
            config.portraitTopConfig(new PortraitTopConfigBuilder().enableAll().share(false).optionMore(false).build());
            config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll().pauseOrStart(false).toLandscape(false).build());
            config.portraitBottomConfig(new VerticalPortraitBottomComponent(context, (RelativeLayout) view.getAnchorPortraitControl()));
            view.configureVideoView(config);
        }
        return view;
    }

    /**
     * After the base handling, the page component gets the same panel event.
     */
    @Override
    public void onPanelOpened() {
        super.onPanelOpened();
        if (getItemPresenter() != null) {
            getItemPresenter().onPanelOpened();
        }
    }

    @Override
    public void onPanelClosed() {
        super.onPanelClosed();
        if (getItemPresenter() != null) {
            getItemPresenter().onPanelClosed();
        }
    }

    @Override
    public void onPlayerComponentClicked(long componentEvent, Object data) {
        super.onPlayerComponentClicked(componentEvent, data);
        // Landscape component 16384 moves on to the next episode.
        if (componentEvent == ComponentSpec.makeLandscapeComponentSpec(16384)) {
            playNextEpisode();
        }
    }

    /**
     * Finds the episode whose entity id, as text, equals entityId (a null id compares as "null").
     * With a following episode and a player listener set, an unlocked LockChecker context pages
     * forward and any other context shows the controls; the right panel is hidden. On the last
     * episode its first-frame cover and the controls are shown. Either way the context, which must
     * be a VideoDetailCallback, gets playEpisode with the matched episode. A null list counts as
     * last; no match does nothing.
     */
    @Override
    void playNextEpisode() {
        boolean isLast = false;
        if (episodeList == null) {
            isLast = true;
        } else {
            for (int i = 0; i < episodeList.size(); i++) {
                EpisodeModel e = episodeList.get(i);
                if (TextUtils.equals(entityId, "" + e.getEntity_id())) {
                    // Example: three episodes with entityId equal to the third's: i is 2, 3 is not
                    // below 3, so this is the last.
                    if (i + 1 < episodeList.size()) {
                        if (playerEventListener != null) {
                            if (context != null && context instanceof LockChecker && !((LockChecker) context).isLocked()) {
                                getItemPresenter().selectPage(i + 1, true);
                            } else {
                                getVideoView().showOrHideControl(true);
                            }
                            getVideoView().hideRightPanel(false);
                        }
                    } else {
                        isLast = true;
                        SimpleDraweeView cover = getVideoView().getFirstFrameView();
                        if (cover != null) {
                            cover.setVisibility(View.VISIBLE);
                            cover.setImageURI(e.getFirst_frame_cover());
                        }
                        getVideoView().showOrHideControl(true);
                    }
                    ((VideoDetailCallback) context).playEpisode(e);
                    break;
                }
            }
        }
        // the end of the list, as the base controller tells it (the play-end presenter stood for it)
        if (isLast && playerEventListener != null) {
            playerEventListener.onPanelClosed();
        }
    }

    /**
     * Once the view is ready, hides the first-frame cover that playNextEpisode shows at the end of
     * the list.
     */
    @Override
    public void onViewReady() {
        super.onViewReady();
        getItemPresenter().onViewReady();
        ImageView cover = getVideoView().getFirstFrameView();
        if (cover != null) {
            cover.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the cover on the visible page; nothing else is done with the error here.
     */
    @Override
    public void onPlayerError(PlayerError error) {
        if (showNonWifiToast() != null) {
            showNonWifiToast().hideCover();
        }
    }

    /**
     * Returns the page component's visible item, which may be null; callers in this class check
     * for null.
     */
    public VerticalVideoItem showNonWifiToast() {
        return getItemPresenter().getCurrentItem();
    }
}
