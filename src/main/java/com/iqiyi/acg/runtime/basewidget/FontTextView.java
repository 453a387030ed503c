/*
 * Text view that swaps its typeface for a FontManager face while it is constructed: a bold style
 * from XML or the theme maps to the medium face, and anything else maps to the regular face.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.baseutils.FontManager;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontStyle();
    }

    private void applyFontStyle(){
        int style = Typeface.NORMAL;
        Typeface typeface = getTypeface();
        // A null typeface counts as normal, so it gets the regular face.
        if(typeface != null){
            style = typeface.getStyle();
        }
        if(style == Typeface.BOLD){
            setTypeface(FontManager.getInstance().getMediumTypeface());
        } else{
            setTypeface(FontManager.getInstance().getRegularTypeface());
        }
    }
}
