/*
 * View callbacks for an album screen: loaded album content, the result of toggling collect status,
 * and a refreshed collect status.
 */
package com.iqiyi.acg.album;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.AlbumContentBean;

import java.util.List;

public interface IAlbumView extends IAcgView<AlbumPresenter> {
    void onDataLoaded(List<AlbumContentBean> data);

    void onToggleCollectStatusResult(boolean success, boolean collect);

    void onRefreshCollectStatus(boolean collect);
}
