/*
 * Receives the loaded SkinBase, or the exception a skin load failed with.
 */
package com.iqiyi.acg.runtime.skin;

import com.iqiyi.acg.runtime.skin.core.SkinBase;

public interface SkinLoadCallback {
    void onSkinLoaded(SkinBase skin);

    void onError(Exception e);
}
