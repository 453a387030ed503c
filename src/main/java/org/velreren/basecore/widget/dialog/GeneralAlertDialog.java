/*
 * Builds and shows a configurable alert dialog. The nested builder collects a title, a message or
 * custom content, an image, up to three buttons, an option row with a checkbox, colors, typefaces
 * and window settings. Its create() then inflates one of several layouts, wires each view and
 * listener, and hands the root view to a new dialog. The dialog itself only keeps references to
 * the inflated views, which findViews() fills from onCreate, so its setters change visible text
 * only after the dialog has been created, normally by show(). Button clicks call the stored
 * listener and then dismiss the dialog unless auto-dismiss was turned off, and two posted
 * runnables adjust message line spacing and cap the content height after layout.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.velreren.widget.R;

/**
 * Standard dialog with confirm button and cancel button.
 */
public class GeneralAlertDialog extends android.app.Dialog {
    /**
     * Option colors that applyOptionButton compares exactly to choose drawable levels for the
     * arrow and checkbox; colors other than these are handled by tinting instead.
     */
    public static final int COLOR_GRAY = 0xff999999;
    public static final int COLOR_GREEN = 0xff00cc36;
    public static final int COLOR_GOLD = 0xffdaa320;

    /**
     * Default button text color; create() applies a button color only when it differs from this
     * value, so explicitly passing this exact color leaves the layout's own text color in place.
     */
    private static final int DEFAULT_BTN_COLOR = 0xff222222;
    /**
     * Default option text color; for the checkbox applyOptionButton treats it like green and gray
     * (level 1), but for the arrow it falls into the tint branch.
     */
    private static final int DEFAULT_OPTIONAL_BTN_COLOR = 0xff666666;
    protected Context mContext;
    /**
     * These view references stay null until findViews() runs from onCreate; every public setter
     * below checks for null, so calls made before then change nothing.
     */
    protected ImageView mIconImage;
    protected TextView mTitleTv;
    protected TextView mMessageTv;
    protected TextView mOptionBtn;
    protected Button mPositiveBtn;
    protected Button mNegativeBtn;
    protected Button mNeutralBtn;
    protected View mDivider;
    protected View mSingleLine;
    protected View mSecondLine;
    protected ImageView mCloseImage;
    protected CheckBox mOptionBox;
    protected ImageView mOptionArrow;
    protected View mOptionLayout;

    public GeneralAlertDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public GeneralAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public ImageView getIconView() {
        return mIconImage;
    }
    public TextView getTitleView() {
        return mTitleTv;
    }
    public TextView getMessageView() {
        return mMessageTv;
    }
    public Button getPositiveBtn () {
        return mPositiveBtn;
    }
    public Button getNegativeBtn () {
        return mNegativeBtn;
    }
    public CheckBox getOptionBox (){return mOptionBox;}
    public TextView getOptionBtn (){return mOptionBtn;}
    public View getOptionLayout (){return mOptionLayout;}

    /**
     * Before onCreate the button reference is null and the text is dropped, not stored for later
     * use.
     */
    public void setNegativeButton( @Nullable CharSequence text) {
        if (mNegativeBtn != null) {
            mNegativeBtn.setText(text);
        }
    }

    public void setNeutralButton( @Nullable CharSequence text) {
        if (mNeutralBtn != null) {
            mNeutralBtn.setText(text);
        }
    }

    public void setPositiveButton( @Nullable CharSequence text) {
        if (mPositiveBtn != null) {
            mPositiveBtn.setText(text);
        }
    }

    public void setMessage(@Nullable CharSequence text) {
        if (mMessageTv != null) {
            mMessageTv.setText(text);
        }
    }

    /**
     * Passes the title to the base Dialog as well, which sets the window title, then mirrors it
     * into the layout's title view when that view exists.
     */
    @Override
    public void setTitle(@Nullable CharSequence text) {
        super.setTitle(text);
        if (mTitleTv != null) {
            mTitleTv.setText(text);
        }
    }

    public void setNegativeButton(@StringRes int resId) {
        if (mNegativeBtn != null) {
            mNegativeBtn.setText(resId);
        }
    }

    public void setNeutralButton(@StringRes int resId) {
        if (mNeutralBtn != null) {
            mNeutralBtn.setText(resId);
        }
    }

    public void setPositiveButton(@StringRes int resId) {
        if (mPositiveBtn != null) {
            mPositiveBtn.setText(resId);
        }
    }

    public void setMessage(@StringRes int resId) {
        if ( mMessageTv != null) {
            mMessageTv.setText(resId);
        }
    }

    @Override
    public void setTitle(@StringRes int resId) {
        super.setTitle(resId);
        if (mTitleTv != null) {
            mTitleTv.setText(resId);
        }
    }

