/*
 * Per-tag interpreter: receives each posted bundle, then reports hasDot.
 */
package com.iqiyi.acg.reddot;

import android.os.Bundle;

public interface RedDotStateSource {
    void applyBundle(Bundle bundle);
    boolean getHasDot();
}
