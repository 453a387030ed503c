/*
 * Deprecated EditText that, when apply is called through Themeable, swaps a fixed set of default
 * text and hint colours for colours configured in the SDK settings. Each of seven settings is
 * paired with one hex colour. A setting replaces the text or hint colour only when that colour
 * currently equals its paired default and the setting is not blank.
 */
package psdk.email;

import app.ui.dialog.Themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;

/**
 * 允许不同模块根据配置更新字体颜色
 */
@Deprecated
public class PET extends EditText implements Themeable {
    public PET(Context context) {
        super(context);
    }

    /**
     * 根据不同模块的配置更新字体颜色
     */
    @Override
    public void apply() {
        // Both colours are read once, before any change, so every check compares against the
        // starting colour. A colour replaced by one setting is not matched again in this call,
        // even if its new value equals another default.
        int textColor = getCurrentTextColor();
        int hintColor = getCurrentHintTextColor();
        // Settings are fetched on each call, so a later apply sees changed settings, but only for
        // colours still at their defaults.
        String strong = PassportManager.getSdkSettings().getStrongTextColor();
        String middle = PassportManager.getSdkSettings().getMiddleTextColor();
        String normal = PassportManager.getSdkSettings().getNormalTextColor();
        String baseGreen = PassportManager.getSdkSettings().getBaseGreenColor();
        String red = PassportManager.getSdkSettings().getRedColor();
        String white = PassportManager.getSdkSettings().getWhiteColor();
        String mainGreen = PassportManager.getSdkSettings().getMainGreenColor();

        // Every non-blank setting is applied to text or hint still set to its own default.
        // Each value must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        if (!PBUtils.isBlank(strong)) {
            // Example: a field with text #333333 and a non-blank strong value gets strong as its
            // text colour; its hint changes only if it is also #333333.
            if (textColor == Color.parseColor("#333333")) {
                setTextColor(Color.parseColor(strong));
            }
            if (hintColor == Color.parseColor("#333333")) {
                setHintTextColor(Color.parseColor(strong));
            }
        }
        if (!PBUtils.isBlank(middle)) {
            if (textColor == Color.parseColor("#666666")) {
                setTextColor(Color.parseColor(middle));
            }
            if (hintColor == Color.parseColor("#666666")) {
                setHintTextColor(Color.parseColor(middle));
            }
        }
        if (!PBUtils.isBlank(normal)) {
            if (textColor == Color.parseColor("#999999")) {
                setTextColor(Color.parseColor(normal));
            }
            if (hintColor == Color.parseColor("#999999")) {
                setHintTextColor(Color.parseColor(normal));
            }
        }
        if (!PBUtils.isBlank(baseGreen)) {
            if (textColor == Color.parseColor("#0bbe06")) {
                setTextColor(Color.parseColor(baseGreen));
            }
            if (hintColor == Color.parseColor("#0bbe06")) {
                setHintTextColor(Color.parseColor(baseGreen));
            }
        }
        if (!PBUtils.isBlank(red)) {
            if (textColor == Color.parseColor("#e32024")) {
                setTextColor(Color.parseColor(red));
            }
            if (hintColor == Color.parseColor("#e32024")) {
                setHintTextColor(Color.parseColor(red));
            }
        }
        if (!PBUtils.isBlank(white)) {
            if (textColor == Color.parseColor("#ffffff")) {
                setTextColor(Color.parseColor(white));
            }
            if (hintColor == Color.parseColor("#ffffff")) {
                setHintTextColor(Color.parseColor(white));
            }
        }
        if (!PBUtils.isBlank(mainGreen)) {
            if (textColor == Color.parseColor("#23d41e")) {
                setTextColor(Color.parseColor(mainGreen));
            }
            if (hintColor == Color.parseColor("#23d41e")) {
                setHintTextColor(Color.parseColor(mainGreen));
            }
        }
    }

    /**
     * No constructor calls apply, so the colours change only when a caller invokes it.
     */
    public PET(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PET(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PET(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
