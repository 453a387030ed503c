/*
 * Builds a title bar in code out of six children of this RelativeLayout: a back button, a centered
 * title, right text, left text, a right image and a thin bottom line. Both constructor chains end
 * in initViews, which first creates and adds every child with default styling. It then reads the
 * PTB styleable attributes and applies text, drawables, background, line color and visibility. The
 * background and title color depend on show_type and on SDK settings, and a non-blank SDK title
 * bar color wins over the theme. The getters hand the child views to callers, who set click
 * handling or change text after inflation.
 */
package psdk.v;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

/**
 * Description :自定义标题栏
 */
public class PTB extends RelativeLayout{
    /**
     * A TextView used as the back button; its icon is its background drawable, not text.
     */
    private TextView leftBackImgView;
    private TextView centerTv;
    private TextView rightTv;
    private ImageView rightImageView;
    private View bottomLine;
    private TextView leftTextTv;


    public PTB(Context context) {
        this(context, null);
    }

    public PTB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs,defStyleAttr,0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PTB(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context,attrs,defStyleAttr,defStyleRes);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        //返回键
        leftBackImgView = new TextView(context);
        LayoutParams leftBackParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftBackParams.addRule(CENTER_VERTICAL);
        leftBackParams.setMargins(PBUtils.dpToPxDefault(3),0,0,0);
        // Pressed and normal bitmaps are decoded for each bar and wrapped in a StateListDrawable.
        // The pressed entry is added first because the first matching state wins.
        Bitmap backPressed = BitmapFactory.decodeResource(getResources(), R.drawable.psdk_phone_title_bar_back_pressed);
        Bitmap backNormal = BitmapFactory.decodeResource(getResources(), R.drawable.psdk_phone_title_bar_back_normal);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},new BitmapDrawable(getResources(),backPressed));
        drawable.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(getResources(),backNormal));

        // setBackground exists from API 16 onward; older devices go through setBackgroundDrawable
        // instead.
        if(Build.VERSION.SDK_INT >= 16){
            leftBackImgView.setBackground(drawable);
        }else{
            leftBackImgView.setBackgroundDrawable(drawable);
        }

        addView(leftBackImgView, leftBackParams);

        //title
        centerTv = new TextView(context);
        centerTv.setGravity(Gravity.CENTER);
        centerTv.setSingleLine();
        centerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18.0f);
        // The theme is fetched once and reused below for the title, action colors, line color and
        // background.
        ColorTheme theme = ThemeHolder.getInstance().getTheme();
        centerTv.setTextColor(PBUtils.parseColor(theme.colorTextTitle));
        LayoutParams titleLayoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParam.addRule(CENTER_VERTICAL);
        titleLayoutParam.addRule(CENTER_HORIZONTAL);
        addView(centerTv, titleLayoutParam);

        //右侧文字标酸
        rightTv = new TextView(context);
        rightTv.setGravity(Gravity.CENTER);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.0f);
        LayoutParams rightLayoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayoutParam.addRule(ALIGN_PARENT_RIGHT);
        rightLayoutParam.addRule(CENTER_VERTICAL);
        rightLayoutParam.setMargins(0,0,PBUtils.dpToPxDefault(16),0);
        int activeColor = PBUtils.parseColor(theme.colorTitleBarAction);
        int pressedColor = PBUtils.parseColor(theme.colorTitleBarAction);
        int normalColor = PBUtils.parseColor(theme.colorTitleBarAction);
        int disableColor = PBUtils.parseColor(theme.colorTitleBarAction);

        // Matched in order: pressed, enabled, disabled, then the empty state as the fallback. All
        // four entries carry the same theme action color.
        int[] intArray = {activeColor, pressedColor, disableColor, normalColor};
        int[][] states = {new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}, new int[]{}};
        ColorStateList colorList = new ColorStateList(states, intArray);
        rightTv.setTextColor(colorList);
        addView(rightTv, rightLayoutParam);

        //左侧文字
        leftTextTv = new TextView(context);
        LayoutParams leftTextParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTextParam.addRule(CENTER_VERTICAL);
        leftTextParam.setMargins(PBUtils.dpToPxDefault(16),0,0,0);
        // The right and left text views share the same ColorStateList instance.
        leftTextTv.setTextColor(colorList);
        leftTextTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.0f);
        addView(leftTextTv, leftTextParam);

        //右侧的问号
        rightImageView = new ImageView(context);
        rightImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightImageView.setImageResource(R.drawable.psdk_account_question);
        LayoutParams rightImageParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the right edge like rightTv, so if both are shown they occupy the same
        // right-hand area.
        rightImageParams.addRule(ALIGN_PARENT_RIGHT);
        rightImageParams.addRule(CENTER_VERTICAL);
        rightImageParams.setMargins(0,0,PBUtils.dpToPxDefault(3),0);
        addView(rightImageView, rightImageParams);

        //底部线条
        bottomLine = new View(context);
        // Full width, 0.5dp tall and pinned to the bottom. It is added last, so it draws above
        // earlier children wherever they overlap.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, PBUtils.dpToPxDefault(0.5F));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PTB, defStyleAttr, defStyleRes);
        // show_type 0, the default, selects the gray background and the normal title color. Any
        // other value selects the white background and the alternate title color.
        int type = array.getInt(R.styleable.PTB_show_type, 0);
        boolean showLeftTextView = array.getBoolean(R.styleable.PTB_left_text_visibile, false);
        // By default the back button and title are visible, while the left text, right text, right
        // image and bottom line stay hidden unless enabled in XML.
        boolean showLeftImageView = array.getBoolean(R.styleable.PTB_left_back_img_visibile, true);
        boolean showCenterView = array.getBoolean(R.styleable.PTB_center_tv_visible, true);
        boolean showRightView = array.getBoolean(R.styleable.PTB_right_tv_visible, false);
        boolean showRightImageView = array.getBoolean(R.styleable.PTB_right_iv_visible, false);
        boolean showBottomLine = array.getBoolean(R.styleable.PTB_has_bottom_line, false);
        String leftTextStr = array.getString(R.styleable.PTB_left_text);
        String titleStr = array.getString(R.styleable.PTB_center_text);
        String rightTextStr = array.getString(R.styleable.PTB_right_text);
        // Both drawables are null when their attribute is absent, which keeps the defaults built
        // above.
        Drawable leftDrawable = array.getDrawable(R.styleable.PTB_left_drawable);
        Drawable rightDrawable = array.getDrawable(R.styleable.PTB_right_drawable);
        // Falls back to the theme's light gray when no bottom_line_color is set.
        int lineColor = array.getColor(R.styleable.PTB_bottom_line_color, PBUtils.parseColor(theme.colorGrayLight));
        // Recycled after the last read; every value needed afterwards is already held in a local.
        array.recycle();

        String defaultColor = type == 0 ? theme.colorGrayBackground : theme.colorWhiteBackground;
        String bgColor = PassportManager.getSdkSettings().getTitleBarBgColor();
        // A non-blank SDK title bar color overrides the default chosen by show_type.
        setBackgroundColor(PBUtils.parseColor(! PBUtils.isBlank(bgColor) ? bgColor : defaultColor));

        if(type != 0){
            centerTv.setTextColor(PBUtils.parseColor(theme.colorTextTitleAlt));
        }
        centerTv.setText(titleStr);

        if(Build.VERSION.SDK_INT >= 16){
            // A left_drawable replaces the whole pressed/normal back selector, not just one of its
            // states.
            if(leftDrawable != null){
                leftBackImgView.setBackground(leftDrawable);
            }
            if(rightDrawable != null){
                // Set as the background, so it sits behind the question-mark image resource set
                // earlier.
                rightImageView.setBackground(rightDrawable);
            }
        }else{
            if(leftDrawable != null){
                leftBackImgView.setBackgroundDrawable(leftDrawable);
            }
            if(rightDrawable != null){
                rightImageView.setBackgroundDrawable(rightDrawable);
            }
        }
        bottomLine.setBackgroundColor(lineColor);


        // getString returns null for an absent attribute, which leaves that view with no text.
        leftTextTv.setText(leftTextStr);
        rightTv.setText(rightTextStr);

        leftBackImgView.setVisibility(showLeftImageView ? VISIBLE : GONE);
        centerTv.setVisibility(showCenterView ? VISIBLE : GONE);
        rightTv.setVisibility(showRightView ? VISIBLE : GONE);
        rightImageView.setVisibility(showRightImageView ? VISIBLE : GONE);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        leftTextTv.setVisibility(showLeftTextView ? VISIBLE : GONE);

        // Left text takes precedence: when it is shown, the back button is hidden even if
        // left_back_img_visibile is true, so the two never share the left edge.
        if(showLeftTextView){
            leftTextTv.setVisibility(VISIBLE);
            leftTextTv.setEnabled(true);
            leftBackImgView.setVisibility(GONE);
        }


    }


    /**
     * The getters return the live child views, so any change made through them acts on this bar
     * directly.
     */
    public TextView getCenterTv() {
        return centerTv;
    }

    public TextView getLeftBackImgView() {
        return leftBackImgView;
    }

    public TextView getLeftTextTv() {
        return leftTextTv;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightTv() {
        return rightTv;
    }
}
