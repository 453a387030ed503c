/*
 * Serves as the pay SDK's init callback and leaves the given context untouched.
 */
package com.iqiyi.acg.biz.cartoon.pay;

import android.content.Context;

import com.iqiyi.basepay.pay.ContextInitializer;

public class PayInitializer implements ContextInitializer {
    @Override
    public void init(Context context) {
        //do nothing
    }
}
