package org.velreren.basecore.widget.commonwebview;

/**
 * Callbacks a web page host hands to its web view: back and close presses, and the rewrite of a URL before it loads.
 */
public class WebViewCallBack {

    /**
     * Told of a back press (from the key or the title bar, or a slide when fromSlide is true);
     * true means the press is handled and the page goes no further back.
     */
    public interface IBackClickListener {
        boolean onBackClick(boolean fromSlide);
    }

    /**
     * Told of a press on the close button; true means the press is handled and the page stays.
     */
    public interface ICloseClickListener {
        boolean onCloseClick();
    }

    /**
     * Rewrites a URL before the web view loads it.
     */
    public interface IUrlInterceptor {
        String intercept(String url);
    }

    /**
     * The host's share pop-up: shows the page's share item; rpage names the page block it came from.
     */
    public interface ISharePopWindow {
        void onShow(WebViewShareItem shareItem, String rpage);
    }
}
