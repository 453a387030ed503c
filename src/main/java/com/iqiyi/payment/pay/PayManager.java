/*
 * Coordinates the payments of one screen. configure picks a PayFactory for the scene and stores
 * the Activity, view controller and extra service objects; pay builds a Pay for a pay-type string
 * and starts it, wrapping the caller's callback. It is the PayHost of the pays it creates, serving
 * services by class from the extras. A static instance lets deliverPendingArg store input that
 * resumePay dispatches to the current pay, and pay sets that static to null on early returns and
 * on every outcome.
 */
package com.iqiyi.payment.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.chain.BranchPayChainFactory;
import com.iqiyi.payment.chain.PayChainFactory;
import com.iqiyi.payment.chain.SecurePayChainFactory;

import java.util.HashMap;
import java.util.Map;

public class PayManager implements PayHost {

    private Activity activity;
    private ViewController ui;
    private PayFactory factory;
    protected Pay pay;
    /**
     * Keyed by each object's runtime class, so a later argument of the same class replaces an
     * earlier one.
     */
    private Map<Class, Object> extras;
    /**
     * True only after configure; while false, pay does nothing.
     */
    private boolean active;
    private Object pendingArg;
    /**
     * Time of the last pay start or rejected duplicate; it is 0 when no pay has started since the
     * last reset or callback.
     */
    private long lastPayTime;

    /**
     * Only setInstance sets this, and deliverPendingArg reaches a manager only through it.
     */
    private static PayManager instance;

    private PayManager() {
    }

    public static void setInstance(PayManager manager) {
        instance = manager;
    }

    private void setPendingArg(Object arg) {
        this.pendingArg = arg;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public static PayManager create(
            @PayScene int payScene,
            Activity activity, ViewController ui, Object... payArgs) {
        PayManager manager = new PayManager();
        // create does not register the manager as instance; setInstance must be called for
        // deliverPendingArg to reach it.
        manager.configure(payScene, activity, ui, payArgs);
        return manager;
    }

    public void resumePay() {
        // pendingArg is not cleared here, so a second call sends the same value again.
        dispatchInput(pendingArg);
    }

    protected PayManager configure(@PayScene int payScene,
                                   Activity activity, ViewController ui, Object... payArgs) {
        // Reset first, so reconfiguring clears the previous pay, extras, pending input and
        // duplicate timing.
        reset();
        this.factory = factoryFor(payScene);
        this.activity = activity;
        this.ui = ui;
        this.active = true;
        if (payArgs != null) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            for (Object payArg : payArgs) {
                if (payArg != null) {
                    extras.put(payArg.getClass(), payArg);
                }
            }
        }
        return this;
    }

    public static void deliverPendingArg(Object pendingArg) {
        if (instance != null) {
            instance.setPendingArg(pendingArg);
        }
    }

    public synchronized void reset() {
        factory = null;
        if (pay != null) {
            // Clearing the pay removes its posted steps before the reference is dropped.
            pay.clear();
            pay = null;
        }
        active = false;
        activity = null;
        pendingArg = null;
        ui = null;
        lastPayTime = 0;
        if (extras != null) {
            extras.clear();
            extras = null;
        }
    }

    public synchronized void pay(String how, final Object arg, final Pay.Callback2 callback) {
        // On an inactive manager the call returns without calling the callback.
        if (!active) {
            instance = null;
            return;
        }
        if (TextUtils.isEmpty(how)) {
            if (null != callback) {
                PayError.Builder builder = PayError.preparingBuilder();
                builder.withReportInfo("PaytypeNull");
                // The message text is read from activity, so an empty pay type is the one early
                // return that reaches the callback.
                builder.withErrorMsg(activity.getString(R.string.p_select_paymethod));
                callback.onFailure(arg, builder.build());
            }
            instance = null;
            return;
        }
        // A null argument returns without calling the callback.
        if (arg == null) {
            instance = null;
            return;
        }
        // A call within 3000 ms of the previous pay start or rejected duplicate is ignored and restarts the
        // window; after the window expires a new pay replaces the running one.
        if (pay != null && pay.isRunning()) { // 说明上次有调起
            // Example: a pay starts at 10000 ms; calls at 11000 and 13500 are ignored and move
            // lastPayTime to 13500; a call at 16600 passes. A finished pay skips this check
            // entirely.
            long currentTime = System.currentTimeMillis();
            if (lastPayTime != 0 && (currentTime - lastPayTime) < 3000) { // 3 秒内重复调用则忽略
                lastPayTime = currentTime;
                instance = null;
                return;
            }
        }
        lastPayTime = System.currentTimeMillis();
        pay = createPay(how);
        // The wrapper resets instance and lastPayTime on every outcome, so the next pay is not
        // throttled.
        pay.start(arg, new Pay.Callback2() {
            @Override
            public void onSuccess(Object arg, Object result) {
                instance = null;
                lastPayTime = 0;
                if (callback != null) {
                    callback.onSuccess(arg, result);
                }
            }

            @Override
            public void onSuccessWithExtra(Object arg, Object result, String extra) {
                instance = null;
                lastPayTime = 0;
                if (callback != null) {
                    callback.onSuccessWithExtra(arg, result, extra);
                }
            }

            @Override
            public void onFailure(Object arg, PayError error) {
                instance = null;
                lastPayTime = 0;
                if (callback != null) {
                    callback.onFailure(arg, error);
                }
            }
        });
    }

    private void dispatchInput(Object orderOrOrderContext) {
        if (pay != null) {
            // AbstractPay also ignores this input when the pay is not running.
            pay.dispatch(orderOrOrderContext);
        }
    }

    @Override
    public <T> T getService(Class<T> clz) {
        // The field is read once, so the null check and both lookups use the same map.
        Map<Class, Object> local = extras;
        if (local == null) {
            return null;
        }
        T result;
        Object extra = local.get(clz);
        // An exact class key is tried first; otherwise the first value whose class is assignable
        // to clz is returned, in HashMap iteration order, e.g. the object implementing an
        // asked-for interface.
        if (extra != null && clz.isAssignableFrom(extra.getClass())) {
            result = (T) extra;
        } else {
            for (Object value : local.values()) {
                if (value == null) {
                    continue;
                }
                if (clz.isAssignableFrom(value.getClass())) {
                    return (T) value;
                }
            }
            result = null;
        }
        return result;
    }

    @Override
    public ViewController getViewController() {
        // With no ui a fresh no-op controller is returned on each call, so callers never get null.
        return ui == null ? new ViewController() {
            @Override
            public void finishPay() {

            }

            @Override
            public void setProgress(int progress) {

            }

            @Override
            public void close() {

            }
        } : ui;
    }

    protected Pay createPay(String how) {
        // With no factory (an unknown scene or after reset) the pay is an EmptyPay, which fails at
        // once.
        if (factory == null) {
            return new EmptyPay();
        }
        Pay instance = factory.createPay(how);
        if (instance == null) {
            instance = new EmptyPay();
        }
        return instance;
    }

    protected PayFactory factoryFor(@PayScene int payScene) {
        PayFactory payFactory;
        // VIP maps to SecurePayChainFactory, COMMON to PayChainFactory and VIP2 to
        // BranchPayChainFactory; any other value leaves the factory null.
        switch (payScene) {
            case PayScene.VIP:
                payFactory = new SecurePayChainFactory(this);
                break;
            case PayScene.COMMON:
                payFactory = new PayChainFactory(this);
                break;
            case PayScene.VIP2:
                payFactory = new BranchPayChainFactory(this);
                break;
            default:
                payFactory = null;
        }
        return payFactory;
    }
}
