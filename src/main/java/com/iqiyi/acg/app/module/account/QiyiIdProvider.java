/*
 * Contract for reading the two Qiyi id forms from a context, plus an `init` hook.
 */
package com.iqiyi.acg.app.module.account;

import android.content.Context;

public interface QiyiIdProvider {

    String getQiyiId(Context context);
    String getQiyiIdV2(Context context);

    void init();

}