    /**
     * Dialog calls onCreate once, when it is first shown or created, which is after the builder's
     * create() has already set the content view, so the lookups in findViews() find the builder's
     * inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
    }

    /**
     * Looks up views by id in the dialog's current content; an id absent from the chosen layout
     * leaves its field null.
     */
    protected void findViews() {
        mIconImage = findViewById(R.id.icon_img);
        mTitleTv = findViewById(R.id.title);
        mMessageTv = findViewById(R.id.message);
        mPositiveBtn = findViewById(R.id.confirm_btn);
        mNegativeBtn = findViewById(R.id.cancel_btn);
        mNeutralBtn = findViewById(R.id.neutral_btn);
        mDivider = findViewById(R.id.divider);
        mSingleLine = findViewById(R.id.single_line);
        mSecondLine = findViewById(R.id.second_line);
        mCloseImage  = findViewById(R.id.close_img);
        mOptionBox = findViewById(R.id.option_checkbox);
        mOptionBtn = findViewById(R.id.option_btn);
        mOptionArrow = findViewById(R.id.option_arrow);
        mOptionLayout = findViewById(R.id.option_ll);
    }

    /**
     * Concrete builder that fixes the dialog type to GeneralAlertDialog and the self type to
     * Builder, so the fluent setters return Builder.
     */
    public static class Builder extends AbstractBuilder<GeneralAlertDialog, Builder> {
        public Builder(Activity activity) {
            super(activity);
        }

        public Builder(Activity activity, int orientation) {
            super(activity, orientation);
        }

        public Builder(Activity activity, int orientation, boolean isEmotionStyle){
            super(activity, orientation, isEmotionStyle);
        }

    }

    /**
     * T is the dialog type produced by createDialog and V is the builder's own type, so each
     * setter can return (V) this and chaining keeps the subclass type; setters only record values,
     * and nothing touches views until create().
     */
    public static class AbstractBuilder<T extends GeneralAlertDialog, V extends AbstractBuilder<T, V>> {
        /**
         * Content height cap in dp, converted with dp2px and enforced after layout by
         * LimitContentHeightRunnable.
         */
        private static final int MAX_LIMIT_HEIGHT = 340;
        /**
         * Default top margin in dp for the emotion layouts, converted to pixels in the
         * constructor.
         */
        private static final int EMOTION_TOP_MARGIN = 25;
        public static final int ORIENTATION_HORIZONTAL = 0;
        public static final int ORIENTATION_VERTICAL = 1;
        /**
         * An orientation other than the two constants makes both isHorizontalStyle() and
         * isVerticalStyle() false; create() then inflates the horizontal layouts but skips
         * changeUIProperties.
         */
        private int mOrientation = ORIENTATION_HORIZONTAL;
        private boolean mEmotionStyle;
        private boolean mIsVipStyle;

        private Activity mActivity;
        private View mContentView;
        private ViewGroup.LayoutParams mContentLp;
        private int mMessageGravity = Gravity.CENTER;
        private boolean mShowCloseBtn;
        private View.OnClickListener mCloseBtnListener;
        private CharSequence mOptionMsg;
        private View.OnClickListener mOptionBtnListener;
        private CharSequence mPositiveBtnText;
        private DialogInterface.OnClickListener mPositiveBtnListener;
        private CharSequence mNegativeBtnText;
        private DialogInterface.OnClickListener mNegativeBtnListener;
        private CharSequence mNeutralBtnText;
        private DialogInterface.OnClickListener mNeutralBtnListener;

        private CharSequence mTitle;
        private CharSequence mMessage;
        private Drawable mImgDrawable;
        private Drawable mOptionIconDrawable;

        /**
         * Defaults: cancelable by the back key, not canceled by outside touches, and buttons
         * dismiss the dialog after their listener runs.
         */
        private boolean mCancelable = true;
        private boolean mCancelOnTouchOutside = false;
        private DialogInterface.OnCancelListener mCancelListener;
        private DialogInterface.OnDismissListener mDismissListener;
        private boolean mAutoDismiss = true;
        private CompoundButton.OnCheckedChangeListener mCheckboxListener;
        // add default state to option btn and option checkbox
        private boolean mShowOptionIcon = true;
        private boolean mShowOptionCheckbox = true;

        @ColorInt private int mOptionBtnColor = DEFAULT_OPTIONAL_BTN_COLOR;
        @ColorInt private int mPositiveBtnColor = DEFAULT_BTN_COLOR;
        @ColorInt private int mNegativeBtnColor = DEFAULT_BTN_COLOR;
        @ColorInt private int mNeutralBtnColor = DEFAULT_BTN_COLOR;
        @Nullable private Typeface mOptionBtnTypeface = null;
        @Nullable private Typeface mPositiveBtnTypeface = null;
        @Nullable private Typeface mNegativeBtnTypeface = null;
        @Nullable private Typeface mNeutralBtnTypeface = null;

