/*
 * Remaps hard-coded text colors to configurable ones when apply() is called through Themeable.
 * apply reads the current text color and compares it with a fixed set of hex values. Each of the
 * first five values goes to a helper that prefers an SDK setting string and falls back to a theme
 * color. Any other color goes through a second pass keyed on white, a second green, and the
 * phoneTitle view id. Matching is by exact color, so once a view has been remapped to a different
 * value it may no longer match on a later call.
 */
package psdk.v;

import app.ui.dialog.Themeable;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

@Deprecated
public class PT extends TextView implements Themeable{
    public PT(Context context) {
        super(context);
    }

    @Override
    public void apply() {
        int color = getCurrentTextColor();

        if(color == Color.parseColor("#333333")){
            applyDarkTextColor();
        }else if(color == Color.parseColor("#666666")){
            applySecondaryTextColor();
        }else if(color == Color.parseColor("#999999")){
            applyTertiaryTextColor();
        }else if(color==Color.parseColor("#0bbe06")){
            applyGreenTextColor();
        }else if(color == Color.parseColor("#e32024")){
            applyRedTextColor();
        }else{
            // Both values are read once here for the two checks below. A blank value turns off its
            // remap.
            String whiteTextColor = PassportManager.getSdkSettings().getWhiteColor();
            String greenTextColor = PassportManager.getSdkSettings().getMainGreenColor();

            // White text is remapped for every view except the one with id phoneTitle, which the
            // title check after this chain handles instead.
            if(!PBUtils.isBlank(whiteTextColor) && color == Color.parseColor("#ffffff") && getId() != R.id.phoneTitle){
                // Color.parseColor throws IllegalArgumentException if the configured string is not
                // a recognised color.
                setTextColor(Color.parseColor(whiteTextColor));
            }else if(!PBUtils.isBlank(greenTextColor) && color == Color.parseColor("#23d41e")){
                setTextColor(Color.parseColor(greenTextColor));
            }
            //顶部标题的颜色可改
            String titleTextColor = PassportManager.getSdkSettings().getTitleTextColor();
            // Runs whatever the earlier branches did, so for phoneTitle a non-blank title color is
            // the one that sticks.
            if(!PBUtils.isBlank(titleTextColor) && getId() == R.id.phoneTitle){
                setTextColor(Color.parseColor(titleTextColor));
            }


        }
    }

    private void applyDarkTextColor() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorTextPrimary;
        // Uses the SDK strong text color when it is non-empty, otherwise the theme's primary text
        // color. The other helpers follow the same pattern, each with its own pair of sources.
        setTextColor(PBUtils.parseColor(! TextUtils.isEmpty(PassportManager.getSdkSettings().getStrongTextColor()) ? PassportManager.getSdkSettings().getStrongTextColor() : defaultTextColor));
    }

    private void applySecondaryTextColor() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorTextSecondary;
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getMiddleTextColor()) ? PassportManager.getSdkSettings().getMiddleTextColor() : defaultTextColor));
    }

    private void applyTertiaryTextColor() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorTextHint;
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getNormalTextColor()) ? PassportManager.getSdkSettings().getNormalTextColor() : defaultTextColor));
    }

    private void applyGreenTextColor() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorGreen;
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getBaseGreenColor()) ? PassportManager.getSdkSettings().getBaseGreenColor() : defaultTextColor));
        }

    private void applyRedTextColor() {
        String defaultTextColor = ThemeHolder.getInstance().getTheme().colorTextHint;
        setTextColor(PBUtils.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getRedColor()) ? PassportManager.getSdkSettings().getRedColor() : defaultTextColor));
    }

    public PT(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PT(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
