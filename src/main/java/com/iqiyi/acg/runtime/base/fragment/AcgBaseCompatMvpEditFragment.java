/*
 * Adds an edit-state stream to the MVP fragment. Subclasses move between none (0), editing (1) and
 * done (2) through the three setters. Subscribers get the current state at once and then each
 * distinct change. The stream completes in onDestroy, so later setter calls emit nothing.
 */
package com.iqiyi.acg.runtime.base.fragment;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

public abstract class AcgBaseCompatMvpEditFragment<T extends AcgBaseMvpPresenter> extends
        AcgBaseCompatMvpFragment<T> {

    // 0: none, 1: editing, 2: done
    private BehaviorSubject<Integer> editState = BehaviorSubject.createDefault(0);

    public abstract void onEdit();

    protected void setStateNone() {
        editState.onNext(0);
    }

    protected void setStateDone() {
        editState.onNext(2);
    }

    protected void setStateEditing() {
        editState.onNext(1);
    }

    public Disposable subscribeEditState(Consumer<Integer> onNext) {
        // distinctUntilChanged works per subscriber, so setting editing twice notifies only once.
        // The caller owns the returned Disposable.
        return editState.distinctUntilChanged().subscribe(onNext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        editState.onComplete();
    }
}
