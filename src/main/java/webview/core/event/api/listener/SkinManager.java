package webview.core.event.api.listener;

/**
 * The event of a click on the web view.
 */
public interface SkinManager {
}
