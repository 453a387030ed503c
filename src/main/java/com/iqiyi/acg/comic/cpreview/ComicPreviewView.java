/*
 * Callback contract the preview presenter uses to push results to the screen on the main thread;
 * episode ids arrive as null when no neighbouring episode was found.
 */
package com.iqiyi.acg.comic.cpreview;

import com.iqiyi.acg.comic.cpreview.presenter.ComicPreviewPresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;

public interface ComicPreviewView extends PresenterHost<ComicPreviewPresenter> {
    void showPreview(PreviewDataBean previewDataBean);

    /**
     * readInfo holds chapter id, chapter title and image index as text, all three empty when there
     * is no history.
     */
    void showReadHistory(String[] readInfo);

    void showPageIndex(int index);

    void showCollected(boolean isCollected);

    void showError(Throwable throwable);

    void showPrevEpisode(String prevEpisodeId);

    void showNextEpisode(String nextEpisodeId);

}
