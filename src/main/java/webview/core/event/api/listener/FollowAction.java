package webview.core.event.api.listener;

/**
 * Listener of clicks on the web view; true when it takes the click.
 */
public interface FollowAction {
    boolean onViewClick(SkinManager event);
}
