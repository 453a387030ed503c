/*
 * Callback that PayManager.init requires and invokes with the context it received.
 */
package com.iqiyi.basepay.pay;

import android.content.Context;

public interface ContextInitializer {
    void init(Context context);
}
