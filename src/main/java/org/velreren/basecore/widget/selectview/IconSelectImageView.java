/*
 * An image view that shows a built-in selector drawable, scaled with CENTER_INSIDE, whenever it is
 * created without an image of its own.
 */
package org.velreren.basecore.widget.selectview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import org.velreren.widget.R;

public class IconSelectImageView extends AppCompatImageView {
    public IconSelectImageView(Context context) {
        this(context, null);
    }

    public IconSelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IconSelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs after the superclass constructor has applied any image set in the XML
        // attributes, so a layout-supplied image and its scale type are kept.
        if (getDrawable() == null) {
            setImageDrawable(getResources().getDrawable(R.drawable.icon_select_view_selector));
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }
}
