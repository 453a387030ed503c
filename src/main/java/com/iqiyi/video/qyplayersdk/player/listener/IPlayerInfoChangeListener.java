package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/** Told when the playing video's information changes. */
public interface IPlayerInfoChangeListener {
    void onPlayerInfoChanged(PlayerInfo playerInfo);
}
