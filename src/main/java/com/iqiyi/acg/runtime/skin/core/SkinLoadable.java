/*
 * Loads a skin's resources asynchronously and reports the outcome to a callback.
 */
package com.iqiyi.acg.runtime.skin.core;

import com.iqiyi.acg.runtime.skin.SkinLoadCallback;

public interface SkinLoadable {
    void load(SkinLoadCallback callback);
}
