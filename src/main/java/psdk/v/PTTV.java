/*
 * A TextView whose text color follows its enabled state and whose size is fixed at 15dp. It uses
 * the theme accept color when enabled and the hint color when disabled.
 */
package psdk.v;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.logging.PBUtils;

public class PTTV extends TextView{
    public PTTV(Context context) {
        this(context, null);
    }

    public PTTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor has applied the XML attributes, so any textColor or
        // textSize set in the layout is overwritten here.
        applyColorState();
    }

    private void applyColorState() {
        ColorTheme theme = ThemeHolder.getInstance().getTheme();
        int activeColor = PBUtils.parseColor(theme.colorAccept);
        int normalColor = PBUtils.parseColor(theme.colorHint);
        int disableColor = PBUtils.parseColor(theme.colorHint);
        // Enabled is tested first, then disabled; the empty state is the fallback for any other
        // state set.
        int[] intArray = {activeColor, disableColor, normalColor};
        int[][] states = {new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}, new int[]{}};
        ColorStateList colorList = new ColorStateList(states, intArray);
        setTextColor(colorList);


        setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.0F);
    }
}
