/*
 * View-side contract for the comic preview screen, tied to ComicPreviewPresenter through IAcgView.
 * The presenter reports through these callbacks the preview fetch result, the previous and next
 * episode ids, the collection state, reading history and page index changes.
 */
package com.iqiyi.acg.comic.cpreview;

import com.iqiyi.acg.comic.cpreview.presenter.ComicPreviewPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;

public interface IPreviewCallback extends IAcgView<ComicPreviewPresenter> {
    void onFetchPreviewInfoSuccess(PreviewDataBean previewInfo);
    void onFetchPreviewInfoFailed(Throwable throwable);

    void onLastEpisodeInfoFetched(String lastEpisodeId);
    void onNextEpisodeInfoFetched(String nextEpisodeId);
    void onCollectionStatusFetched(boolean hasCollect);
    void onHistoryFetched(String[] history);
    void onPageIndexChanged(int index);
}
