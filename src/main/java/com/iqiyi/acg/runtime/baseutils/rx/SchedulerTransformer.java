package com.iqiyi.acg.runtime.baseutils.rx;

import android.support.annotation.NonNull;

import io.reactivex.a0;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.g;
import io.reactivex.j0;
import io.reactivex.n;
import io.reactivex.s;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.u;
import io.reactivex.z;

/**
 * Subscribes upstream on a background scheduler and observes on the Android main thread.
 */

public final class SchedulerTransformer<T> implements a0<T, T>, n<T, T>, j0<T, T>, s<T, T>, g {
    /**
     * Package-private constructor: instances come from RxHelper.ioToMainTransformer or
     * TransformerFactory.create.
     */
    SchedulerTransformer() {
    }

    @Override
    public z<T> a(@NonNull u<T> upstream) {
        // subscribeOn decides where the upstream work runs, and observeOn moves results back to
        // the Android main thread for UI code.
        return upstream.subscribeOn(Schedulers.b()).observeOn(AndroidSchedulers.mainThread());
    }
}
