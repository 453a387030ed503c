package com.iqiyi.acg.commentcomponent.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.acg.runtime.base.IPresenter;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Sends a report (the ticked reason codes, comma separated, and the user's own words) for a
 * comment, a reply or a feed, and tells the report screen how it went. One request at a time;
 * the screen's lifecycle or detachView drops a pending answer.
 */
public class ReportPresenter implements IPresenter {

    /** What the report screens are told. */
    public interface ReportView {
        void onReportSuccess();

        /** desc: the server's message, or null when the request itself failed. */
        void onReportFailed(String desc);
    }

    /** The same answers under the name the feed report screen implements. */
    public interface ReportCallback extends ReportView {
    }

    private final Context context;
    private ReportView view;
    private LifecycleOwner lifecycleOwner;
    private Disposable pending;

    public ReportPresenter(Context context, ReportView view) {
        this.context = context;
        this.view = view;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    /** A comic comment (v1/comic/comment/report). */
    public void reportComment(String commentId, String reasons, String otherReason) {
        send(DataLoaderApi.reportCommentByReason(commentId, reasons, otherReason));
    }

    /** A reply inside a comment thread (feed/v1/comment/report). */
    public void reportReply(String commentId, String reasons, String otherReason) {
        send(DataLoaderApi.reportCommentBy(commentId, reasons, otherReason));
    }

    /** A feed (feed/v1/feeds/report); the report screen's typed report. */
    public void reportByType(String feedId, String reasons, String otherReason) {
        send(DataLoaderApi.reportFeedBy(feedId, reasons, otherReason));
    }

    /** A comment, the report screen's default type. */
    public void reportByDefaultType(String commentId, String reasons, String otherReason) {
        send(DataLoaderApi.reportCommentBy(commentId, reasons, otherReason));
    }

    private void send(Observable<SendCommentlModel> request) {
        if (pending != null && !pending.isDisposed()) {
            return;
        }
        request.subscribe(new Observer<SendCommentlModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                pending = d;
            }

            @Override
            public void onNext(SendCommentlModel model) {
                if (view != null) {
                    view.onReportSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                pending = null;
                if (view != null) {
                    view.onReportFailed(e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                pending = null;
            }
        });
    }

    public void detachView() {
        view = null;
        if (pending != null) {
            pending.dispose();
            pending = null;
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        detachView();
        lifecycleOwner = null;
    }

    @Override
    public void onLifecycleChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
    }
}
