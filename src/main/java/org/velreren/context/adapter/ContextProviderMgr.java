/*
 * Routes context, image-loading, background-job and activity-callback requests to a pluggable
 * adapter taken from a static provider, falling back to plain platform behaviour when no adapter
 * is available. The provider starts as DefaultContextProvider. setContextProvider replaces it and
 * also pushes its common-param getter, platform-info provider and mode provider into their static
 * holders, skipping any that are null. Each forwarding method fetches the adapter again on every
 * call, so a provider swapped in later takes effect at once.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class ContextProviderMgr {
    /**
     * Starts as the default provider; every lookup goes through getContextAdapter, which treats a
     * null provider as having no adapter.
     */
    @Nullable
    private static IContextProvider sContextProvider = new DefaultContextProvider();

    /**
     * Returns the adapter's substitute context, or the given context unchanged when there is no
     * adapter.
     */
    public static Context getBaseLineContext(Context originContext) {
        IContextAdapter contextAdapter = getContextAdapter();
        if (contextAdapter != null) {
            return contextAdapter.getBaseLineContext(originContext);
        } else {
            return originContext;
        }
    }

    /**
     * Yields null when either the provider or the adapter it returns is null.
     */
    private static IContextAdapter getContextAdapter() {
        return sContextProvider != null ? sContextProvider.getContextAdapter() : null;
    }

    /**
     * With no adapter, nothing is loaded.
     */
    public static void loadImage(ImageView imageView) {
        IContextAdapter contextAdapter = getContextAdapter();
        if (contextAdapter != null) {
            contextAdapter.loadImage(imageView);
        }
    }

    /**
     * With no adapter the job is dropped, not run.
     */
    public static void postJob(Runnable job, String reason) {
        IContextAdapter contextAdapter = getContextAdapter();
        if (contextAdapter != null) {
            contextAdapter.postJob(job, reason);
        }
    }

    /**
     * Unlike loadImage and postJob, this falls back to registering directly on the application, so
     * the callbacks are still registered without an adapter.
     */
    public static void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        IContextAdapter contextAdapter = getContextAdapter();
        if (contextAdapter != null) {
            contextAdapter.registerActivityCallbacks(application, callbacks);
        } else {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * The provider is stored before its getters are read; a null getter leaves the previously
     * installed helper in place rather than clearing it.
     */
    public static void setContextProvider(IContextProvider contextProvider) {
        sContextProvider = contextProvider;

        UrlAppendCommonParamTool.ICommonParamGetter commonParamGetter = contextProvider.getCommonParamGetter();
        if (null != commonParamGetter) {
            UrlAppendCommonParamTool.setCommonParamGetter(commonParamGetter);
        }
        PlatformUtil.PlatformInfoProvider platformInfoProvider = contextProvider.getPlatformInfoProvider();
        if (null != platformInfoProvider) {
            PlatformUtil.setPlatformInfoProvider(platformInfoProvider);
        }
        ModeContext.IModeProvider modeProvider = contextProvider.getModeProvider();
        if (null != modeProvider) {
            ModeContext.setModeProvider(modeProvider);
        }
    }
}
