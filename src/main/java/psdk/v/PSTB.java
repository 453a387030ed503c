/*
 * Extends a skinnable title bar with a right-hand text action and a title that ellipsizes at its
 * end. Every constructor runs the parent constructor first and then initView. The order matters
 * because initRightTv adds its view to the parent's menu container and initView edits the
 * inherited title view, so both must already exist. Callers reach the added text through
 * getRightTv to set its text or click handling.
 */
package psdk.v;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.velreren.video.qyskin.view.SkinTitleBar;

/**
 * Description :右侧带文字的自定义标题栏
 */
public class PSTB extends SkinTitleBar{

    private TextView rightTv;

    public PSTB(Context context) {
        super(context);
        initView(context);
    }

    private void initRightTv(Context context) {
        rightTv = new TextView(context);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        ColorTheme theme = ThemeHolder.getInstance().getTheme();
        int activeColor = PBUtils.parseColor(theme.colorTitleBarAction);
        int pressedColor = PBUtils.parseColor(theme.colorTitleBarAction);
        int color = PBUtils.parseColor(theme.colorTitleBarAction);
        // Colors pair with states by position: pressed, then enabled, then disabled, then the
        // empty set, which matches any state as a fallback. Here all four resolve to the same
        // theme action color.
        int[] intArray = {activeColor, pressedColor, color,activeColor};
        int[][] states = {new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}, new int[]{}};
        ColorStateList colorList = new ColorStateList(states, intArray);
        rightTv.setTextColor(colorList);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is added with LinearLayout params and a 16dp right margin, which keeps the text
        // away from the bar's edge.
        layoutParams.setMargins(0,0,PBUtils.dpToPxDefault(16),0);

        getmMenuContainer().addView(rightTv, layoutParams);
    }

    private void initView(Context context) {
        initRightTv(context);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
    }


    public TextView getRightTv() {
        return rightTv;
    }


    public PSTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PSTB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PSTB(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
