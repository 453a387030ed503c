/*
 * Drawee view subclass that adds no behaviour: each of its five constructors passes its arguments
 * unchanged to the matching QiyiDraweeView constructor, so this type can be named in layouts and
 * code in its place.
 */
package psdk.email;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import org.velreren.basecore.widget.QiyiDraweeView;

public class PDV extends QiyiDraweeView {
    public PDV(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public PDV(Context context) {
        super(context);
    }

    public PDV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PDV(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
        super(context, attrs, defStyle, defStyleRes);
    }
}
