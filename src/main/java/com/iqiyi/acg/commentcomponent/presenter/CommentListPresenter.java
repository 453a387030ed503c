/*
 * Fetches pages of comments and popular-comment (danmaku) lists through DataLoaderApi and passes
 * each result to the attached CommentListFragment. Both loaders follow one pattern. A BaseObserver
 * first checks that a view is still attached. It then hands non-null data to the fragment, shows
 * the empty state for a null result, and shows the load-error state when the request fails.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.commentcomponent.comic.CommentListFragment;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuEntity;

import java.util.List;

public class CommentListPresenter extends AcgBaseMvpModulePresenter<CommentListFragment> {
    public CommentListPresenter(Context context) {
        super(context);
    }

    /**
     * last_docid is handed to getCommentList exactly as given; logging it here is the only other
     * use.
     */
    public void loadComments(int type, String pageid, String subpageid, String last_docid) {
        LogUtils2.noOp("commentList", "lastId====" + last_docid);
        DataLoaderApi.getCommentList(type, pageid, subpageid, last_docid, new BaseObserver<CommentEntity>() {
            @Override
            public void onNext(CommentEntity commentEntity) {
                // The fragment may be detached by the time the response arrives, so each callback
                // checks the view before using it.
                if(view != null) {
                    if (commentEntity != null) {
                        view.onCommentsLoaded(commentEntity);
                    } else {
                        view.showEmpty();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first so BaseObserver's own error handling still happens
                // before the view is told.
                super.onError(e);
                if(view != null) {
                    view.showLoadError();
                }
            }
        });
    }

    public void reportComment(String type, String pageid, String commentId, String subjectid, String subpageid, String docid) {
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * pageIndex goes straight to queryPopularCommentList. An empty list is not null, so it reaches
     * showDanmakuList rather than showEmpty.
     */
    public void loadDanmaku(int type, String pageid, String subpageid, int pageIndex) {
        DataLoaderApi.queryPopularCommentList(type, pageid, subpageid, pageIndex, new BaseObserver<List<DanmakuEntity>>() {
            @Override
            public void onNext(List<DanmakuEntity> entities) {
                if(view != null) {
                    if (entities != null) {
                        view.showDanmakuList(entities);
                    } else {
                        view.showEmpty();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(view != null) {
                    view.showLoadError();
                }
            }
        });
    }
}
