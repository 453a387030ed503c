/*
 * Tinker loader entry application that hands all real work to ComicsApplication, named by its
 * class string, with every Tinker feature enabled.
 */
package com.iqiyi.acg.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.iqiyi.acg.runtime.threadpool.RxSchedulers;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolConfigStore;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class AcgTinkerApplication extends TinkerApplication {
    public AcgTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.iqiyi.acg.application.ComicsApplication");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed before super so that classes in secondary dex files can load. Rx
        // schedulers are customised only when the stored thread-pool config value is exactly 1.
        MultiDex.install(base);
        super.attachBaseContext(base);
        if(ThreadPoolConfigStore.getConfig(base).getCustomizeThreadPool() == 1){
            RxSchedulers.configureRxSchedulers();
        }
    }
}
