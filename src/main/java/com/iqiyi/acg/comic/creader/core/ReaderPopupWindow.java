/*
 * A PopupWindow subclass that declares PopupOptionListener, the callbacks that toggle the reader's
 * auto-scroll, night mode, brightness and volume options.
 */
package com.iqiyi.acg.comic.creader.core;

import android.widget.PopupWindow;

public class ReaderPopupWindow extends PopupWindow {

    public interface PopupOptionListener {
        void setAutoScroll(boolean enable);

        void setNightMode(boolean enable);

        void setBrightnessEnabled(boolean enable);

        void setVolumeEnabled(boolean enable);
    }

    @Override
    public void dismiss() {
        throw null;
    }
}
