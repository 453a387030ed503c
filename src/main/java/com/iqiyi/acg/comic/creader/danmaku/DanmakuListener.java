/*
 * Callbacks that DanmakuPresenter calls on the main thread to report loaded danmaku, load failures
 * and successful like or unlike requests.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

import java.util.List;

public interface DanmakuListener {
    void onLikeChanged(String danmakuId, boolean isLike);

    void onDanmakuLoaded(List<DanmakuItemBean> danmakuList);

    void onLoadError(Throwable e);
}
