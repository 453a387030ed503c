/*
 * A login-success callback that holds its UI object through a weak reference and can expire.
 * loginSuccess runs onLoginSuccess only while the optional timeout, measured on the
 * elapsed-realtime clock from construction, has not yet passed. A timeout of zero or less never
 * expires.
 */
package com.iqiyi.passportsdk.login;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class OnLoginSuccessListener<UI> {

    private WeakReference<UI> ref;
    private long time;
    private long expire;

    public OnLoginSuccessListener(){
        this(null);
    }

    public OnLoginSuccessListener(UI ui){
        this(ui, 0);
    }

    public OnLoginSuccessListener(UI ui, long timeout){
        if (ui != null)
            ref = new WeakReference<>(ui);
        if (timeout > 0){
            expire = timeout;
            time = SystemClock.elapsedRealtime();
        }
    }

    protected UI getReference(){
        if (ref != null){
            return ref.get();
        }
        return null;
    }

    public abstract void onLoginSuccess();

    public void onLoginFailed(){

    }

    public void loginSuccess(){
        long currentTime;
        if (expire > 0){
            currentTime = SystemClock.elapsedRealtime();
            // With a timeout of 3000 set at time 10000, a call at 12999 runs the hook and a call
            // at 13000 does not; an expired call runs nothing, not even onLoginFailed.
            if (currentTime - time < expire)
                onLoginSuccess();
        } else {
            onLoginSuccess();
        }

    }
}
