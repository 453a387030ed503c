/*
 * Supplies the fallback provider used by ContextProviderMgr: one lazily built adapter and null for
 * the common-param getter, platform-info provider and mode provider. Its adapter returns contexts
 * unchanged, ignores image loads, registers lifecycle callbacks straight on the application, and
 * runs posted jobs one at a time on a background HandlerThread created on first use.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class DefaultContextProvider implements IContextProvider {

    /**
     * Built on the first getContextAdapter call, then reused for the life of this provider
     * instance.
     */
    private IContextAdapter adapter;

    @Override
    public synchronized IContextAdapter getContextAdapter() {
        // Lazy creation is synchronized so concurrent first calls share one adapter.
        if (adapter == null) {
            adapter = new DefaultContextAdatper();
        }
        return adapter;
    }

    /**
     * Returning null here and in the next two getters makes ContextProviderMgr.setContextProvider
     * leave the matching static helper untouched.
     */
    @Override
    public UrlAppendCommonParamTool.ICommonParamGetter getCommonParamGetter() {
        return null;
    }

    @Override
    public PlatformUtil.PlatformInfoProvider getPlatformInfoProvider() {
        return null;
    }

    @Override
    public ModeContext.IModeProvider getModeProvider() {
        return null;
    }

    private static class DefaultContextAdatper implements IContextAdapter {
        /**
         * Guards the one-time creation of the handler thread and its handler.
         */
        private final Object mLock = new Object();
        private Handler mThreadHandler;
        private HandlerThread mHandlerThread;

        @Override
        public Context getBaseLineContext(Context originContext) {
            return originContext;
        }

        /**
         * Intentionally empty: this adapter loads no images, so a logo given by URL stays blank.
         */
        @Override
        public void loadImage(ImageView imageView) {

        }

        @Override
        public void postJob(Runnable job, String reason) {
            // Creating the thread under the lock means concurrent first posts start only one
            // thread, and the handler is assigned in the same block as the thread.
            synchronized (mLock) {
                if (mHandlerThread == null) {
                    mHandlerThread = new HandlerThread("QYContextExecutor");
                    mHandlerThread.start();

                    mThreadHandler = new Handler(mHandlerThread.getLooper());
                }
            }
            // All jobs share one looper, so they run serially in posting order; the reason
            // argument is not used by this adapter.
            mThreadHandler.post(job);
        }

        @Override
        public void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callback) {
            application.registerActivityLifecycleCallbacks(callback);
        }
    }
}
