package com.velreren.qyreact.container.view;

import java.util.Map;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks React views by key: a stack of the order in which views first resumed, plus the last
 * lifecycle state of each view. Both are static, so they are shared across every view in the
 * process.
 */
public class ReactViewStateManager {
    private static Stack<String> reactViewStack = new Stack<>();
    private static Map<String, ViewState> reactViewState = new ConcurrentHashMap<>();

    /**
     * Removes the key from both the stack and the state map, so a later resume for the same key is
     * treated as new.
     */
    public static void onViewDestroy(String key) {
        reactViewStack.remove(key);
        reactViewState.remove(key);
    }

    public static void onViewPause(String key) {
        reactViewState.put(key, ViewState.onViewPause);
    }

    /**
     * Returns true when the view may act as resumed. A key seen for the first time is always
     * pushed and accepted.
     */
    public static boolean onViewResume(String key) {
        if (!reactViewStack.contains(key)) {
            reactViewStack.push(key);
            reactViewState.put(key, ViewState.onViewResume);
            return true;
        }

        String topKey = reactViewStack.peek();
        ViewState state = reactViewState.get(topKey);

        // A view already on the stack may resume only when it is on top or the top view is paused.
        // The keys are compared by value, so an equal key held in a different String instance
        // counts as the top.
        if (Objects.equals(reactViewStack.peek(), key) || ViewState.onViewPause == state) {
            reactViewState.put(key, ViewState.onViewResume);
            return true;
        }

        return false;
    }

    private enum ViewState {
        onViewResume,
        onViewPause
    }
}
