package org.velreren.video.module.danmaku.external;

import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.player.model.PlayerEvent;

/**
 * Hears the events posted through an invoker (AbsDanmakuInvoker hands each posted event on to
 * every listener added).
 */
public interface IDanmakuPostEventListener {

    void onPostEvent(PlayerEvent event);

    void onPostEvent(DanmakuEvent event);

    void onPostEvent(BundleEvent event);
}
