/*
 * View contract for a photo browser: its PhotoPresenter hands it a list of feed contents to
 * display.
 */
package com.iqiyi.acg.comicphotobrowser;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.List;

public interface IFacePhotoBrowserActivity extends IAcgView<PhotoPresenter> {
    void showPhotos(List<FeedContentsBean> dataList);

}
