/*
 * An edit field that can show a topic as a colored "#title# " prefix ahead of the user's content
 * and keeps the caret out of that prefix. setTopic reads the current content with the old prefix
 * removed, swaps the topic and rebuilds the text. getTopicOffset gives the prefix length that
 * getContent, setText and onSelectionChanged all rely on. The prefix length is computed from the
 * topic title rather than from the text itself, so the text and the topic field must stay in step.
 */
package com.iqiyi.acg.feedpublishcomponent.publish;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.iqiyi.dataloader.beans.community.TopicBean;

/**
 * 专门针对topic 数据源内容的处理类
 */
public class TopicFeedEditText extends AppCompatEditText {

  private TopicBean topic = null;

  /**
   * Read again only when selection recovery reapplies the topic after clearing the text.
   */
  private boolean topicFixed = false;

  public TopicFeedEditText(Context context) {
    super(context);
  }

  public TopicFeedEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TopicFeedEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // Returning null gives input methods no connection to this view, so soft-keyboard typing does
    // not reach it.
    return null;
  }

  /**
   * 获取editext 内输入的内容（不包括话题部分）
   *
   * @return
   */
  public String getContent() {
    String content = "";
    if (!TextUtils.isEmpty(getText())) {
      content = getText().toString();
      // With a topic, the first getTopicOffset characters are the prefix; topic "abc" makes "#abc#
      // hi" return "hi".
      if (topic != null && !TextUtils.isEmpty(topic.title)) {
        return content.substring(getTopicOffset());
      } else {
        // Without a titled topic, only a single leading '#' is dropped, so "#hi" becomes "hi".
        return !TextUtils.isEmpty(content)&&content.charAt(0) == '#' ? content.substring(1):content;
      }
    }

    return content;
  }


  /**
   * 获取话题
   *
   * @return
   */
  public TopicBean getTopic() {
    return topic;
  }

  /**
   * 用于快速  定位展示部分话题的偏移量
   *
   * @return
   */
  public int getTopicOffset() {
    if (topic != null && !TextUtils.isEmpty(topic.title)) {
      // The prefix is '#' + title + "# ", so the two hashes and one space add 3; title "abc" gives
      // 6.
      return topic.title.length() + 3;
    } else {
      return 0;
    }
  }

  /**
   * 保证光标和选区不落在话题部分
   */
  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);

    if (topic != null && !TextUtils.isEmpty(topic.title)) {
      int topicLength = getTopicOffset();
      //保证选中的话题和选择的光标不可插入内容
      if (((selStart == selEnd) && (selStart <= topicLength)) && !TextUtils.isEmpty(getText())) {
        try {
          setSelection(topicLength);
        } catch (IndexOutOfBoundsException e) {
          // setSelection throws when the text is shorter than the prefix, for example after part
          // of the prefix was deleted. The text is then cleared and the topic prefix rebuilt with
          // empty content.
          setText("");
          setTopic(getTopic(), topicFixed);
        }
      } else {
        //多选时，保证选中的内容不包含话题部分
        if (selEnd > selStart && selStart < topicLength) {
          // The selection start moves to the prefix end and the end is kept at least there; with
          // offset 6, a 2..10 selection becomes 6..10 and a 2..4 selection becomes 6..6.
          setSelection(topicLength, selEnd > topicLength?selEnd:topicLength);
        }
      }

    }
  }

  /**
   * 设置文本，有话题时为话题部分着色
   *
   * @param text
   */
  public void setText(String text) {

    SpannableStringBuilder spannable = new SpannableStringBuilder(text);
    // The span covers getTopicOffset characters, so the text is expected to begin with the current
    // topic prefix.
    if (topic != null && !TextUtils.isEmpty(topic.title) && !TextUtils.isEmpty(text)) {
      ForegroundColorSpan colorSpan =
              new ForegroundColorSpan(Color.parseColor("#6F93BD"));
      spannable.setSpan(colorSpan, 0, getTopicOffset(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    setText(spannable);
  }

  /**
   * 设置话题，把话题前缀放在原有内容之前
   *
   * @param topicBean
   */
  public void setTopic(TopicBean topicBean, boolean isTopicFixed) {
    topicFixed = isTopicFixed;
    //保存原有的内容
    SpannableStringBuilder spannable = new SpannableStringBuilder();
    // Content and hadTopic are read before the topic changes, so the old title's length decides
    // how much prefix is stripped.
    String content = getContent();
    boolean hadTopic = getTopicOffset() > 0;
    topic = topicBean;
    //添加话题 前缀
    if (topic != null && !TextUtils.isEmpty(topic.title)) {
      String topicStr = "#" + topic.title + "# ";
      spannable.append(topicStr);
      ForegroundColorSpan colorSpan =
              new ForegroundColorSpan(Color.parseColor("#6F93BD"));
      spannable.setSpan(colorSpan, 0, topicStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      //追加原有内容
      spannable.append(content);
      // A null or untitled topic drops an earlier prefix and keeps only the content.
      setText(spannable);
    } else if (hadTopic) {
      // This passes a String, so this class's setText runs; with the topic now null, no span is
      // added.
      setText(content);
    }

  }

}
