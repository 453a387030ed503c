/*
 * Keeps the activity's close button in step with page loading, and its title too when the default
 * title is off. Page titles pass through a filter that blanks error-like ones.
 */
package com.velreren.financesdk.forpay.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TitleChromeClient extends WebChromeClient {

    private PayWebViewActivity activity;
    private boolean defaultTitleEnabled;

    public TitleChromeClient(PayWebViewActivity activity, boolean defaultTitleEnabled) {
        this.activity = activity;
        this.defaultTitleEnabled = defaultTitleEnabled;
    }

    private void updateTitle(boolean forceUpdate, int progress, String title) {
        if (forceUpdate) {
            applyTitle(title);
        } else {
            // Only titles seen at 60% progress or later that differ from the current one are
            // applied. For example, a new title at progress 45 is skipped, and the same title at
            // 80 is set.
            if ((progress >= 60) && title != null
                    && !title.equals(activity.getTitleText())) {
                applyTitle(title);
            }
        }

    }

    private void applyTitle(String title) {
        if (isErrorTitle(title)) {
            activity.setTitleText("");
        } else if (title != null) {
            activity.setTitleText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.updateCloseButton();
        if (!defaultTitleEnabled) {
            updateTitle(false, newProgress, view.getTitle());
        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.updateCloseButton();
    }

    private boolean isErrorTitle(String title) {
        if (title == null) return false;
        title = title.trim();
        // Trimmed titles that start with 502, 404 or the Chinese "page not found" text, or that
        // end in .js or .html, count as errors.
        return title.startsWith("502")
                || title.startsWith("404")
                || title.startsWith("找不到网页".trim())
                || title.endsWith(".js")
                || title.endsWith(".html");
    }

}
