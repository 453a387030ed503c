package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

/**
 * The host's hooks that ContextProviderMgr routes to: the base-line context, image loading, the
 * background job runner and activity lifecycle registration.
 */
public interface IContextAdapter {

    Context getBaseLineContext(Context originContext);

    void loadImage(ImageView imageView);

    void postJob(Runnable job, String reason);

    void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks);
}
