/*
 * Subtitle presenter contract: it picks a text size mode and sets the subtitle text.
 */
package com.iqiyi.acg.videoview.viewcomponent.subtitle;

import com.iqiyi.acg.mvp.BaseView;

public interface SubtitlePresenter extends BaseView<SubtitleView> {
    void setTextSizeMode(int candidate);
    void setText(String text);
}