        /**
         * Top margin in pixels; setTopMargin stores its argument as is, with no dp conversion,
         * unlike the 25 dp default.
         */
        private int mTopMargin;

        protected boolean isHorizontalStyle() {
            return mOrientation == ORIENTATION_HORIZONTAL;
        }

        protected boolean isVerticalStyle() {
            return mOrientation == ORIENTATION_VERTICAL;
        }
        protected boolean isEmotionStyle(){
            return mEmotionStyle;
        }
        protected boolean isVipStyle(){
            return mIsVipStyle;
        }

        /**
         * Window dim amount applied in create(); 0 leaves the background undimmed and 1 makes it
         * fully dark.
         */
        private float mDim = 0.6f;
        private int mGravity = Gravity.CENTER;

        /**
         * Horizontal, non-emotion builder.
         */
        public AbstractBuilder(Activity activity) {
            this (activity, 0);
        }

        public AbstractBuilder(Activity activity, int orientation) {
           this (activity, orientation, false);
        }

        /**
         * The default top margin is computed here from the activity's density; e.g. 25 dp at
         * density 3.0 gives (int)(75 + 0.5) = 75 px.
         */
        public AbstractBuilder(Activity activity, int orientation, boolean emotion) {
            mActivity = activity;
            mOrientation = orientation;
            mEmotionStyle = emotion;
            mTopMargin = dp2px(mActivity, EMOTION_TOP_MARGIN);
        }

        public V setTitle( CharSequence title) {
            mTitle = title;
            return (V) this;
        }

        /**
         * Resolves the string immediately through the activity, keeping any styled spans of the
         * resource text.
         */
        public V setTitle(@StringRes int resId) {
            mTitle = mActivity.getText(resId);
            return (V) this;
        }

        public V setMessage(CharSequence message) {
            mMessage = message;
            return (V) this;
        }

        public V setMessage(@StringRes int resId) {
            mMessage = mActivity.getText(resId);
            return (V) this;
        }

        public V setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return (V)this;
        }

        /**
         * Uses Context.getDrawable on API 21 and up and the older Resources.getDrawable below
         * that; either way the drawable is loaded now, not in create().
         */
        public V setImage(@DrawableRes int resId) {
            mImgDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    mActivity.getDrawable(resId) : mActivity.getResources().getDrawable(resId);
            return (V) this;
        }

        /**
         * A null bitmap is ignored and any earlier image stays, whereas setImage(Drawable) with
         * null clears it; in the emotion style only BitmapDrawable images get their height scaled.
         */
        public V setImage(Bitmap bitmap) {
            if (bitmap != null) {
                mImgDrawable = new BitmapDrawable(bitmap);
            }
            return (V) this;
        }

        public V setImage(Drawable drawable) {
            mImgDrawable = drawable;
            return (V) this;
        }

        /**
         * Same loading rule as setImage; a custom option icon is always shown and tinted with the
         * option color in create().
         */
        public V setOptionIcon(@DrawableRes int resId) {
            mOptionIconDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    mActivity.getDrawable(resId) : mActivity.getResources().getDrawable(resId);
            return (V) this;
        }
        public V setOptionIcon(Bitmap bitmap) {
            if (bitmap != null) {
                mOptionIconDrawable = new BitmapDrawable(bitmap);
            }
            return (V) this;
        }
        public V setOptionIcon(Drawable drawable) {
            mOptionIconDrawable = drawable;
            return (V) this;
        }

        /**
         * The content view is used only when no message is set; create() detaches it from any
         * current parent before adding it.
         */
        public V setContentView(View view, ViewGroup.LayoutParams lp) {
            mContentView = view;
            mContentLp = lp;
            return (V) this;
        }

        /**
         * Without layout params create() adds the view as WRAP_CONTENT in both directions.
         */
        public V setContentView(View view) {
            mContentView = view;
            return (V) this;
        }

