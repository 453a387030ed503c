package org.teldetix.video.adapter.bridge;

import com.iqiyi.video.qyplayersdk.adapter.StatisticsAdapter;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * PLAYER 和 业务异常统计 的对接类: the player's play events and start-up stats, which
 * PlayerExceptionTools hands over, go to the player's log (the app has no exception reporter of
 * its own for them).
 */
public class PlayerBizExceptionAdapter implements StatisticsAdapter {

    private static final String TAG = "PlayerBizException";

    @Override
    public void sendPlayerEvent(int playMode, String qipuId, String tv_id) {
        DebugLog.log(TAG, "player event: mode=", playMode, " qipuId=", qipuId, " tvId=", tv_id);
    }

    @Override
    public void sendPlayerStat(int playMode, float f, String tv_id, String startPlayType) {
        DebugLog.log(TAG, "player stat: mode=", playMode, " value=", f, " tvId=", tv_id, " start=", startPlayType);
    }
}
