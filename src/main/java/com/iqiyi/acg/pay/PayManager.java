/*
 * Runs the three blocking steps of chapter payment through the provider on the io scheduler:
 * loading a strategy, loading a strategy together with a guide, and paying. Each result goes to
 * the callback on the main thread. Two concurrent key collections, keyed by the chapter's unique
 * key, prevent duplicate work: autoGetStrategies holds the chapter whose strategy is being
 * auto-loaded, and payingStrategies holds every chapter with a payment in flight. A new auto-load
 * or strategy-and-guide load disposes the previous one, while payments run side by side. Failures
 * of any step reach the callback as null values, and detach() clears the callback and disposes the
 * latest subscriptions.
 */
package com.iqiyi.acg.pay;

import android.util.Pair;

import com.iqiyi.acg.componentmodel.pay.PayGuide;
import com.iqiyi.acg.componentmodel.pay.PayPanel;
import com.iqiyi.acg.componentmodel.pay.PayStrategy;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class PayManager<Chapter extends ReaderPayChapter, Strategy extends PayStrategy,
        Guide extends PayGuide, PayResult extends com.iqiyi.acg.componentmodel.pay.PayResult> {
    /**
     * Prefix of the error messages raised when the provider returns null without throwing.
     */
    public static final String TAG = "e";

    /**
     * Maps a chapter key to the strategy being paid with. An entry lives from pay2 until that
     * payment's onNext or onError.
     */
    private final Map<String, Strategy> payingStrategies = new ConcurrentHashMap<>();
    /**
     * Holds at most one key, because autoGetStrategy2 clears it before adding.
     */
    private final Set<String> autoGetStrategies = new ConcurrentSkipListSet<>();
    /**
     * Each field holds the latest subscription of its kind. They are set in onSubscribe, which
     * runs synchronously inside subscribe(), so the field is current before the starting method
     * returns.
     */
    private Disposable strategyGuideDisposable, autoGetDisposable, payDisposable;
    /**
     * Supplies the blocking getStrategy, getGuide and pay calls, which run on io threads.
     */
    private PayPanel.PayHandler<Chapter, Strategy, Guide, PayResult> provider;
    private PayCallback<Chapter, Strategy, Guide, PayResult> callback;

    PayManager(final PayCallback<Chapter, Strategy, Guide, PayResult> callback, PayPanel.PayHandler
            <Chapter, Strategy, Guide, PayResult> provider) {
        this.callback = callback;
        this.provider = provider;
    }

    /**
     * Returns without loading when this chapter is already being auto-loaded or paid for, so a
     * chapter with a payment in flight never has its strategy re-fetched here.
     */
    void autoGetStrategy2(final Chapter chapter) {
        boolean existsInAutoGetStrategy = autoGetStrategies.contains(chapter.getUniqueKey());
        boolean existsInPaying = payingStrategies.containsKey(chapter.getUniqueKey());
        if (existsInAutoGetStrategy || existsInPaying) {
            Logger2.infoObject("autoGetStrategy()"
                    + ".exists():" + chapter + " existsInAutoGetStrategy = " + existsInAutoGetStrategy
                    + " existsInPaying = " + existsInPaying
            );
            return;
        }
        // Only one auto load is kept; the earlier load's key is cleared along with it, so that
        // chapter can be requested again.
        autoGetStrategies.clear();
        autoGetStrategies.add(chapter.getUniqueKey());
        // The earlier auto-load is disposed, so its callback never fires; its key was already
        // removed by the clear above.
        RxHelper.dispose(autoGetDisposable);
        Observable.create(new ObservableOnSubscribe<Strategy>() {
                    @Override
                    public void subscribe(ObservableEmitter<Strategy> emitter) throws Exception {
                        Strategy strategy = null;
                        Exception exception = null;
                        try {
                            strategy = provider.getStrategy(chapter);
                        } catch (Exception e) {
                            exception = e;
                        }
                        // Checked after the blocking call because disposal can happen while
                        // getStrategy is running. In that case nothing is emitted and no callback
                        // follows.
                        if (emitter.isDisposed()) {
                            return;
                        }
                        if (strategy != null) {
                            emitter.onNext(strategy);
                            emitter.onComplete();
                        } else if (exception != null) {
                            emitter.onError(exception);
                        } else {
                            // A null strategy with no exception still counts as an error, so the
                            // observer's onError path runs.
                            emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Strategy>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        autoGetDisposable = d;
                    }

                    @Override
                    public void onNext(final Strategy strategy) {
                        if (callback != null) {
                            callback.onStrategyLoaded(chapter, strategy);
                        }
                        // The key is removed after the callback, so this chapter can be
                        // auto-loaded again.
                        autoGetStrategies.remove(chapter.getUniqueKey());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onStrategyLoaded(chapter, null);
                        }
                        autoGetStrategies.remove(chapter.getUniqueKey());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Unlike autoGetStrategy2, this has no duplicate check. Each call disposes the previous
     * strategy-and-guide load, so only the latest chapter's result arrives.
     */
    void loadStrategyAndGuide(final Chapter chapter) {
        RxHelper.dispose(strategyGuideDisposable);
        // zip emits only after both sources have emitted. Both are subscribed on the same io
        // thread, so getStrategy returns before getGuide is called.
        Observable.zip(Observable.create(new ObservableOnSubscribe<Strategy>() {
                    @Override
                    public void subscribe(ObservableEmitter<Strategy> emitter) throws Exception {
                        Strategy strategy = null;
                        Exception exception = null;
                        try {
                            strategy = provider.getStrategy(chapter);
                        } catch (Exception e) {
                            exception = e;
                        }
                        if (emitter.isDisposed()) {
                            return;
                        }
                        if (strategy != null) {
                            emitter.onNext(strategy);
                            emitter.onComplete();
                        } else if (exception != null) {
                            emitter.onError(exception);
                        } else {
                            emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
                        }
                    }
                }),
                Observable.create(new ObservableOnSubscribe<Guide>() {
                    @Override
                    public void subscribe(ObservableEmitter<Guide> emitter) throws Exception {
                        Guide guide = null;
                        Exception exception = null;
                        try {
                            guide = provider.getGuide(chapter);
                        } catch (Exception e) {
                            exception = e;
                        }
                        if (emitter.isDisposed()) {
                            return;
                        }
                        if (guide != null) {
                            emitter.onNext(guide);
                            emitter.onComplete();
                        } else if (exception != null) {
                            emitter.onError(exception);
                        } else {
                            // The getGuideInfo prefix tells this failure apart from the strategy
                            // one in the printed stack trace.
                            emitter.onError(new Exception(TAG + ":getGuideInfo():" + chapter + ":unknown exception"));
                        }
                    }
                }), new BiFunction<Strategy, Guide, Pair<Strategy, Guide>>() {
                    @Override
                    public Pair<Strategy, Guide> apply(Strategy strategy, Guide guide) throws Exception {
                        // The Pair carries strategy and guide together, so onGuideLoaded receives
                        // both from one emission.
                        return new Pair<>(strategy, guide);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Strategy, Guide>>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        strategyGuideDisposable = d;
                    }

                    @Override
                    public void onNext(final Pair<Strategy, Guide> pair) {
                        if (callback != null) {
                            callback.onGuideLoaded(chapter, pair.first, pair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            // If either half fails, the whole pair fails and both arguments are
                            // null, even when the other half loaded.
                            callback.onGuideLoaded(chapter, null, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The callback is cleared first; every observer checks it for null before calling it.
     */
    void detach() {
        callback = null;
        disposeAll();
    }

    /**
     * synchronized makes the contains-then-put on payingStrategies atomic across concurrent pay2
     * calls. It returns false, starting nothing, when this chapter already has a payment in
     * flight, such as a second tap while the first payment runs.
     */
    synchronized boolean pay2(final Chapter chapter, final Strategy strategy, final int buyType, final boolean autoBuy) {
        if (payingStrategies.containsKey(chapter.getUniqueKey())) {
            Logger2.infoObject("pay().exists():" + chapter + ":" + strategy + ":" + buyType + ":" + autoBuy);
            return false;
        }
        payingStrategies.put(chapter.getUniqueKey(), strategy);
        // Earlier payments keep running, so each one reports its result and clears its key.
        Observable.create(new ObservableOnSubscribe<PayResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<PayResult> emitter) throws Exception {
                        PayResult payResult = null;
                        Exception exception = null;
                        try {
                            // The argument order differs from this method's: autoBuy first, then
                            // chapter, strategy and buyType.
                            payResult = provider.pay(autoBuy, chapter, strategy, buyType);
                        } catch (Exception e) {
                            exception = e;
                        }
                        if (emitter.isDisposed()) {
                            return;
                        }
                        if (payResult != null) {
                            emitter.onNext(payResult);
                            emitter.onComplete();
                        } else if (exception != null) {
                            emitter.onError(exception);
                        } else {
                            emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayResult>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        // Overwritten by each new payment, so disposeAll can stop only the most
                        // recent one.
                        payDisposable = d;
                    }

                    @Override
                    public void onNext(final PayResult result) {
                        if (callback != null) {
                            // buyType is passed as onPaid's autoGet argument.
                            callback.onPaid(chapter, strategy, result, buyType, autoBuy);
                        }
                        // Removal comes after the callback, so a pay2 for the same chapter made
                        // from inside onPaid is still refused.
                        payingStrategies.remove(chapter.getUniqueKey());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onPaid(chapter, strategy, null, buyType, autoBuy);
                        }
                        payingStrategies.remove(chapter.getUniqueKey());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // true means only that the payment was started; its result arrives later through onPaid.
        return true;
    }

    /**
     * Disposed loads and payments emit nothing further, so their callbacks never fire.
     */
    void disposeAll() {
        RxHelper.dispose(strategyGuideDisposable);
        RxHelper.dispose(autoGetDisposable);
        RxHelper.dispose(payDisposable);
    }
}
