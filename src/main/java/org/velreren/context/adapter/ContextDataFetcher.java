/*
 * Static facade that forwards context lookup, image loading, background jobs and
 * lifecycle-callback registration to a replaceable IContextDataFetcher, which starts out as a
 * DefaultContextDataFetcher. setProxyFetcher swaps the delegate for every later call. With a null
 * delegate, getBaseLineContext returns its argument, registerActivityCallbacks registers directly
 * on the Application, and loadImage and postJob do nothing.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

public class ContextDataFetcher {
    @Nullable
    private static IContextDataFetcher sProxyFetcher = new DefaultContextDataFetcher();


    public static Context getBaseLineContext(Context context) {
        if (sProxyFetcher != null) {
            return sProxyFetcher.getBaseLineContext(context);
        }
        return context;
    }

    public static void loadImage(ImageView iv) {
        if (sProxyFetcher != null) {
            sProxyFetcher.loadImage(iv);
        }
    }

    public static void postJob(Runnable runnable, String jobName) {
        if (sProxyFetcher != null) {
            sProxyFetcher.postJob(runnable, jobName);
        }
    }

    public static void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        if (sProxyFetcher != null) {
            sProxyFetcher.registerActivityCallbacks(application, callbacks);
        } else {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static void setProxyFetcher(IContextDataFetcher proxyFetcher) {
        sProxyFetcher = proxyFetcher;
    }
}
