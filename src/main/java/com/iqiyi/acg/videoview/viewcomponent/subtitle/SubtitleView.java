/*
 * Subtitle view contract: it shows the given text and applies a numeric text size.
 */
package com.iqiyi.acg.videoview.viewcomponent.subtitle;

import com.iqiyi.acg.mvp.BasePresenter;

public interface SubtitleView extends BasePresenter<SubtitlePresenter> {
    void setText(String text);

    void setTextSize(int size);
}
