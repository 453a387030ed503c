package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web container's web view: a WebView whose scrolling the container can turn off (immersive
 * pages that must not move under the title overlay).
 */
public class QYWebviewCore extends WebView {
    private boolean scrollEnable = true;

    public QYWebviewCore(Context context) {
        super(context);
    }

    public QYWebviewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
        setVerticalScrollBarEnabled(enable);
        setHorizontalScrollBarEnabled(enable);
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (!scrollEnable) {
            return;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (!scrollEnable) {
            return false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /** Runs a script on the page shown now. */
    public void runJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
