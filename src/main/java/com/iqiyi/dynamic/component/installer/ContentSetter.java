package com.iqiyi.dynamic.component.installer;

import android.app.Activity;

/**
 * Sets the view that an install or recovery screen shows while its component is made ready.
 */
public interface ContentSetter {
    void setContent(Activity activity);
}
