package com.iqiyi.video.qyplayersdk.playback.control;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 额外信息监听器
 */
public interface ExtraInfoListener {
    /**
     * 键值map更新
     */
    void onKeyMapUpdated(ConcurrentHashMap<Integer, String> keyMap);
}
