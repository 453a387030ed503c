/*
 * Runs three kinds of reader-payment request (a strategy lookup, a strategy-plus-guide lookup and
 * a payment) by calling the handler on an IO thread and reporting each result to the view on the
 * main thread. Two concurrent collections keyed by chapter id block repeats: mAutoPayingSet holds
 * chapters with an automatic lookup in flight and mPayingSet holds chapters being paid, and
 * autoGetStrategy skips a chapter found in either. Each request kind keeps one Disposable, a new
 * lookup disposes the previous one of its kind, and onCancel and onDestroy dispose all three. The
 * first-look catalog is fetched from the server and handed to the view.
 */
package com.iqiyi.acg.pay;

import android.util.Pair;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.componentmodel.pay.ReaderMemberFirstCatalog;
import com.iqiyi.acg.componentmodel.pay.ReaderPayGuide;
import com.iqiyi.acg.componentmodel.pay.ReaderPayResult;
import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class ReaderPayPresenter<Chapter extends ReaderPayChapter, Strategy extends ReaderPayStrategy, Guide extends ReaderPayGuide, PayResult extends ReaderPayResult> {
    public static final int STATE_LOGIN = -1;
    public static final int STATE_UNKONWN = 0;
    public static final int STATE_LOADING_STRATEGY = 1;
    public static final int STATE_CHARGE = 2;
    public static final int STATE_CONFIRM = 3;
    public static final int STATE_PAYING = 4;
    public static final int STATE_LOAD_STRATEGY_ERROR = -2;
    public static final int STATE_PAY_ERROR = -3;
    public static final String TAG = "ReaderPayPresenter";
    private IReaderPayView<Chapter, Strategy, Guide, PayResult> mPayView;
    /**
     * Maps chapter id to the strategy being paid for; concurrent because entries are removed on
     * the IO thread when a payment is disposed, and on the main thread otherwise.
     */
    private final Map<String, Strategy> mPayingSet = new ConcurrentHashMap<>();
    /**
     * Chapter ids whose automatic strategy lookup is still running.
     */
    private final Set<String> mAutoPayingSet = new ConcurrentSkipListSet<>();

    private Disposable mGetStrategyDisposable;
    private Disposable autoGetStrategyDisposable;
    private Disposable tryPayDisposable;
    private IAcgReaderPayView.IAcgReaderPayHandler<Chapter, Strategy, Guide, PayResult> mReaderPayHandler;

    ReaderPayPresenter(IReaderPayView<Chapter, Strategy, Guide, PayResult> payView, IAcgReaderPayView.IAcgReaderPayHandler<Chapter, Strategy, Guide, PayResult> readerPayHandler) {
        mPayView = payView;
        mReaderPayHandler = readerPayHandler;
    }

    void autoGetStrategy(Chapter chapter) {
        // The chapter and its chapterId must be non-null, since both concurrent collections throw
        // on a null key.
        boolean existsInAutoGetStrategy = mAutoPayingSet.contains(chapter.chapterId);
        boolean existsInPaying = mPayingSet.containsKey(chapter.chapterId);
        if (existsInAutoGetStrategy || existsInPaying) {
            Logger2.log(TAG, "autoGetStrategy().exists():" + chapter + " existsInAutoGetStrategy = "
                    + existsInAutoGetStrategy + " existsInPaying = " + existsInPaying);
            return;
        }
        // Marked before the request starts, so another call for the same chapter returns early
        // until onNext, onError or disposal removes the id.
        mAutoPayingSet.add(chapter.chapterId);
        // After disposal, that lookup's callbacks never run; its chapter id is removed from
        // mAutoPayingSet when it is disposed.
        RxHelper.dispose(autoGetStrategyDisposable);
        Observable.create(new ObservableOnSubscribe<Strategy>() {
            @Override
            public void subscribe(ObservableEmitter<Strategy> emitter) throws Exception {
                Exception e = null;
                Strategy strategy = null;
                try {
                    // Runs on an IO thread because of subscribeOn below, so the handler may block.
                    strategy = mReaderPayHandler.handleGetStrategy(chapter);
                } catch (Exception e1) {
                    e = e1;
                }
                // If the request was disposed while the handler ran, nothing is emitted;
                // doOnDispose has already removed the id.
                if (emitter.isDisposed()) {
                    return;
                }
                // A null strategy with no exception still becomes an error, so the view always
                // hears back, with null.
                if (strategy != null) {
                    emitter.onNext(strategy);
                    emitter.onComplete();
                } else {
                    if (e != null) {
                        emitter.onError(e);
                    } else {
                        emitter.onError(new Exception(TAG + ":getCouponInfo"
                                + "():" + String.valueOf(chapter) + ":unknown exception"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        mAutoPayingSet.remove(chapter.chapterId);
                    }
                })
                .subscribe(new Observer<Strategy>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next autoGetStrategy or onCancel can dispose this lookup.
                        autoGetStrategyDisposable = d;
                    }

                    @Override
                    public void onNext(Strategy strategy) {
                        // The view is null after onDestroy; the id is cleared either way.
                        if (mPayView != null) {
                            mPayView.onGetStrategyByAuto(chapter, strategy);
                        }
                        mAutoPayingSet.remove(chapter.chapterId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null) {
                            mPayView.onGetStrategyByAuto(chapter, null);
                        }
                        mAutoPayingSet.remove(chapter.chapterId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void manualGetFirstLookData(String comicId) {
        // Builds the common request parameters plus comicId and asks the server for the comic's
        // first-look catalogs. Only code "A00000" is passed on; other codes and failures are
        // dropped after the stack trace is printed. The subscription is not stored, so onCancel
        // does not stop it, and the mPayView check covers delivery after onDestroy.
        CartoonApi api = ApiFactory.create(CartoonApi.class, ApiConfig.getBaseUrl());
        Map<String, String> params = HttpCommonParams.buildCommonParams(AppState.appContext);
        params.put("comicId", comicId);

        api.getFirstLookCatalogs(params).compose(RxHelper.<CartoonServerBean<List<ReaderMemberFirstCatalog>>>ioToMainTransformer())
                .subscribe(new Consumer<CartoonServerBean<List<ReaderMemberFirstCatalog>>>() {
                    @Override
                    public void accept(CartoonServerBean<List<ReaderMemberFirstCatalog>> response) throws Exception {
                        if (mPayView != null && response != null && "A00000".equals(response.code)) {
                            // response.data is passed on as it is, even if null.
                            mPayView.manualGetFirstLookData(response.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    void manualGetStrategy(Chapter chapter) {
        // Replaces any manual lookup still running; its callbacks will not fire.
        RxHelper.dispose(mGetStrategyDisposable);
        // zip pairs the strategy with the guide and reports only when both exist. Each create runs
        // its handler synchronously when subscribed, so both calls run one after the other on the
        // same IO thread.
        Observable.zip(
                Observable.create(new ObservableOnSubscribe<Strategy>() {
                    @Override
                    public void subscribe(ObservableEmitter<Strategy> emitter) throws Exception {
                        Exception e = null;
                        Strategy strategy = null;
                        try {
                            strategy = mReaderPayHandler.handleGetStrategy(chapter);
                        } catch (Exception e1) {
                            e = e1;
                        }
                        // Nothing is emitted once the subscription is disposed.
                        if (emitter.isDisposed()) {
                            return;
                        }
                        if (strategy != null) {
                            emitter.onNext(strategy);
                            emitter.onComplete();
                        } else {
                            if (e != null) {
                                emitter.onError(e);
                            } else {
                                emitter.onError(new Exception(TAG + ":getCouponInfo"
                                        + "():" + String.valueOf(chapter) + ":unknown exception"));
                            }
                        }
                    }
                }),
                Observable.create(new ObservableOnSubscribe<Guide>() {
                    @Override
                    public void subscribe(ObservableEmitter<Guide> emitter) throws Exception {
                        Exception e = null;
                        Guide guide = null;
                        try {
                            guide = mReaderPayHandler.handleGetGuide(chapter);
                        } catch (Exception e1) {
                            e = e1;
                        }
                        if (emitter.isDisposed()) {
                            return;
                        }
                        // As for the strategy, a null guide without an exception is turned into an
                        // error.
                        if (guide != null) {
                            emitter.onNext(guide);
                            emitter.onComplete();
                        } else {
                            if (e != null) {
                                emitter.onError(e);
                            } else {
                                emitter.onError(new Exception(TAG + ":getGuideInfo"
                                        + "():" + String.valueOf(chapter) + ":unknown exception"));
                            }
                        }
                    }
                }), new BiFunction<Strategy, Guide, Pair<Strategy, Guide>>() {
                    @Override
                    public Pair<Strategy, Guide> apply(Strategy strategy, Guide guide) throws Exception {
                        return new Pair<>(strategy, guide);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Strategy, Guide>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next manualGetStrategy or onCancel can dispose this lookup.
                        mGetStrategyDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Strategy, Guide> result) {
                        if (mPayView != null) {
                            mPayView.onGetStrategyByManual(chapter, result.first, result.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null) {
                            // A failure in either call reports both strategy and guide as null,
                            // even if the other call succeeded.
                            mPayView.onGetStrategyByManual(chapter, null, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Disposing stops callbacks; chapter ids added by in-flight requests leave the auto set at once
     * and the paying set once the payment returns.
     */
    void onCancel() {
        RxHelper.dispose(mGetStrategyDisposable);
        RxHelper.dispose(autoGetStrategyDisposable);
        RxHelper.dispose(tryPayDisposable);
    }

    void onDestroy() {
        // The view is cleared first; every callback checks it, so results that arrive later are
        // dropped.
        mPayView = null;
        onCancel();
    }

    /**
     * Returns false if the chapter is already being paid for. Synchronized so that two callers
     * cannot both pass the check. Earlier payments keep running, so each one reports its result
     * and clears its chapter id.
     */
    synchronized boolean tryPay(Chapter chapter, Strategy strategy, int couponType, boolean isAutoBuy) {
        // chapter.chapterId must be non-null, as ConcurrentHashMap rejects null keys.
        if (mPayingSet.containsKey(chapter.chapterId)) {
            Logger2.log(TAG, "pay().exists():" + chapter + ":" + strategy + ":" + couponType + ":" + isAutoBuy);
            return false;
        }
        // Marked before the request starts; autoGetStrategy also skips a chapter while it is here.
        mPayingSet.put(chapter.chapterId, strategy);
        Observable.create(new ObservableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayResult> emitter) throws Exception {
                Exception e = null;
                PayResult payResult = null;
                try {
                    // Runs on an IO thread; the handler receives isAutoBuy, the chapter, the
                    // strategy and the coupon type.
                    payResult = mReaderPayHandler.handlePay(isAutoBuy, chapter, strategy, couponType);
                } catch (Exception e1) {
                    e = e1;
                }
                // A disposed payment never reaches onNext or onError, so its chapter id is cleared
                // here on the IO thread once the handler returns.
                if (emitter.isDisposed()) {
                    mPayingSet.remove(chapter.chapterId);
                    return;
                }
                if (payResult != null) {
                    emitter.onNext(payResult);
                    emitter.onComplete();
                } else {
                    if (e != null) {
                        emitter.onError(e);
                    } else {
                        // A null result without an exception is still reported, as a failure with
                        // a null result.
                        emitter.onError(new Exception(TAG + ":getCouponInfo"
                                + "():" + String.valueOf(chapter) + ":unknown exception"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overwrites the previous payment's handle, so onCancel reaches only the
                        // latest payment.
                        tryPayDisposable = d;
                    }

                    @Override
                    public void onNext(PayResult result) {
                        if (mPayView != null) {
                            mPayView.onGetPayResult(chapter, strategy, result, couponType, isAutoBuy);
                        }
                        // Removed only after the view is told, so a tryPay for the same chapter
                        // made from inside onGetPayResult returns false.
                        mPayingSet.remove(chapter.chapterId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null) {
                            mPayView.onGetPayResult(chapter, strategy, null, couponType, isAutoBuy);
                        }
                        // Cleared on failure too, so the chapter can be paid for again.
                        mPayingSet.remove(chapter.chapterId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // True means the payment request was started, not that it succeeded.
        return true;
    }

}
