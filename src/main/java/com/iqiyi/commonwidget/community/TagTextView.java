/*
 * A plain TextView subclass with only the Context constructor, so it can be created in code but
 * cannot be inflated from an XML layout.
 */
package com.iqiyi.commonwidget.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TagTextView extends TextView {
    public TagTextView(Context context) {
        super(context);
    }
}
