/*
 * Asks the task component, through a March request, whether a user behavior on a page should
 * trigger UI, and hands the answer to a weakly held callback on the main thread. Each request is
 * keyed "pageSource:behavior". That key indexes both the subscription map and the callback map, so
 * a new request for the same key disposes the old subscription and replaces its callback.
 * releaseTriggerTaskDisposable disposes subscriptions by page prefix. Results are integers: 2 and
 * 1 become the two callback flags, and anything else, including a missing result or a 3-second
 * timeout, sets both flags false.
 */
package com.iqiyi.acg.runtime.router2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.velreren.context.QyContext;

/**
 * An enum with one constant, used as a process-wide singleton; both maps are shared by every
 * caller.
 */
public enum AcgRouterUtils {
    INSTANCE;

    /**
     * Live subscriptions keyed "pageSource:behavior"; disposed entries stay in the map until the
     * same key is stored again.
     */
    private ConcurrentHashMap<String, Disposable> mTriggerTaskDisposableMap = new ConcurrentHashMap<>();
    /**
     * Callbacks are held weakly so a pending request does not keep a listener alive; if the
     * reference has been cleared, the result is dropped.
     */
    private ConcurrentHashMap<String, WeakReference<TriggerCallback>> mTriggerTaskCallbackMap = new ConcurrentHashMap<>();

    /**
     * A null or empty pageSource disposes every stored subscription. Otherwise keys are matched by
     * prefix, so "home" also matches "homeTab:share". Matched entries are disposed but not
     * removed.
     */
    public void releaseTriggerTaskDisposable(String pageSource) {
        if (mTriggerTaskDisposableMap == null) {
            return;
        }
        for (Map.Entry<String, Disposable> entrySet : mTriggerTaskDisposableMap.entrySet()) {
            if (entrySet == null) {
                continue;
            }
            String taskKey = entrySet.getKey();
            Disposable disposable = entrySet.getValue();
            if (TextUtils.isEmpty(pageSource) || (!TextUtils.isEmpty(taskKey)
                    && taskKey.startsWith(pageSource))) {
                RxHelper.dispose(disposable);
            }
        }
    }

    public void triggerTaskComponentByBehavior(@NonNull final String pageSource, @NonNull final String behavior,
                                               @Nullable final TriggerCallback listener) {
        triggerTaskComponentByBehavior(pageSource, behavior, null, listener);
    }

    public void triggerTaskComponentByBehavior(@NonNull final String pageSource, @NonNull final String behavior,
                                               @Nullable final Bundle bundle,
                                               @Nullable final TriggerCallback listener) {
        if (mTriggerTaskDisposableMap == null) {
            mTriggerTaskDisposableMap = new ConcurrentHashMap<>();
        }
        // Cancels the earlier request for the same key so only the newest result is delivered; an
        // empty behavior skips this step but still sends the request.
        if (!TextUtils.isEmpty(behavior)) {
            Disposable disposable = mTriggerTaskDisposableMap.get(pageSource + ":" + behavior);
            RxHelper.dispose(disposable);
        }
        // A null listener leaves any earlier callback for this key in place, and that callback
        // then receives this request's result.
        if (listener != null) {
            if (mTriggerTaskCallbackMap == null) {
                mTriggerTaskCallbackMap = new ConcurrentHashMap<>();
            }
            mTriggerTaskCallbackMap.put(pageSource + ":" + behavior, new WeakReference<>(listener));
        }
        // The source emits once per response. The 3000 ms timeout plus onErrorReturnItem(0) turn a
        // slow or failing request into 0, so the callback still fires with both flags false.
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                Bundle bundleRequest = new Bundle();
                if (bundle != null) {
                    bundleRequest.putAll(bundle);
                }
                // These keys are written after the caller's bundle, so they override caller
                // entries with the same names.
                bundleRequest.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                bundleRequest.putString("KEY_TRIGGER_BEHAVIOR", behavior);
                bundleRequest.putString("KEY_PAGE_SOURCE", pageSource);
                MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                requestBuilder.setContext(QyContext.sAppContext);
                requestBuilder.putAll(bundleRequest);
                requestBuilder.build().enqueue(new ResultListener2() {
                    @Override
                    public void onResult(MarchResponse b2) {
                        // Stays 0 when the response is null, has no result, or holds a non-Integer
                        // value.
                        int shouldShowUI = 0;
                        if (b2 != null && b2.getResult() != null
                                && b2.getResult().getResult() instanceof Integer) {
                            shouldShowUI = (int) b2.getResult().getResult();
                        }
                        emitter.onNext(shouldShowUI);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .timeout(3000, TimeUnit.MILLISECONDS)
                .onErrorReturnItem(0)
                .compose(TransformerFactory.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mTriggerTaskDisposableMap != null) {
                            // Stores this subscription under the key, replacing any earlier one
                            // for the same key.
                            mTriggerTaskDisposableMap.put(pageSource + ":" + behavior, d);
                        }
                    }

                    @Override
                    public void onNext(Integer shouldShowUI) {
                        // The callback is looked up at delivery time. 2 maps to alert and 1 maps
                        // to integralPopUp; for example, 0 or 5 gives both false.
                        if (mTriggerTaskCallbackMap != null && mTriggerTaskCallbackMap.size() > 0) {
                            WeakReference<TriggerCallback> weakReference =
                                    mTriggerTaskCallbackMap.get(pageSource + ":" + behavior);
                            if (weakReference != null) {
                                TriggerCallback listener = weakReference.get();
                                if (listener != null) {
                                    listener.onTriggerResult(pageSource, behavior,
                                            shouldShowUI == 2, shouldShowUI == 1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal paths dispose whatever subscription is currently stored
                        // for the key.
                        if (mTriggerTaskDisposableMap != null) {
                            RxHelper.dispose(mTriggerTaskDisposableMap.get(pageSource + ":" + behavior));
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mTriggerTaskDisposableMap != null) {
                            RxHelper.dispose(mTriggerTaskDisposableMap.get(pageSource + ":" + behavior));
                        }
                    }
                });
    }

    // 触发行为
    public interface TriggerCallback {
        /**
         * alert is true when the component returned 2 and integralPopUp when it returned 1, so at
         * most one of them is true.
         */
        void onTriggerResult(String pageSource, String behavior, boolean alert, boolean integralPopUp);
    }
}
