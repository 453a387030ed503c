/*
 * Collects log files from a stream into a shared list and, when that stream ends, passes the list
 * and the stored feedback fields to FeedbackManager.uploadFeedback. The upload starts on
 * completion and on error alike, so feedback is sent with whatever files arrived. The observer
 * publishes its subscription as the owner's logDisposable and disposes it right after starting the
 * upload.
 */
package com.iqiyi.dataloader.feedback;

import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

class LogFileObserver implements Observer<File> {

    private final FeedbackManager owenr;
    private final List logFileList;
    private final String type;
    private final String content;
    private final String phone;
    private final FeedbackManager.Callback2 listener;

    LogFileObserver(FeedbackManager owenr, final List logFileList, final String type, final String content, final String phone, final FeedbackManager.Callback2 listener) {
        this.owenr = owenr;
        this.logFileList = logFileList;
        this.type = type;
        this.content = content;
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        owenr.uploadFeedback(logFileList, type, content, phone, listener);
        RxHelper.dispose(owenr.logDisposable);
    }

    @Override
    public void onError(Throwable e) {
        owenr.uploadFeedback(logFileList, type, content, phone, listener);
        RxHelper.dispose(owenr.logDisposable);
    }

    @Override
    public void onSubscribe(Disposable d) {
        owenr.logDisposable = d;
    }

    @Override
    public void onNext(File file) {
        // The same list instance is later passed to uploadFeedback, so every file added here
        // becomes a "files" part.
        logFileList.add(file);
    }
}
