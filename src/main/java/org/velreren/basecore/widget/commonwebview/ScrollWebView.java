package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * The common web view's WebView: pulled down past the page's top it shows the head view (the
 * "source: host" line behind it) when scrolling is enabled, and hides it again once the page
 * scrolls; maybeRedirect marks a back step that may land on a redirecting page.
 */
public class ScrollWebView extends WebView {

    /** Set when the page goes back; the host reads it to tell a redirect that sends it forward again. */
    public boolean maybeRedirect = false;

    private View mHeadView;
    private boolean mScrollEnable = true;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view shown above the page when it is pulled down past its top. */
    public void setHeadView(View headView) {
        mHeadView = headView;
    }

    /** Whether pulling the page past its top shows the head view. */
    public void setScrollEnable(boolean scrollEnable) {
        mScrollEnable = scrollEnable;
        if (!scrollEnable && mHeadView != null) {
            mHeadView.setVisibility(View.GONE);
        }
    }

    public boolean isScrollEnable() {
        return mScrollEnable;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mHeadView != null && mScrollEnable && clampedY && scrollY <= 0) {
            mHeadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mHeadView != null && t > 0) {
            mHeadView.setVisibility(View.GONE);
        }
    }
}
