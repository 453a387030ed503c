/*
 * Sets this view's background to a solid color once, at construction, from an integer level read
 * from XML attributes. Each constructor chain ends in readAttributes, which reads the level and
 * hands it to setLineBgOnLevel. That switch calls one helper, and each helper sets a theme color
 * as the background, except level 5, which uses a fixed literal color. Nothing is applied again
 * later, so a theme change after inflation does not reach an existing view.
 */
package psdk.v;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

public class PLV extends View{
    public PLV(Context context) {
        this(context, null);
    }

    public PLV(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLV(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public PLV(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Both default-style arguments are passed on, so a style or theme can also supply
        // line_level. recycle must come after the last read, because the array goes back to a
        // shared pool.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PLV, defStyleAttr, defStyleRes);
        // The default of 3 has no case of its own, so an unset attribute lands on the default
        // branch.
        int lineLevel = typedArray.getInt(R.styleable.PLV_line_level, 3);
        typedArray.recycle();

        setLineBgOnLevel(lineLevel);
    }

    private void setLineBgOnLevel(int level) {
        switch (level) {
            case 1:
                applyLevel1Background();
                break;
            case 2:
                applyLevel2Background();
                break;
            case 4:
                applyLevel4Background();
                break;
            case 5:
                applyLevel5Background();
                break;
            // Handles 3 and every other unlisted value, such as 0 or 7.
            default:
                applyDefaultBackground();
                break;
        }
    }

    private void applyDefaultBackground() {
        setBackgroundColor(PBUtils.parseColor(ThemeHolder.getInstance().getTheme().colorGrayLighter));
    }

    private void applyLevel2Background() {
        setBackgroundColor(PBUtils.parseColor(ThemeHolder.getInstance().getTheme().colorGrayMedium));
    }

    private void applyLevel1Background() {
        setBackgroundColor(PBUtils.parseColor(ThemeHolder.getInstance().getTheme().colorGrayDivider));
    }

    private void applyLevel4Background() {
        setBackgroundColor(PBUtils.parseColor(ThemeHolder.getInstance().getTheme().colorGrayDark));
    }

    private void applyLevel5Background() {
        setBackgroundColor(0xffeeeeee);
    }

}
