/*
 * Helpers that build a March request from a component name, a context and an interface path, then
 * attach an optional Bundle and dispatch it. Dispatch is done by run, by enqueue with a callback
 * (optionally tied to an Activity or Fragment), by execute or executeLocal, or by AndGet forms
 * that cast the result. The shorter overloads pass a null Bundle to the full versions. The type
 * parameter affects only the instance AndGet methods.
 */
package com.iqiyi.acg.runtime.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResult2;

public class MarchComic<T> {
    /**
     * Arguments are forwarded by position: serviceId becomes componentName and cmd becomes
     * interfacePath.
     */
    public static void sendActivityFragment(Activity srcActivity, Fragment fragment, String serviceId, String cmd, MarchCallback callback) {
        sendActivityFragment(srcActivity, fragment, serviceId, cmd, null, callback);
    }

    /**
     * Arguments are forwarded by position, so interfacePath here becomes componentName and
     * methodName becomes the interface path.
     */
    public static void sendActivitySafety(Activity srcActivity, String interfacePath, String methodName, MarchCallback callback) {
        sendActivitySafety(srcActivity, interfacePath, methodName, null, callback);
    }

    public static void sendEnqueue(Context srcContext, String serviceId, String cmd, MarchCallback callback) {
        sendEnqueue(srcContext, serviceId, cmd, null, callback);
    }

    public static MarchResult2 sendExecute(Context srcContext, String serviceId, String cmd) {
        return sendExecute(srcContext, serviceId, cmd, null);
    }

    public static void sendRun(Context srcContext, String serviceId, String cmd) {
        sendRun(srcContext, serviceId, cmd, null);
    }

    /**
     * This is the local variant: the full overload dispatches through executeLocal rather than
     * execute.
     */
    public static MarchResult2 sendlExecute(Context srcContext, String serviceId, String cmd) {
        return MarchComic.sendlExecute(srcContext, serviceId, cmd, null);
    }

    /**
     * run() dispatches the request without a callback and returns nothing to the caller.
     */
    public static void startActivity(Context context, String componentName, String cmd, Bundle bundle) {
        March.createRequest(componentName, context, cmd)
                .setParams(bundle)
                .build().run();
    }

    /**
     * Only the comic id is always put, even when it is null or empty. Every other extra is added
     * only when non-empty; autoBuySwitch goes under "EXTRA_PAGE_ORDER" and diversion_comicid under
     * "stype". For example, an empty starFrom and s2 "x" give a Bundle holding only EXTRA_COMIC_ID
     * and s2.
     */
    public static void startReaderActivity(Context context, String starFrom, String comicId, String epiosodeId, String autoBuySwitch, String s2, String s3, String s4, String diversion_comicid) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_COMIC_ID", comicId);

        if (!TextUtils.isEmpty(epiosodeId)) {
            bundle.putString("EXTRA_EPISODE_ID", epiosodeId);
        }

        if (!TextUtils.isEmpty(autoBuySwitch)) {
            bundle.putString("EXTRA_PAGE_ORDER", autoBuySwitch);
        }

        if (!TextUtils.isEmpty(starFrom)) {
            bundle.putString("extra_reader_star_from", starFrom);
        }

        if (!TextUtils.isEmpty(s2)) {
            bundle.putString("s2", s2);
        }

        if (!TextUtils.isEmpty(s3)) {
            bundle.putString("s3", s3);
        }

        if (!TextUtils.isEmpty(s4)) {
            bundle.putString("s4", s4);
        }

        if (!TextUtils.isEmpty(diversion_comicid)) {
            bundle.putString("stype", diversion_comicid);
        }

        startActivity(context, "Acg_Comic_Component", "ACTION_START_READER", bundle);
    }

    /**
     * It differs from sendActivitySafety only in passing the Fragment, not the Activity, as the
     * second argument to enqueue.
     */
    public static void sendActivityFragment(Activity srcActivity, Fragment fragment, String componentName, String interfacePath, Bundle params, MarchCallback callback) {
        March.createRequest(componentName, srcActivity, interfacePath)
                .setParams(params)
                .build()
                .enqueue(callback, fragment);
    }

    public static void sendActivitySafety(Activity srcActivity, String componentName, String interfacePath, Bundle params, MarchCallback callback) {
        March.createRequest(componentName, srcActivity, interfacePath)
                .setParams(params)
                .build()
                .enqueue(callback, srcActivity);
    }

    public static void sendEnqueue(Context srcContext, String componentName, String interfacePath, Bundle params, MarchCallback callback) {
        March.createRequest(componentName, srcContext, interfacePath)
                .setParams(params)
                .build()
                .enqueue(callback);
    }

    /**
     * The caller receives the MarchResult2 that execute returns, rather than a callback.
     */
    public static MarchResult2 sendExecute(Context srcContext, String componentName, String interfacePath, Bundle params) {
        return March.createRequest(componentName, srcContext, interfacePath)
                .setParams(params)
                .build()
                .execute();
    }

    public static void sendRun(Context srcContext, String componentName, String interfacePath, Bundle params) {
        March.createRequest(componentName, srcContext, interfacePath)
                .setParams(params)
                .build()
                .run();
    }

    public static MarchResult2 sendlExecute(Context srcContext, String componentName, String interfacePath, Bundle params) {
        return March.createRequest(componentName, srcContext, interfacePath)
                .setParams(params)
                .build()
                .executeLocal();
    }

    /**
     * T is fixed by the type with which this MarchComic instance was created.
     */
    public T sendExecuteAndGet(Context srcContext, String componentName, String interfacePath) {
        return sendExecuteAndGet(srcContext, componentName, interfacePath, null);
    }

    public T sendExecuteAndGet(Context srcContext, String componentName, String interfacePath, Bundle params) {
        // The cast is unchecked. Because of erasure, a wrong result type fails with
        // ClassCastException where the caller assigns the value, not inside this method.
        return (T) March.createRequest(componentName, srcContext, interfacePath)
                .setParams(params)
                .build()
                .executeAndGet();
    }

    public T sendlExecuteAndGet(Context srcContext, String componentName, String interfacePath) {
        return sendlExecuteAndGet(srcContext, componentName, interfacePath, null);
    }

    public T sendlExecuteAndGet(Context srcContext, String componentName, String interfacePath, Bundle params) {
        // This has the same unchecked cast as sendExecuteAndGet, but it dispatches through
        // executeLocalAndGet.
        return (T) March.createRequest(componentName, srcContext, interfacePath)
                .setParams(params)
                .build()
                .executeLocalAndGet();
    }
}
