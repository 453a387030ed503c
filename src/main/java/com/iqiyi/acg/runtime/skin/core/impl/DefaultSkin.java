/*
 * Fallback skin with the default type and the all scope. It fills none of the maps, so every
 * lookup returns null. Loading it only reports success.
 */
package com.iqiyi.acg.runtime.skin.core.impl;

import com.iqiyi.acg.runtime.skin.SkinLoadCallback;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.core.SkinBase;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DefaultSkin extends SkinBase {

    public DefaultSkin() {
        super(SkinType.TYPE_DEFAULT, SkinScope.SCOPE_ALL);
    }

    @Override
    public void load(final SkinLoadCallback callback) {
        // Posted to the main thread, not called inline, so the callback runs after load returns,
        // as for theme skins.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSkinLoaded(DefaultSkin.this);
                }
            }
        });
    }
}
