/*
 * Receives the finished spanned text once topic spans are applied.
 */
package com.iqiyi.commonwidget.feed.text;

/**
 * 文本准备好之后的回调
 */
public interface TextReadyCallback {
    void onTextReady(CharSequence text);
}
