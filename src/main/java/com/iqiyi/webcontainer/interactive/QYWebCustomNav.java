package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page's own navigation bar, which the container hands to its plugin (bindNav) in place of the
 * default title bar.
 */
public class QYWebCustomNav extends FrameLayout {
    public QYWebCustomNav(Context context) {
        super(context);
    }

    public QYWebCustomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
