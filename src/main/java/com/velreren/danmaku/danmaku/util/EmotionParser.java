package com.velreren.danmaku.danmaku.util;

import android.content.Context;

/**
 * 表情解析接口
 */
public interface EmotionParser {
    /**
     * 检测是否包含表情文字
     */
    boolean isContainEmotion(final String content);

    /**
     * 表情解析
     */
    CharSequence parseEmotion(Context cxt, CharSequence content, int fontHeight);
}
