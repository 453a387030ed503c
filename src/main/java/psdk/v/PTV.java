/*
 * Picks a TextView's color from a numeric level. The level is read from the textcolor_level
 * attribute at construction and can be changed later through setTextcolorLevel. Both paths go
 * through applyTextLevel, whose switch selects one of six helpers. Each helper prefers a color
 * string from the SDK settings when it is non-empty, otherwise uses a matching theme color, and
 * sets the result as the single text color.
 */
package psdk.v;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

public class PTV extends TextView{
    public PTV(Context context) {
        this(context, null);
    }

    public PTV(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTV(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called after super, so the chosen color replaces any textColor given in the layout.
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public PTV(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PTV, defStyleAttr, defStyleRes);
        // Defaults to level 1 when the attribute is unset.
        int color_level = typedArray.getInt(R.styleable.PTV_textcolor_level, 1);
        typedArray.recycle();

        applyTextLevel(color_level);

    }

    private void applyTextLevel(int color_level) {
        switch (color_level){
            case 1:
                applyTextLevel1();
                break;
            case 2:
                applyTextLevel2();
                break;
            case 3:
                applyTextLevel3();
                break;
            case 4:
                applyTextLevel4();
                break;
            case 5:
                applyTextLevel5();
                break;
            case 6:
                applyTextLevel6();
                break;
            // Values outside 1 to 6, such as 0 or 7, fall back to level 1.
            default:
                applyTextLevel1();
                break;
        }
    }

    //深黑色
    private void applyTextLevel1() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorTextPrimary;
        // For example, if getStrongTextColor returns an empty or null string, TextUtils.isEmpty is
        // true and colorTextPrimary is used instead.
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getStrongTextColor()) ? PassportManager.getSdkSettings().getStrongTextColor() : defaultTextColor));
    }

    private void applyTextLevel2() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorTextSecondary;
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getMiddleTextColor()) ? PassportManager.getSdkSettings().getMiddleTextColor() : defaultTextColor));
    }

    private void applyTextLevel3() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorTextHint;
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getNormalTextColor()) ? PassportManager.getSdkSettings().getNormalTextColor() : defaultTextColor));
    }

    private void applyTextLevel4() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorGreen;
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getBaseGreenColor()) ? PassportManager.getSdkSettings().getBaseGreenColor() : defaultTextColor));
    }

    private void applyTextLevel5() {
        // Level 5 pairs the SDK red color with the theme red.
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorRed;
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getRedColor()) ? PassportManager.getSdkSettings().getRedColor() : defaultTextColor));
    }

    private void applyTextLevel6() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorTextTitle;
        // Level 6 pairs the SDK title text color with the theme title color.
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getTitleTextColor()) ? PassportManager.getSdkSettings().getTitleTextColor() : defaultTextColor));
    }

    /**
     * Reads the SDK and theme values again on each call, so a call made after the settings change
     * picks up the new colors. It also replaces any ColorStateList set earlier.
     */
    public void setTextcolorLevel(int level){
        applyTextLevel(level);
    }
}
