/*
 * Loads and stores a ThreadPoolConfigBean as JSON under the "comic-threadpool" setting, keeping
 * the last loaded or saved bean in a static cache. getConfig reads storage only while the cache is
 * empty, and saveConfig replaces the cache and persists the new bean.
 */
package com.iqiyi.acg.runtime.threadpool;

import android.content.Context;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.basemodel.ThreadPoolConfigBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

public class ThreadPoolConfigStore
{
    public static ThreadPoolConfigBean cachedConfig;
    
    public static ThreadPoolConfigBean getConfig(final Context context) {
        // Once cachedConfig is set, storage is not read again until something clears it.
        if (ThreadPoolConfigStore.cachedConfig == null) {
            final String string = SettingsStore.getInstance(context).getString("comic-threadpool");
            if (string != null) {
                try {
                    ThreadPoolConfigStore.cachedConfig = JsonUtils.fromJson(string, ThreadPoolConfigBean.class);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Covers both a missing setting and a failed parse, so getConfig never returns null.
            if (ThreadPoolConfigStore.cachedConfig == null) {
                ThreadPoolConfigStore.cachedConfig = new ThreadPoolConfigBean();
            }
        }
        return ThreadPoolConfigStore.cachedConfig;
    }
    
    public static void saveConfig(final Context context, final ThreadPoolConfigBean threadPoolConfigBean) {
        // The cache updates before the write, so getConfig sees the new bean even if persisting it
        // fails.
        ThreadPoolConfigStore.cachedConfig = threadPoolConfigBean;
        SettingsStore.getInstance(context).putString("comic-threadpool", JsonUtils.toJson(threadPoolConfigBean));
    }
}
