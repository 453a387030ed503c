/*
 * EditText whose text and hint colours come from the current ThemeHolder theme, read in every
 * constructor through readAttributes. The edit_type attribute picks the text colour: 1 gives
 * colorTextMain, and any other value, including the default 0, gives colorTextPrimary. The hint
 * always uses colorTextHint.
 */
package psdk.email;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

public class PE extends EditText {
    public PE(Context context) {
        super(context);
        // Passing null attrs still runs the theme lookup, so a field built in code gets the
        // colours for edit_type 0.
        readAttributes(context, null, 0, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PE, defStyleAttr, defStyleRes);

        int editType = ta.getInt(R.styleable.PE_edit_type, 0);
        // Recycled as soon as the one integer is read.
        ta.recycle();

        ColorTheme theme = ThemeHolder.getInstance().getTheme();

        if (editType == 1) {
            setTextColor(PBUtils.parseColor(theme.colorTextMain));
        } else {
            setTextColor(PBUtils.parseColor(theme.colorTextPrimary));
        }

        setHintTextColor(PBUtils.parseColor(theme.colorTextHint));
    }

    public PE(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public PE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PE(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }
}
