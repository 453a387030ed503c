package com.iqiyi.video.qyplayersdk.core;

public interface LiveStreamListener
{

    /**
     * 同播放器的消息回调通知
     * @param msg_type
     * @param ext_info
     */
    void onLiveStreamCallback(int msg_type, String ext_info);

    /**
     * 直播初始化完成
     */
    void onLiveStart();

    /**
     * 服务器更新直播状态
     * @param type
     */
    void onLiveStatusChanged(int type);

    /**
     * 服务器更新直播信息
     * @param isSeekable
     * @param startTime
     * @param endTime
     * @param currentPTS
     * @param infoJSON
     */
    void onLiveInfoUpdated(boolean isSeekable, long startTime, long endTime, long currentPTS, String infoJSON);
}
