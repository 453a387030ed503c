/*
 * Operations the reader screen exposes to the code that drives it. They switch between loading,
 * empty, content and network error states and show comic details, comments, images, payment info,
 * recommendations and page info. They also update reading progress, show toasts and enable or
 * disable buying.
 */
package com.iqiyi.acg.comic.creader;

import com.iqiyi.acg.comic.creader.core.recyclerview.ReaderPageList;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

import java.util.List;

public interface ReaderView {

    void showLoading2();

    void showEmpty();

    void showContent();

    void showNetError();

    void showComicDetail(ComicDetailNBean detail, ComicCatalog currentCatalog, ReaderItemData firstItem, String orderID, int clickIndex, ReaderPageList data);

    void showComment(CommentEntity entity);

    void showImage(String url, int imagePos);

    void showPreviewImage(String url, int imagePos);

    void showPayInfo(ContainerHandler containerHandler);

    void updateProgress(int pos, int count);

    void showToast(String message, int duration);

    void showRelatedRecommend(List<RelatedRecommendBean> list);

    void showPageInfos(List<PageTypeBean.PageInfo> pageInfos);

    void setBuyEnabled(boolean enabled);
}
