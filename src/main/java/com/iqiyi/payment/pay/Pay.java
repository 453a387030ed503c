/*
 * Contract for one payment run: start with an argument and a callback told of success, success
 * with extra text, or failure; dispatch feeds later input, clear releases it, isRunning reports
 * activity.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.payment.beans.PayError;

public interface Pay<Arg, Result> {
    interface Callback2<Arg, Result> {
        void onSuccess(Arg arg, Result result);

        void onSuccessWithExtra(Arg arg, Result result, String extra);

        void onFailure(Arg arg, PayError error);
    }

    void start(Arg arg, Callback2<Arg, Result> callback);

    void dispatch(Object arg);

    void clear();

    boolean isRunning();
}
