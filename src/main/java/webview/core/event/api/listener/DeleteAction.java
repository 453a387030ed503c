package webview.core.event.api.listener;

/**
 * Listener of a page's app launch result.
 */
public interface DeleteAction {
    void onLaunchAppResult(CopyAction event);
}
