/*
 * Base screen for video pages that passes player, panel and lifecycle events to the
 * BasePlayerController in presenter, and answers the VideoDetailCallback and PanelCallback queries
 * from it. The base class never assigns presenter; subclasses do. Until then the guarded queries
 * return fixed defaults and the guarded actions do nothing. onCreate starts the player SDK and
 * then reads the intent extras, so both are ready before a subclass's own onCreate code runs after
 * super. Progress updates are passed on to every registered ControlListener.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.videocomponent.VideoComponentModule;
import com.iqiyi.acg.videocomponent.feedplayer.BasePlayerController;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.utils.ResultCodeParser;
import com.iqiyi.acg.videoview.playerpresenter.PanelCallback;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseVideoActivity extends AcgBaseCompatActivity implements VideoDetailCallback, PanelCallback {
    /**
     * Returned as is by getEpisodeList. It starts empty and subclasses may replace the whole list.
     */
    List<EpisodeModel> episodes = new ArrayList<>();
    /**
     * Notified by updateProgress in the order the listeners were added. Null is never stored, but
     * the same listener can be added twice and is then notified twice; removal drops only the
     * first copy.
     */
    List<ControlListener> controlListeners = new ArrayList<>();
    /**
     * Stays null until a subclass creates it, which is why nearly every forwarding method checks
     * it first.
     */
    BasePlayerController presenter;
    String qipuId;
    /**
     * Null until a subclass stores a loaded detail; isCommentEnabled is false while it is null.
     */
    VideoDetailBean videoDetail;

    public void onPlayerAction() {
        // The player's play/pause action: the controller's refresh toggles it.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public boolean isDownloaded() {
        return presenter.isCollected();
    }

    void initData() {
        // Only QIPU_ID is kept in a field; the ENTITY_ID and SEEK lookups below store nothing.
        qipuId = IntentUtils.getStringExtra(getIntent(), "QIPU_ID");
        IntentUtils.getStringExtra(getIntent(), "ENTITY_ID");
        IntentUtils.getIntExtra(getIntent(), "SEEK", 0);
    }

    @Override
    public boolean isTrialEnded() {
        // With no presenter the trial counts as not ended.
        return presenter == null ? false : presenter.isContentDisplayEnabled();
    }

    public void reportPagePv() {
        if (presenter != null) {
            presenter.reportPagePv(getRPage());
        }
    }

    @Override
    public String getVideoTitle() {
        return null;
    }

    @Override
    public boolean isCommentEnabled() {
        // All three checks must pass. For example, a loaded detail whose album id parses to 0 but
        // whose getTv_programe() is 2 gives false.
        return videoDetail != null
                && ResultCodeParser.parseResultCode(videoDetail.getAlbumId()) == 0
                && videoDetail.getTv_programe() == 1;
    }

    @Override
    public boolean hasNextEpisode() {
        return presenter == null ? false : presenter.isPaused();
    }

    @Override
    public List<EpisodeModel> getEpisodeList() {
        return episodes;
    }

    @Override
    public void playEpisode(EpisodeModel episode) {
    }

    @Override
    public void refreshEpisodes() {
        if (presenter != null) {
            presenter.refreshVideoData();
        }
    }

    @Override
    public void onPlayerReady() {
        if (presenter != null) {
            presenter.onPlayerReady();
        }
        // Runs even without a presenter, but sendStatistics drops the event in that case, so
        // nothing is reported.
        sendStatistics(getRPage(), "3400202", "buy_fun");
    }

    @Override
    public int getVideoType() {
        // -1 stands for "no controller yet".
        return presenter == null ? -1 : presenter.getVideoType();
    }

    @Override
    public void addControlListener(ControlListener listener) {
        // Skipping null here keeps updateProgress from ever calling through a null entry.
        if (listener != null) {
            controlListeners.add(listener);
        }
    }

    @Override
    public void removeControlListener(ControlListener listener) {
        if (listener != null) {
            controlListeners.remove(listener);
        }
    }

    @Override
    public void sendStatistics(String pageId, String blockId, String rseat) {
        if (presenter != null) {
            presenter.reportEvent(pageId, blockId, rseat);
        }
    }

    @Override
    public int getPlaybackState() {
        // Without a presenter the state reported is 1, not a value from the player.
        return presenter == null ? 1 : presenter.getPlayerState();
    }

    @Override
    public boolean isPlaying2() {
        // Unlike the other guarded queries, the fallback here is true, not false.
        return presenter == null ? true : presenter.isPlayerReady();
    }

    @Override
    public void setCommentVisible(boolean commentVisible) {
        if (presenter != null) {
            presenter.setCommentVisible(commentVisible);
        }
    }

    @Override
    public void hideControls() {
        if (presenter != null) {
            presenter.showOrHideControl(false);
        }
    }

    @Override
    public boolean isFunVip() {
        return presenter == null ? false : presenter.isFunVip();
    }

    @Override
    public boolean isLogin() {
        return presenter == null ? false : presenter.isLogin();
    }

    @Override
    public void onPanelOpened() {
        if (presenter != null) {
            presenter.onPanelOpened();
        }
    }

    @Override
    public void onPanelClosed() {
        // Closing the panel restarts the video through startVideo; the controller gets no separate
        // close callback.
        if (presenter != null) {
            presenter.startVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the activity's own result handling comes before the controller's.
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter != null) {
            presenter.onConfigurationChanged2(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK has to be initialised before initData and before any subclass builds its
        // presenter after calling super.onCreate.
        VideoComponentModule.initPlayerSdk(this, false);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause(this);
        }

    }

    @Override
    protected void onResume() {
        // The system UI is updated before super.onResume.
        ScreenHelper.updateSystemUi(this);
        super.onResume();
        if (presenter != null) {
            presenter.onResume(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop(this);
        }

    }

    @Override
    public void resumePlayback() {
        if (presenter != null) {
            presenter.startVideo();
        }
        // Sends the same event as onPlayerReady, so each resume through this path is counted as
        // well.
        sendStatistics(getRPage(), "3400202", "buy_fun");
    }

    @Override
    public void showOrHideControl(boolean showOrHide) {
        if (presenter != null) {
            presenter.showOrHideControl(showOrHide);
        }
    }

    public boolean isGuideShowing() {
        return presenter == null ? false : presenter.isFakeWriteEnabled();
    }

    @Override
    public void updateProgress(long progress, Object extraData) {
        // A listener must not add or remove listeners from inside updateControl, because the
        // list's iterator would throw ConcurrentModificationException.
        for (ControlListener controlListener : controlListeners) {
            controlListener.updateControl(progress, extraData);
        }
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void setTabIndex(Integer index) {
        // The index is ignored. The current play data's tvId is reloaded instead, and nothing
        // happens while there is no play data.
        if (presenter != null && presenter.getPlayData() != null) {
            presenter.refreshVideoInfo(presenter.getPlayData().getTvId());
        }
    }

    @Override
    public void setTabSelected(Integer index, boolean selected) {
        if (presenter != null) {
            presenter.setTabSelected(index, selected);
        }
    }

    @Override
    public void onPlayFinished() {
    }

    /** The trial tip's dismissal leaves the pay prompt: playback goes on, as on the normal screen. */
    @Override
    public void onBackPressed2() {
        resumePlayback();
    }

    // The contract's members below are empty unless a screen shows them (as the vertical and
    // viewer screens leave them empty).
    @Override
    public void applyParams(HashMap<String, String> paramsFromPage) {
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
    }

    @Override
    public void setLandscape(boolean landscape) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showVideoDetail(VideoDetailBean detailBean) {
    }
}
