package com.iqiyi.commonwidget.feed;

/**
 * List-level events with no payload, handled by the host.
 */
public interface FeedItemListener2 {

    void onRetry();

    void onLoadMore();

    void onDismiss();

    void onHide();

    void onShow();
}
