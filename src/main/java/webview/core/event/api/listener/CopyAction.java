package webview.core.event.api.listener;

/**
 * The event of a page's app launch done: the receiver tells whether it succeeded.
 */
public interface CopyAction {
    void onResult(boolean result);
}
