/*
 * Holds one optional listener per event kind and forwards each dispatch call to it. Listeners are
 * swapped in through the setters, and passing null removes one. Each dispatch logs, skips quietly
 * when no listener is set, and catches any Exception the listener throws, so it never reaches the
 * caller. The nested Noop classes are empty implementations of the event argument types.
 */
package com.iqiyi.webview.event;

import webview.core.event.api.listener.BrowseAction;
import webview.core.event.api.listener.CopyAction;
import webview.core.event.api.listener.DeleteAction;
import webview.core.event.api.listener.FollowAction;
import webview.core.event.api.listener.SkinManager;
import webview.core.event.api.listener.SkinProvider;

import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.log.WebViewLog;

@PrivateAPI
public class WebViewEventDispatcher {
    private static final String TAG = "WebViewEventDispatcher";

    // 只提供 setter，不提供 getter
    private BrowseAction mLaunchAppResolvedEventListener;
    private DeleteAction mLaunchAppResultEventListener;
    private FollowAction mViewClickEventListener;

    public void dispatchLaunchAppResolvedEvent(final SkinProvider data) {
        WebViewLog.d(TAG, "dispatchLaunchAppResolvedEvent");
        if (mLaunchAppResolvedEventListener != null) {
            try {
                // The argument is handed to the listener as is, including null.
                mLaunchAppResolvedEventListener.onLaunchAppResolved(data);
            } catch (Exception e) {
                WebViewLog.e(TAG, "dispatchLaunchAppResolvedEvent error: ", e);
            }
        } else {
            WebViewLog.d(TAG, "dispatchLaunchAppResolvedEvent listener is null");
        }
    }

    public void dispatchLaunchAppResultEvent(final CopyAction data) {
        WebViewLog.d(TAG, "dispatchLaunchAppResultEvent");
        if (mLaunchAppResultEventListener != null) {
            try {
                mLaunchAppResultEventListener.onLaunchAppResult(data);
            } catch (Exception e) {
                WebViewLog.e(TAG, "dispatchLaunchAppResultEvent error: ", e);
            }
        } else {
            WebViewLog.d(TAG, "dispatchLaunchAppResultEvent listener is null");
        }
    }

    /**
     * 返回监听器是否消费了点击事件；没有监听器或监听器出错时返回 false。
     */
    public boolean dispatchViewClickEvent(final SkinManager e) {
        WebViewLog.d(TAG, "dispatchViewClickEvent");
        if (mViewClickEventListener != null) {
            try {
                // The listener's own answer is returned unchanged, so a listener that returns
                // false produces the same result as having no listener.
                return mViewClickEventListener.onViewClick(e);
            } catch (Exception exception) {
                WebViewLog.e(TAG, "dispatchViewClickEvent error: ", exception);
                return false;
            }
        }
        WebViewLog.d(TAG, "dispatchViewClickEvent listener is null");
        return false;
    }

    public void setLaunchAppResolvedEventListener(BrowseAction interf) {
        mLaunchAppResolvedEventListener = interf;
    }

    public void setLaunchAppResultEventListener(DeleteAction interf) {
        mLaunchAppResultEventListener = interf;
    }

    public void setViewClickEventListener(FollowAction interf) {
        mViewClickEventListener = interf;
    }

    /**
     * Implements the argument type of dispatchLaunchAppResolvedEvent with an onResolved that does
     * nothing, so an instance can be passed when no reaction is wanted.
     */
    public static class NoopLaunchAppResolvedListener implements SkinProvider {

        @Override
        public void onResolved(boolean openAppAfterResolve) {

        }
    }

    /**
     * Same pattern as above for the dispatchLaunchAppResultEvent argument type; onResult ignores
     * its flag.
     */
    public static class NoopLaunchAppResultListener implements CopyAction {

        @Override
        public void onResult(boolean result) {

        }
    };

    /**
     * Declares no members, so it only supplies an instance of the dispatchViewClickEvent argument
     * type.
     */
    public static class NoopViewClickEvent implements SkinManager {

    };
}
