package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;

/** Told of user data that the player core hands up. */
public interface IPlayDataListener {
    void onGotCommonUserData(CommonUserData commonUserData);
}
