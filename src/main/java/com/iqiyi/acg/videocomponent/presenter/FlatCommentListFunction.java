/*
 * Casts each item emitted into this RxJava Function to FlatAllCommentListBean, runs
 * VerticalVideoCommentPresenter.processComments on it, and passes that same bean downstream
 * unchanged.
 */
package com.iqiyi.acg.videocomponent.presenter;

import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;

import io.reactivex.functions.Function;

public final class FlatCommentListFunction implements Function {
    public static final FlatCommentListFunction instance = new FlatCommentListFunction();

    private FlatCommentListFunction() {
    }

    @Override
    public final Object apply(Object t) throws Exception {
        FlatAllCommentListBean baseResult = (FlatAllCommentListBean) t;
        VerticalVideoCommentPresenter.processComments(baseResult);
        return baseResult;
    }
}
