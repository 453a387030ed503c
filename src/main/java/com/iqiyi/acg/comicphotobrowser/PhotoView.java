/*
 * Screen contract for the photo browser: it receives loaded feed pictures and a notice when
 * loading fails.
 */
package com.iqiyi.acg.comicphotobrowser;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.List;

public interface PhotoView extends PresenterHost<PhotoPresenter> {
    void showContents(List<FeedContentsBean> contents);

    void onContentsLoadFailed();
}
