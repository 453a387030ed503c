package bribeVex.a21auX.a21cOn.delegate;

import bribeVex.a21auX.a21cOn.delegate.view.WebDependentDelegateImpl;

/**
 * What the web container's host pages hand on to whoever else waits for their answers (the
 * listener told of permission results a web page asked for), and the app's dependency delegate.
 */
public class WebDependencyHolder {

    /** Told of the answer to a permission request made for a web page. */
    public interface ActivityResultListener {
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private static final WebDependencyHolder INSTANCE = new WebDependencyHolder();

    public ActivityResultListener activityResultListener;

    private WebDependentDelegateImpl delegate;

    public static WebDependencyHolder getInstance() {
        return INSTANCE;
    }

    public ActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    public void setDelegate(WebDependentDelegateImpl delegate) {
        this.delegate = delegate;
    }

    public WebDependentDelegateImpl getDelegate() {
        return delegate;
    }
}
