package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.view.masklayer.ugc.UgcCircle;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.stubAux.StubAux;

/**
 * Gives each mask layer shared access to the current PlayerInfo and a common cache object.
 */
public interface MaskLayerHost {
    void setPlayerInfo(PlayerInfo playerInfo);

    /**
     * 作用：拿到一些缓存，方便各个遮罩读取这些数据
     */
    StubAux getLayerCache();


    /**
     * @return 返回注册的PlayerInfo回去
     */
    PlayerInfo getPlayerInfo();


    /** The uploader's circle of a UGC video, when the host has one. */
    UgcCircle getUgcCircle();
}
