/*
 * Declares what a host player must give the danmaku module: read-only queries about the current
 * video, clip and playback state, three postEvent overloads for sending events outward, and
 * listener registration plus release for teardown.
 */
package org.velreren.video.module.danmaku.external;

import org.velreren.video.module.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuDisplayControl;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;

public interface IDanmakuInvoker {

    int SWITCH = 1;

    int SEND = 2;

    String getAlbumId();

    boolean isNewPromptEnable();

    String getCompatibleAlbumId();

    int getCtype();

    String getTvId();

    long getVideoPublishTime();

    long getCurrentPosition();

    int getCid();

    int getVideoTotalDanmakuNum();

    boolean isHasRoleDanmaku();

    /**
     * A DanmakuSendEvent is routed through this overload, because Java picks among the three
     * postEvent overloads at compile time by the argument's static type.
     */
    void postEvent(DanmakuEvent event);

    void postEvent(PlayerEvent event);

    /**
     * 携带Bundle数据的自定义事件
     *
     * @param event
     *         用户自定义事件
     */
    void postEvent(BundleEvent event);

    DanmakuDisplayControl getDisplayControl();

    boolean isPlaying();

    String getRseat(int event);

    String getRpage(int event);

    String getBlock(int event);

    long getDuration();

    boolean isScreenLocked();

    boolean isDownLoadVideo();

    boolean isCutVideo();

    long getCutVideoStartPoint();

    long getCutVideoEndPoint();

    String getCutVideoFatherTvId();

    void addPostEventListener(IDanmakuPostEventListener listener);

    void removePostEventListener(IDanmakuPostEventListener listener);

    void release();

    boolean isInTrialWatchingState();
}