        public V setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mActivity.getText(textId), listener);
        }

        /**
         * Null or empty text hides the negative button in create(); a null listener still leaves
         * the button dismissing the dialog when auto-dismiss is on.
         */
        public V setNegativeButton(final CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeBtnText = text;
            mNegativeBtnListener = listener;
            return (V) this;
        }

        public V setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(mActivity.getText(textId), listener);
        }

        /**
         * The neutral button only appears when the positive, negative and neutral texts are all
         * non-empty; otherwise it and its divider line are hidden.
         */
        public V setNeutralButton(final CharSequence text, DialogInterface.OnClickListener listener) {
            mNeutralBtnText = text;
            mNeutralBtnListener = listener;
            return (V) this;
        }

        public V setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mActivity.getText(textId), listener);
        }

        /**
         * The listener receives DialogInterface.BUTTON_POSITIVE; empty text hides the button
         * together with the second divider line.
         */
        public V setPositiveButton(final CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveBtnText = text;
            mPositiveBtnListener = listener;
            return (V) this;
        }

        public V setOptionButton(@StringRes int textId, View.OnClickListener listener){
            return setOptionButton(mActivity.getText(textId), listener);
        }

        /**
         * The option row is shown only for non-empty text, and the listener goes on the whole row,
         * not only on the text view.
         */
        public V setOptionButton(final CharSequence text, View.OnClickListener listener){
            mOptionMsg = text;
            mOptionBtnListener = listener;
            return (V) this;
        }

        /**
         * Only changes the layout choice in the vertical emotion style; any layout that contains
         * close_img gets its click listener either way.
         */
        public V setShowCloseButton(boolean show) {
            mShowCloseBtn = show;
            return (V) this;
        }

        public V setCloseButtonListener(View.OnClickListener closeListener){
            mCloseBtnListener = closeListener;
            return (V) this;
        }

        public V setCanceledOnTouchOutside(boolean value) {
            mCancelOnTouchOutside = value;
            return (V) this;
        }

        public V setDimValue(float dim) {
            mDim = dim;
            return (V) this;
        }

        /**
         * Inverse of setCancelable, since a modal dialog is not cancelable; whichever of the two
         * is called last wins.
         */
        public V setModal(boolean modal) {
            this.mCancelable = !modal;
            return (V) this;
        }

        public V setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return (V) this;
        }

        public V setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.mCancelListener = listener;
            return (V) this;
        }

        /**
         * OnDismissListener here is DialogInterface's nested type, reachable because the enclosing
         * class extends Dialog.
         */
        public V setOnDismissListener(OnDismissListener listener) {
            this.mDismissListener = listener;
            return (V) this;
        }

        /**
         * Window gravity of the dialog, for example Gravity.BOTTOM.
         */
        public V setGravity(int grap) {
            mGravity = grap;
            return (V) this;
        }

        /**
         * When false, button and close clicks only call their listeners, and the caller must
         * dismiss the dialog.
         */
        public V setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (V) this;
        }

        public V setOptionCheckedChangeLisenter(CompoundButton.OnCheckedChangeListener listener){
            mCheckboxListener = listener;
            return (V)this;
        }

        /**
         * Also drives the option arrow and checkbox: green, gold, gray and the default color
         * select drawable levels, while other colors tint the drawables.
         */
        public V setOptionButtonTxtColr(@ColorInt int textColor){
            mOptionBtnColor = textColor;
            return (V)this;
        }

        public V setPositiveButtonTxtColor(@ColorInt int color){
            mPositiveBtnColor = color;
            return (V)this;
        }

        public V setNegativeButtonTxtColor(@ColorInt int color){
            mNegativeBtnColor = color;
            return (V)this;
        }

        public V setNeutralButtonTxtColor(@ColorInt int color){
            mNeutralBtnColor = color;
            return (V)this;
        }

        /**
         * Only consulted when no custom option icon was set.
         */
        public V setOptionIconVisible(boolean show){
            mShowOptionIcon = show;
            return (V)this;
        }
        public V setOptionCheckable(boolean checkable){
            mShowOptionCheckbox = checkable;
            return  (V)this;
        }

        /**
         * Switches to the emotion layouts, which always show the icon view and apply the top
         * margin.
         */
        public V setEmotional(boolean b){
            mEmotionStyle = b;
            return (V) this;
        }
        /**
         * Only changes the positive button background, and only in the horizontal emotion style.
         */
        public V setVipStyle(boolean b){
            mIsVipStyle = b;
            return (V) this;
        }

        /**
         * TextUtils.isEmpty treats null and empty text alike, so a button set with either counts
         * as absent.
         */
        private boolean hasThreeBtn(){
            return !TextUtils.isEmpty(mPositiveBtnText) &&
                    !TextUtils.isEmpty(mNegativeBtnText) &&
                    !TextUtils.isEmpty(mNeutralBtnText);
        }

        private boolean hasTwoBtn() {
            return !TextUtils.isEmpty(mPositiveBtnText) && !TextUtils.isEmpty(mNeutralBtnText);
        }

        public V setOptionButtonTypeface(Typeface typeface) {
            this.mOptionBtnTypeface = typeface;
            return (V)this;
        }
        /**
         * style is a Typeface style constant such as Typeface.BOLD, turned into the matching
         * default typeface.
         */
        public V setOptionButtonTypeface(int style) {
            return setOptionButtonTypeface(Typeface.defaultFromStyle(style));
        }

        public V setPositiveButtonTypeface(Typeface typeface) {
            this.mPositiveBtnTypeface = typeface;
            return (V)this;
        }
        public V setPositiveButtonTypeface(int style) {
            return setPositiveButtonTypeface(Typeface.defaultFromStyle(style));
        }
        public V setNegativeButtonTypeface(Typeface typeface) {
            this.mNegativeBtnTypeface = typeface;
            return (V)this;
        }
        public V setNegativeButtonTypeface(int style) {
            return setNegativeButtonTypeface(Typeface.defaultFromStyle(style));
        }
        public V setNeutralButtonTypeface(Typeface typeface) {
            this.mNeutralBtnTypeface = typeface;
            return (V)this;
        }
        public V setNeutralButtonTypeface(int style) {
            return setNeutralButtonTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * The value is in pixels and applies only to the emotion layouts' top margin.
         */
        public V setTopMargin(int topMargin) {
            mTopMargin = topMargin;
            return (V)this;
        }

        /**
         * Inflates the layout chosen from emotion style, orientation and the close flag, then
         * configures the window, icon, top margin, title, button styles, close image, option row,
         * buttons, content and cancel behavior in that order. Each call inflates a fresh view tree
         * and a new dialog, so one builder can produce several dialogs that share its listeners.
         */
        public T create() {
            final LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Goes through createDialog so a subclass can return its own dialog type, which the
            // final (T) cast relies on.
            final GeneralAlertDialog dialog = createDialog(mActivity, R.style.standard_dialog_style);
            View rootView;
            if (isEmotionStyle()) {
                int layout;
                if (isVerticalStyle()){
                    layout = mShowCloseBtn ? R.layout.stand_emo_dialog_vertical_close : R.layout.stand_emo_dialog_vertical;
                }else {
                    layout = R.layout.stand_emo_dialog;
                }
                // Inflated without a parent; the dialog's setContentView attaches it later.
                rootView = layoutInflater.inflate(layout, null);
            } else {
                int layout = isVerticalStyle() ? R.layout.stand_noti_dialog_vertical : R.layout.stand_noti_dialog;
                rootView = layoutInflater.inflate(layout, null);
            }
            mRootView = rootView;
            // getWindow() can return null, in which case dim and gravity are skipped.
            Window win = dialog.getWindow();
            if (win != null) {
                win.setDimAmount(mDim);
                win.setGravity(mGravity);
            }

            final ImageView icon = rootView.findViewById(R.id.icon_img);
            final TextView title = rootView.findViewById(R.id.title);
            final TextView msg = rootView.findViewById(R.id.message);
            final LinearLayout optionLayout = rootView.findViewById(R.id.option_ll);
            final Button positiveBtn = rootView.findViewById(R.id.confirm_btn);
            final Button negativeBtn = rootView.findViewById(R.id.cancel_btn);
            final Button neutralBtn = rootView.findViewById(R.id.neutral_btn);
            final LinearLayout content = rootView.findViewById(R.id.ll_content);
            final ImageView closeImg = rootView.findViewById(R.id.close_img);
            final View singleLine = rootView.findViewById(R.id.single_line);
            final View secondLine = rootView.findViewById(R.id.second_line);
            // Both params are cast to LinearLayout's type, so in every layout the title and
            // ll_content must sit inside a LinearLayout.
            LinearLayout.LayoutParams tvLayout = (LinearLayout.LayoutParams)title.getLayoutParams();
            LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams)content.getLayoutParams();
            // image visible
            icon.setVisibility((isEmotionStyle() || mImgDrawable != null) ? View.VISIBLE : View.GONE);
            // image resize
            if (mImgDrawable != null) {
                icon.setImageDrawable(mImgDrawable);
                // adjust height based on width and origin size
                if (isEmotionStyle() && mImgDrawable instanceof BitmapDrawable && ((BitmapDrawable)mImgDrawable).getBitmap() != null) {
                    // Keeps the bitmap aspect ratio at the icon's layout width using integer math,
                    // e.g. width 600 px and a 300x150 bitmap give 600 * 150 / 300 = 300 px.
                    Bitmap bitmap = ((BitmapDrawable)mImgDrawable).getBitmap();
                    ViewGroup.LayoutParams param = icon.getLayoutParams();
                    param.height = (param.width * bitmap.getHeight()) / bitmap.getWidth();
                    icon.setLayoutParams(param);
                }
            }

            // adjust margin top
            if (isEmotionStyle()) {
                // The view with id layout gets mTopMargin only when its params support margins.
                LinearLayout layout = rootView.findViewById(R.id.layout);
                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = mTopMargin;
                    layout.setLayoutParams(lp);
                }
            }
            // A missing title hides the title view and gives ll_content weight 1 so it takes the
            // freed space.
            if (!TextUtils.isEmpty(mTitle)) {
                title.setText(mTitle);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                title.setVisibility(View.GONE);
                contentLp.weight = 1.0f;
            }
            // button style setup
            if (mPositiveBtnTypeface != null) {
                positiveBtn.setTypeface(mPositiveBtnTypeface);
            }
            if (mNegativeBtnTypeface != null) {
                negativeBtn.setTypeface(mNegativeBtnTypeface);
            }
            if (mNeutralBtnTypeface != null) {
                neutralBtn.setTypeface(mNeutralBtnTypeface);
            }
            if (mPositiveBtnColor != DEFAULT_BTN_COLOR){
                positiveBtn.setTextColor(mPositiveBtnColor);
            }
            if (mNegativeBtnColor != DEFAULT_BTN_COLOR){
                negativeBtn.setTextColor(mNegativeBtnColor);
            }
            if (mNeutralBtnColor != DEFAULT_BTN_COLOR){
                neutralBtn.setTextColor(mNeutralBtnColor);
            }

            // close_img is looked up without assuming it exists; the custom close listener runs
            // before auto-dismiss.
            if (closeImg != null){
                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCloseBtnListener != null){
                            mCloseBtnListener.onClick(v);
                        }
                        autoDismiss(dialog);
                    }
                });
            }

            // option setup below
            if (optionLayout != null){
                applyOptionButton(optionLayout);
            }

            // left and right button setup
            if (hasThreeBtn()) {
                // Reached only when all three texts are set; the neutral listener receives
                // BUTTON_NEUTRAL.
                neutralBtn.setText(mNeutralBtnText);
                neutralBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNeutralBtnListener != null) {
                            mNeutralBtnListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        autoDismiss(dialog);
                    }
                });
            } else {
                // without all three buttons, remove the neutral button and its divide line
                neutralBtn.setVisibility(View.GONE);
                singleLine.setVisibility(View.GONE);
            }

            // Background depends on style: vertical emotion uses the middle selector, horizontal
            // emotion the VIP or normal right drawable, and the plain style the right selector.
            // Without text the positive button and the second line are hidden, and the negative
            // button gets a single-button background.
            if (!TextUtils.isEmpty(mPositiveBtnText)) {
                positiveBtn.setText(mPositiveBtnText);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPositiveBtnListener != null) {
                            mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        autoDismiss(dialog);
                    }
                });
                int res;
                if (isEmotionStyle()) {
                    res = isVerticalStyle() ? R.drawable.custom_dialog_middle_btn_select :
                            (isVipStyle() ? R.drawable.emotional_vip_right_btn : R.drawable.emotional_right_btn);
                } else {
                    res = R.drawable.custom_dialog_right_btn_select;
                }
                positiveBtn.setBackgroundResource(res);
            } else {
                positiveBtn.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
                negativeBtn.setBackgroundResource((isEmotionStyle() && !isVerticalStyle()) ?
                        R.drawable.emotional_single_btn : R.drawable.single_btn_select);
            }

            // This block runs after the positive block, so its background assignment replaces any
            // background that block gave the negative button.
            if (!TextUtils.isEmpty(mNegativeBtnText)) {
                negativeBtn.setText(mNegativeBtnText);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNegativeBtnListener != null) {
                            mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        autoDismiss(dialog);
                    }
                });
                int res;
                if (isEmotionStyle()){
                    res = isVerticalStyle() ? R.drawable.single_btn_select : R.drawable.emotional_left_btn;
                } else {
                    res = R.drawable.custom_dialog_left_btn_select;
                }
                negativeBtn.setBackgroundResource(res);
            } else {
                negativeBtn.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
                positiveBtn.setBackgroundResource( (isEmotionStyle() && !isVerticalStyle()) ?
                        R.drawable.emotional_single_btn : R.drawable.single_btn_select);
            }
            // dialog content setup below
            if (!TextUtils.isEmpty(mMessage)) {
                msg.setText(mMessage);
                msg.setGravity(mMessageGravity);
                // Line count is only known after layout, so the runnable is posted; it applies 1.2
                // line spacing only when the message wraps past one line.
                AdjustTextViewRunnable logic = new AdjustTextViewRunnable(msg);
                logic.msgType = AdjustTextViewRunnable.ADJUST_LINE_SPACING;
                msg.post(logic);
            } else if (mContentView != null) {
                // Clears ll_content's own children before inserting the custom view.
                content.removeAllViews();
                // A view can have only one parent and addView throws if it already has one, so a
                // view reused from an earlier create() is detached first.
                if (mContentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                if (mContentLp == null) {
                    mContentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                content.addView(mContentView, mContentLp);
            } else{
                // With neither a message nor a content view, ll_content is hidden and the title
                // takes weight 1, with its bottom margin set equal to its top margin.
                content.setVisibility(View.GONE);
                tvLayout.weight = 1.0f;
                tvLayout.bottomMargin = tvLayout.topMargin;
            }
            // Posted so it measures the laid-out height; e.g. at density 2.0 the cap is (int)(340
            // * 2 + 0.5) = 680 px.
            content.post(new LimitContentHeightRunnable(content, dp2px(mActivity, MAX_LIMIT_HEIGHT)));

            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);

            // Listeners are set only when non-null, so otherwise the dialog keeps whatever it had.
            if (mCancelListener != null) {
                dialog.setOnCancelListener(mCancelListener);
            }

            if (mDismissListener != null) {
                dialog.setOnDismissListener(mDismissListener);
            }

            // Only the plain horizontal layout gets these margin and text size changes; they run
            // synchronously, before any posted runnable, so the line count check sees the final
            // text size.
            if (isHorizontalStyle() && !isEmotionStyle()) {
                changeUIProperties(mTitle, msg, mMessage, content);// adjust ui for the horizontal style
            }
            // Sets the inflated root as the dialog content; the dialog's onCreate later resolves
            // its view fields from it.
            dialog.setContentView(rootView);
            return (T) dialog;
        }

        /**
         * Wraps the drawable for compat tinting and tints it with the option color; callers set
         * the returned drawable back on the view.
         */
        private Drawable getTintDrawable(Drawable drawable){
                   drawable = DrawableCompat.wrap(drawable);
                   DrawableCompat.setTint(drawable, mOptionBtnColor);
            return drawable;
        }

        /**
         * API 23 added getButtonDrawable(); older versions read the private field by reflection,
         * and any failure returns null, so the caller skips the checkbox recolor.
         */
        private Drawable getButtonDrawable(CompoundButton button){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               return button.getButtonDrawable();
            }
            try {
                Field field=CompoundButton.class.getDeclaredField("mButtonDrawable");
                field.setAccessible(true);
                return  (Drawable)field.get(button);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
        
        /**
         * Configures the option row in order: text and click listener, text color and typeface,
         * arrow icon, then the checkbox listener, visibility and color.
         */
        private void applyOptionButton(View optionLayout) {
            CheckBox optionBox = optionLayout.findViewById(R.id.option_checkbox);
            TextView optionMsg = optionLayout.findViewById(R.id.option_btn);
            ImageView arrow = optionLayout.findViewById(R.id.option_arrow);
            // set layout visible
            if (!TextUtils.isEmpty(mOptionMsg)){
                optionLayout.setVisibility(View.VISIBLE);
                optionMsg.setText(mOptionMsg);
                optionLayout.setOnClickListener(mOptionBtnListener);
            }
            else {
                optionLayout.setVisibility(View.GONE);
            }
            optionMsg.setTextColor(mOptionBtnColor);
            if (mOptionBtnTypeface != null){
                optionMsg.setTypeface(mOptionBtnTypeface);
            }

            // A custom icon is always made visible and tinted, whatever setOptionIconVisible
            // chose.
            if (mOptionIconDrawable != null){
                arrow.setVisibility(View.VISIBLE);
                arrow.setImageDrawable(getTintDrawable(mOptionIconDrawable));
            }else {
                int optionIconVisibility;
                if (mShowOptionIcon){
                    optionIconVisibility = View.VISIBLE;
                } else {
                    optionIconVisibility = View.GONE;
                }
                arrow.setVisibility(optionIconVisibility);
                // Uses the arrow drawable from the layout: gold sets level 2 and all other colors
                // level 1, and colors other than green, gold and gray are also tinted, so the
                // default 0xff666666 ends up tinted.
                Drawable d  = arrow.getDrawable();
                    if (mOptionBtnColor == COLOR_GREEN){
                        d.setLevel(1);
                    }else if (mOptionBtnColor == COLOR_GOLD){
                        d.setLevel(2);
                    }else if (mOptionBtnColor == COLOR_GRAY){
                        d.setLevel(1);
                    }else{
                        d.setLevel(1);
                        d = getTintDrawable(d);
                        arrow.setImageDrawable(d);
                    }
            }

            // set checkbox listener and visibility
            if (mCheckboxListener != null){
                optionBox.setOnCheckedChangeListener(mCheckboxListener);
            }
            optionBox.setVisibility(mShowOptionCheckbox ? View.VISIBLE: View.GONE);
            // adjust checkbox color based on the option button color
            Drawable d= getButtonDrawable(optionBox);
            // Null when the drawable could not be read, leaving the checkbox as the layout drew
            // it; green, gray and the default color use level 1, gold level 2, and any other color
            // level 0 plus a tint set back as the button drawable.
            if (d != null) {
                if (mOptionBtnColor == COLOR_GREEN || mOptionBtnColor == COLOR_GRAY || mOptionBtnColor == DEFAULT_OPTIONAL_BTN_COLOR) {
                    d.setLevel(1);
                } else if (mOptionBtnColor == COLOR_GOLD) {
                    d.setLevel(2);
                } else {
                    d.setLevel(0);
                    d = getTintDrawable(d);
                    optionBox.setButtonDrawable(d);
                }
            }

        }

        /**
         * BadTokenException, which the window manager throws when the window's token is no longer
         * valid, is caught and dismissal is skipped.
         */
        private void autoDismiss(Dialog dialog) {
            if (mAutoDismiss) {
                try {
                    dialog.dismiss();
                } catch (WindowManager.BadTokenException e) {

                }
            }
        }

        /**
         * Factory hook that subclasses override to return a T, since create() casts its result to
         * T.
         */
        GeneralAlertDialog createDialog(Activity activity, int style){
            return new GeneralAlertDialog(activity, style);
        }

        /**
         * Root view of the most recent create() call.
         */
        private View mRootView;

        //define the auto adjust text view
        private static class AdjustTextViewRunnable implements Runnable{
            /**
             * Text-size mode shrinks the text to 15 dp and reposts itself in line-spacing mode;
             * line-spacing mode sets a 1.2 multiplier and resets to 0, after which run() changes
             * nothing.
             */
            static final int ADJUST_TEXT_SIZE = 1;
            static final int ADJUST_LINE_SPACING = 2;
            TextView textView;
            int msgType = 0;

            AdjustTextViewRunnable(TextView tv) {
                textView = tv;
            }

            @Override
            public void run() {
                // Text that is on one line, or not yet laid out (line count 0), is left unchanged.
                if(textView.getLineCount() <= 1){
                    return;
                }
                if (msgType == ADJUST_TEXT_SIZE)
                {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    msgType = ADJUST_LINE_SPACING;
                    // Reposted so the new text size is laid out before the line count is checked
                    // again.
                    textView.post(this);
                }
                else
                if (msgType == ADJUST_LINE_SPACING)
                {
                    textView.setLineSpacing(0f, 1.2f);
                    msgType = 0;
                }
            }
        }
        /**
         * Caps a view's height once it is laid out; views at or below maxHeight are untouched, and
         * a capped view keeps that fixed height afterward.
         */
        private static class LimitContentHeightRunnable implements Runnable{
            private View layout;
            private int maxHeight;
            public LimitContentHeightRunnable (View view, int maxHeight) {
                layout = view;
                this.maxHeight = maxHeight;
            }

            @Override
            public void run() {
                if (layout.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams param = layout.getLayoutParams();
                    param.height = maxHeight;
                    layout.setLayoutParams(param);
                }
            }
        }

        /**
         * Parameter names shadow the builder fields: mMessage is the message TextView and
         * mMessage2 the message text; nothing changes when there is no message text.
         */
        private void changeUIProperties(CharSequence mTitle, TextView mMessage, CharSequence mMessage2,
                                        LinearLayout mDialogContent) {
            LinearLayout.LayoutParams lp;
            if (TextUtils.isEmpty(mMessage2)) {
                return;
            }
            // With a title the content gets a 12.4 dp top margin, e.g. (int)(24.8 + 0.5) = 25 px
            // at density 2.0; without one it gets 23 dp top, 20 dp bottom and an 18 dp message
            // text.
            if (!TextUtils.isEmpty(mTitle)) {
                lp = (LinearLayout.LayoutParams)mDialogContent.getLayoutParams();
                lp.topMargin = dp2px(mActivity, 12.4f);
                mDialogContent.setLayoutParams(lp);
            } else {
                lp = (LinearLayout.LayoutParams)mDialogContent.getLayoutParams();
                lp.topMargin = dp2px(mActivity, 23);
                lp.bottomMargin = dp2px(mActivity, 20);
                mDialogContent.setLayoutParams(lp);
                mMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }

        }

        /**
         * Adding 0.5 before truncating rounds non-negative values to the nearest pixel.
         */
        private int dp2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) ((dpValue * scale ) + 0.5);
        }

        /**
         * Creates and shows the dialog in one step; show() triggers the dialog's onCreate, which
         * fills its view fields.
         */
        public T show() {
            T dialog = create();
            dialog.show();
            return dialog;
        }

    }

}
