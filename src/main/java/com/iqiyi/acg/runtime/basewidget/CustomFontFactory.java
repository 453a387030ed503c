/*
 * LayoutInflater factory that inflates each tag named exactly "TextView" as a FontTextView, so
 * inflated text uses the FontManager fonts. Any other tag returns null, which lets the inflater
 * create the view itself.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class CustomFontFactory implements LayoutInflater.Factory2{

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if("TextView".equals(name)){
            return new FontTextView(context, attrs);
        }
        return null;

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if("TextView".equals(name)){
            return new FontTextView(context, attrs);
        }
        return null;
    }
}
