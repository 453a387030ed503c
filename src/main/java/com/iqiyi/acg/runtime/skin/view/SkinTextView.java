/*
 * Recolors a text view from a skin color key. The key comes from XML or setSkinColorKey, and the
 * text colors present right after construction are remembered as the default. A theme skin prefers
 * a color state list for the key and otherwise parses a single color string; a default skin
 * restores the remembered colors; other types do nothing.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.velreren.baselib.utils.bitmap.ColorUtils2;

public class SkinTextView extends AppCompatTextView implements SkinApplier {

    protected String skinColorKey;
    private ColorStateList defaultTextColors;

    public SkinTextView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);

        skinColorKey = typedArray.getString(R.styleable.SkinTextView_skinColor);
        // Captured after super has applied the XML text color, so the default is whatever the
        // layout declared, not any skin color set later.
        defaultTextColors = getTextColors();
        typedArray.recycle();
    }

    @Override
    public void apply(SkinBase baseBean) {
        if (baseBean == null) {
            return ;
        }
        switch (baseBean.getType()) {
            case TYPE_THEME:
                applyThemeTextColor(baseBean);
                break;
            case TYPE_DEFAULT:
                applyDefaultTextColor();
                break;
            case TYPE_OPERATION:
            default:
                //do nothing.
                break;
        }
    }

    protected void applyThemeTextColor(@NonNull SkinBase themeSkinBean) {
        // A state list, when the skin has one for the key, keeps separate colors per view state;
        // otherwise one parsed color is used for every state.
        if (themeSkinBean.getColorStateList(skinColorKey) != null) {
            setTextColor(themeSkinBean.getColorStateList(skinColorKey));
        } else {
            setTextColor(ColorUtils2.parseColor(themeSkinBean.getColor(skinColorKey)));
        }
    }

    protected void applyDefaultTextColor() {
        // Restores the full state list captured at construction, not just one color.
        setTextColor(defaultTextColors);
    }

    /**
     * Takes effect on the next apply; the color currently shown is left as is.
     */
    public void setSkinColorKey(String colorKey) {
        this.skinColorKey = colorKey;
    }

}
