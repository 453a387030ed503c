/*
 * Single-method contract for a start-up step that InitManager runs with a context.
 */
package com.iqiyi.acg.init;

import android.content.Context;

public interface Initializer {
    void init4(Context context);
}
