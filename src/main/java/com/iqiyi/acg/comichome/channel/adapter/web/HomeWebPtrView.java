/*
 * Pull-to-refresh wrapper around a WebView. Pulling down is allowed only while the page is
 * scrolled to the top, and pulling up is never allowed. loadUrl3 loads a URL into the wrapped view
 * once one has been set.
 */
package com.iqiyi.acg.comichome.channel.adapter.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class HomeWebPtrView extends PtrAbstractLayout<WebView> {

    public HomeWebPtrView(Context context) {
        super(context);
    }

    public HomeWebPtrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setContentView(WebView contentView) {
        super.setContentView(contentView);
    }

    public HomeWebPtrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean canPullDown() {
        // Reads the scroll offset from mContentView directly, so the content view must be set
        // before the layout asks.
        return mContentView.getScrollY() == 0;
    }

    @Override
    protected boolean canPullUp() {
        return false;
    }

    public void loadUrl3(String url){
        if(mContentView == null){
            return;
        }
        // A null or empty URL is replaced by an empty string before loading. Nothing happens while
        // no content view is set.
        mContentView.loadUrl(TextUtils.isEmpty(url)? "" : url);
    }
}
