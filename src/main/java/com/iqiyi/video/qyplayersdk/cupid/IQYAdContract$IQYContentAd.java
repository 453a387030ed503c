package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

public interface IQYAdContract$IQYContentAd extends ICupidView<CupidAdPresenter> {
    /**
     * 更新广告
     *
     * @param isPlaying     是否在播放广告
     * @param cupidContentAD 广告view的具体数据模型
     */
    void updateAdModel(boolean isPlaying, CupidAD<ContentAD> cupidContentAD);

    /**
     * 使广告显示到小窗
     *
     * @param isNeedSmallWindow 是否显示在小窗
     */
    void switchToPip(boolean isNeedSmallWindow);
}
