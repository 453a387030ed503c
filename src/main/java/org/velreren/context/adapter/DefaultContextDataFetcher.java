/*
 * Baseline IContextDataFetcher that returns the given context unchanged and does nothing for
 * loadImage. It runs posted jobs on a single background thread that is started on first use, and
 * registers lifecycle callbacks straight on the Application. For common-parameter queries it
 * returns the client version from QyContext, empty strings, or newly built beans.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class DefaultContextDataFetcher implements IContextDataFetcher {

    @Override
    public Context getBaseLineContext(Context context) {
        return context;
    }

    @Override
    public void loadImage(ImageView iv) {

    }

    private final Object mLock = new Object();
    private HandlerThread mHandlerThread;
    private Handler mThreadHandler;

    @Override
    public void postJob(Runnable runnable, String jobName) {
        // The lock lets concurrent first calls create exactly one thread and handler. Later calls
        // skip the check, so every job goes to the same looper and runs one at a time in post
        // order.
        synchronized (mLock) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("QYContextExecutor");
                mHandlerThread.start();
                mThreadHandler = new Handler(mHandlerThread.getLooper());
            }
        }
        // Posting outside the lock works because the synchronized block above makes the handler
        // assigned there visible to this thread.
        mThreadHandler.post(runnable);
    }

    @Override
    public void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getPlatFormType() {
        return "";
    }

    @Override
    public String getQdSg(Context context) {
        return "";
    }

    @Override
    public String getCupId() {
        return "";
    }

    @Override
    public String getLocationInfo(Context context, int getDiySslocalcity) {
        return "";
    }

    @Override
    public String getSkinId() {
        return "";
    }

    @Override
    public UrlAppendCommonParamTool.PlayerCommonBean getPlayerInfo() {
        // Each call returns a new bean, so one caller changing it does not affect another.
        return new UrlAppendCommonParamTool.PlayerCommonBean();
    }

    @Override
    public UrlAppendCommonParamTool.PassportCommonBean getPassportInfo() {
        return new UrlAppendCommonParamTool.PassportCommonBean();
    }
}
