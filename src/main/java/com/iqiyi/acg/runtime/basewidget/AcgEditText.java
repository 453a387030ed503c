/*
 * EditText with the three usual constructors, all of which pass straight to AppCompatEditText.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

//禁止InputConnection

public class AcgEditText extends AppCompatEditText {


    public AcgEditText(Context context) {
        super(context);
    }

    public AcgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning null without calling super leaves outAttrs unfilled, so an input method gets no
     * channel for committing text into this view.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return null;
    }
}
