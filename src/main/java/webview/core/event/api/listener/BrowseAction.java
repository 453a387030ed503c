package webview.core.event.api.listener;

/**
 * Listener of a page's app link being resolved.
 */
public interface BrowseAction {
    void onLaunchAppResolved(SkinProvider event);
}
