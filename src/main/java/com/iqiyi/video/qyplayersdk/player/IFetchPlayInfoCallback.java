package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Answers of the play-info fetches: the current video's detail and play condition, and the next
 * video's detail, each as the player info or an error code and message.
 */
public interface IFetchPlayInfoCallback {
    void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo);

    void fetchCurrentPlayDetailFail(int errorCode, String message);

    void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo);

    void fetchCurrentPlayConditionFail(int errorCode, String message);

    void fetchNextPlayDetailSuccess(PlayerInfo playerInfo);

    void fetchNextPlayDetailFail(int errorCode, String message);
}
