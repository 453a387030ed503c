/*
 * Contract a delegate must meet for ContextDataFetcher: context mapping, image loading, background
 * jobs and lifecycle registration, plus the inherited common-parameter getters.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import org.velreren.context.utils.UrlAppendCommonParamTool;

public interface IContextDataFetcher extends UrlAppendCommonParamTool.ICommonParamGetter {

    Context getBaseLineContext(Context context);

    void loadImage(ImageView iv);

    void postJob(Runnable runnable, String jobName);

    void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks);

}
