/*
 * Ties a panel's onPause, onResume and destroy to an Android Lifecycle by registering an observer
 * on it, and records the panel in a static weak map that isAttached reads. Both the observer and
 * the map hold the panel only weakly, so neither keeps it alive. Once the panel is
 * garbage-collected, the handlers do nothing and its map entry disappears. ON_DESTROY destroys the
 * panel and removes it from the map.
 */
package com.iqiyi.webview.event;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.WebViewLog;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 一个辅助类，把 QYWebviewCorePanel 的 onPause、onResume、destroy 绑定到 Lifecycle 上。
 */
public class WebViewLifecycleEventHandler implements LifecycleObserver {

    /**
     * Used as a set: the value is always TRUE and only the presence of a key matters. It is
     * static, so all handlers share it.
     */
    private static final WeakHashMap<QYWebviewCorePanel, Boolean> attachedPanels = new WeakHashMap<>();

    private final WeakReference<QYWebviewCorePanel> panelRef;

    private WebViewLifecycleEventHandler(QYWebviewCorePanel panel) {
        panelRef = new WeakReference<>(panel);
    }

    /**
     * 使得 QYWebviewCorePanel 的生命周期与 lifecycleOwner 所关联的 Activity 或 Fragment 相绑定。
     * @param panel QYWebviewCorePanel
     * @param lifecycleOwner Activity 对象或者 Fragment 对象
     */
    public static void attach(QYWebviewCorePanel panel, LifecycleOwner lifecycleOwner) {
        // With a null owner nothing is registered and isAttached stays false, so the caller must
        // forward onPause, onResume and destroy itself.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(new WebViewLifecycleEventHandler(panel));
            attachedPanels.put(panel, Boolean.TRUE);
        } else {
            WebViewLog.w("WebViewLifecycleEventHandler", "This instance of QYWebviewCorePanel has no LifecycleOwner. " +
                    "Lifecycle events cannot be observed automatically. " +
                    "Please either call `onPause`, `onResume`, `destroy` methods manually, " +
                    "or pass current `Activity` or `Fragment` as lifecycleOwner via constructor. " +
                    "Otherwise abnormal behaviors may occur at runtime.");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        WebViewLog.d("WebViewLifecycleEventHandler", "call onDestroy");

        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.destroy();
        }

        // Removal runs outside the null check. Clearing the reference makes any later pause or
        // resume event on this handler do nothing.
        attachedPanels.remove(panel);
        panelRef.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        WebViewLog.d("WebViewLifecycleEventHandler", "call onPause");

        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        WebViewLog.d("WebViewLifecycleEventHandler", "call onResume");

        QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.onResume();
        }
    }

    /**
     * Becomes false after ON_DESTROY, or once the panel has been garbage-collected.
     */
    public static boolean isAttached(QYWebviewCorePanel panel) {
        return panel != null && attachedPanels.containsKey(panel);
    }

}
