/*
 * Observer for a timer of Long ticks that sends cached performance pingbacks at most once per 24
 * hours. onSubscribe stores the subscription in the presenter's timerDisposable, so
 * ComicsMainPresenter.release() can stop it, and an error or completion disposes it as well.
 */
package com.iqiyi.acg.biz.cartoon.main;

import com.iqiyi.acg.api.AppPreferences;
import com.iqiyi.acg.biz.cartoon.pingback.PerformancePingbackHelper;
import com.iqiyi.acg.runtime.app.AppContext;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class PingbackTimerObserver implements Observer<Long> {
    final ComicsMainPresenter presenter;

    PingbackTimerObserver(ComicsMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.timerDisposable = d;
    }

    @Override
    public void onNext(Long aLong) {
        long latestTime = AppPreferences.getInstance(AppContext.context).getLong("pb_latest_time");
        long currentTimeMillis = System.currentTimeMillis();
        // 86400000 ms is 24 hours, and the last send time is kept in the pb_latest_time
        // preference; a send at 09:00 blocks every tick until just after 09:00 the next day.
        if(currentTimeMillis - latestTime > 86400000L) {
            AppPreferences.getInstance(AppContext.context).putLong("pb_latest_time", currentTimeMillis);
            PerformancePingbackHelper.sendCachedPingbacks();
        }
    }

    @Override
    public void onError(Throwable e) {
        RxBiz.dispose(presenter.timerDisposable);
    }

    @Override
    public void onComplete() {
        RxBiz.dispose(presenter.timerDisposable);
    }
}
