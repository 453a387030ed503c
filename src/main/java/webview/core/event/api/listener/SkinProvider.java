package webview.core.event.api.listener;

/**
 * The event of a page's app link resolved: the receiver tells whether the app opens after it.
 */
public interface SkinProvider {
    void onResolved(boolean openAppAfterResolve);
}
