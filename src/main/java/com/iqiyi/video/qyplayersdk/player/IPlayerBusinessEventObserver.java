/*
 * Combines the seek, movie start and surface change listener contracts with ad state changes,
 * caton reports and an event interception check. One observer can therefore receive every player
 * business event through a single type.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSurfaceChangedListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPlayerBusinessEventObserver extends IOnSeekListener, IOnMovieStartListener, IOnSurfaceChangedListener {

    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerEventType {
    }

    void onAdStateChange(AdModel adState);

    void onCaton(long when);

    boolean onEventIntercepted(@PlayerEventType int eventCode);
}
