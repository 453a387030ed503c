/*
 * Turns plain text into a Spannable in which each listed topic written as "#title#" gets a
 * TopicClickableSpan. Topics are matched in list order. A search cursor moves past each match, so
 * a title listed twice marks two successive occurrences. buildSpannableFromText normalizes line
 * breaks, calls the ready callback with the result and returns it. For empty text it returns a
 * single space instead.
 */
package com.iqiyi.commonwidget.feed.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicSpanner {

    /**
     * 话题高亮
     */
    public static Spannable buildSpannable(Context context, List<TopicBean> topics, String text,
                                           TextReadyCallback callback,
                                           int color, TopicClickListener listener) {
        // A null or empty topic list yields the text without spans.
        if (topics == null || topics.size() <= 0) return new SpannableString(text);
        Spannable spannable = new SpannableString(text);

        int len = text.length(); //全文本长度

        Map<String, String> ranges = new HashMap<>();

        int spanFromHashtagIndex = -1;
        int currIndex = 0;
        for (int i = 0; i < topics.size(); i++) {
            TopicBean bean = topics.get(i);
            String title = bean.getTitle();
            String firstHashtagStr = "#" + title + "#";
            // Searching from currIndex rather than from zero is what makes repeated topics land on
            // successive occurrences.
            spanFromHashtagIndex = text.indexOf(firstHashtagStr, currIndex);
            // After the increment the index points at the title's first character. A miss (-1)
            // becomes 0, which fails the later "> 0" check, so that topic gets no span.
            spanFromHashtagIndex++;

            if (spanFromHashtagIndex < 0 && currIndex > 0) {
                spanFromHashtagIndex = text.indexOf(title);
                //skip暂存过的
                if (ranges.containsKey("" + spanFromHashtagIndex)) {

                    int index = currIndex;
                    if (index >= len) {
                        index = len - 1;
                    } else {
                        index = Integer.parseInt(ranges.get("" + spanFromHashtagIndex));
                    }

                    if (index != currIndex) {
                        --i;
                        currIndex = index;
                        continue;
                    }
                }
            }
            if (spanFromHashtagIndex > 0) {
                ranges.put("" + spanFromHashtagIndex, "" + spanFromHashtagIndex);

                // This is the position of the closing '#'. For "hi #cat# x" with title "cat": the
                // opening '#' is at 3, the title starts at 4, and this is 3 + 3 + 1 = 7.
                int topicIncOffset = (spanFromHashtagIndex - 1) + topics.get(i).getTitle().length() + 1;

                int startTopicOffset = spanFromHashtagIndex - 1;
                String fetchFontStr = text.substring(startTopicOffset, spanFromHashtagIndex);
                String fetchEndStr = text.substring(topicIncOffset, topicIncOffset + 1);

                // A span is added only when both characters around the title are '#'.
                boolean topicFetchReady = "#".equals(fetchFontStr) && "#".equals(fetchEndStr);
                int lenOffset = topicIncOffset + 1;
                if (topicFetchReady) {
                    if (lenOffset > len && !(topicIncOffset == len)) {
                        continue;
                    }
                    // The cursor moves to the closing '#', at 7 in the example, so the next search
                    // starts there.
                    if (topicIncOffset > currIndex) {
                        currIndex = topicIncOffset;
                    }
                    TopicClickableSpan clickSpan = new TopicClickableSpan(context, topics.get(i), color, listener);
                    // In the example the span covers 3 to 8, which is the whole "#cat#" including
                    // both hashes.
                    spannable.setSpan(clickSpan, spanFromHashtagIndex - 1, topicIncOffset == len ? len : lenOffset,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        return spannable;
    }

    /**
     * 是否有话题，有返回有话题的span
     */

    public static Spannable buildSpannableFromText(Context context, String text,
                                                   List<TopicBean> topics,
                                                   TextReadyCallback callback,
                                                   int color, TopicClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            // A lone \r becomes \r\n, and an existing \r\n is kept as it is. For example, "a\rb"
            // becomes "a\r\nb".
            text = text.replaceAll("\r(?!\n)", "\r\n"); //文本格式化
            Spannable spannable = buildSpannable(context, topics, text, callback, color, listener);
            // The callback is called before the span is returned, so it must be non-null whenever
            // the text is not empty.
            callback.onTextReady(spannable);
            return spannable;
        } else {
            // 空文本时返回一个空格
            return new SpannableString(" ");
        }
    }
}
