/*
 * Builds a title bar from an inflated layout with a logo, title, custom content slot, divider and
 * horizontal menu strip, styled in init from XML attributes. Menu resources are inflated into a
 * PopupMenu whose Menu holds the item data. inflateMenu turns each item into an ImageView or
 * TextView in the strip, and onClick maps a tapped view back to its item by child position.
 * Per-item setters find views by menu item id, and right margins are recomputed whenever items are
 * added, shown or hidden. With home-as-up on, the logo finishes the hosting Activity.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.widget.qytitlebar.R;

public class Titlebar extends RelativeLayout implements View.OnClickListener {

    protected RelativeLayout mTitleLayout;
    protected ImageView mLogoView;
    protected TextView mTitleView;
    private View mDivider;
    private FrameLayout mContentContainer;
    protected LinearLayout mMenuContainer;
    protected PopupMenu mPopupMenu;

    private MenuItem.OnMenuItemClickListener mMenuItemListener;

    /**
     * -1 means unset: inflateMenu applies this size only when above 0, and mMenuItemTextStyle only
     * when 0 or more.
     */
    private int mMenuItemTextSize = -1;
    protected int mMenuItemTextColor = Color.parseColor("#d0d0d0");
    private int mMenuItemTextStyle = -1;
    /**
     * dp2px works in a field initializer because Java runs initializers after the super
     * constructor has stored the context. This is the gap between image menu items other than the
     * rightmost.
     */
    private int mMenuSpace = dp2px(6);

    protected boolean mIsCustomLogo = false;

    public Titlebar(Context context) {
        super(context);
        init(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Walks children right to left, skipping any not VISIBLE, so the first one met is the
     * rightmost shown item. TextViews always get 12 dp; image views get 6 dp when rightmost and
     * mMenuSpace otherwise. Example with icons A, B and a hidden text C, mMenuSpace 10 dp: B gets
     * 6 dp, A gets 10 dp, and C keeps its old margin.
     */
    private void adjustMenuItemMargin() {
        boolean first = true;
        for (int i = mMenuContainer.getChildCount() - 1; i >= 0; i--) {
            View view = mMenuContainer.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (first) {
                    first = false;
                    lp.rightMargin = view instanceof TextView ? dp2px(12) : dp2px(6);
                } else {
                    lp.rightMargin = view instanceof TextView ? dp2px(12) : mMenuSpace;
                }
            }
        }
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 gives 17 px after
        // truncation.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    private void finishActivity() {
        // Only a context that is itself an Activity is finished; with any other context the logo
        // tap does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.phone_title_bar, this, true);
        mTitleLayout = (RelativeLayout) findViewById(R.id.phone_title_bar);
        mLogoView = (ImageView) findViewById(R.id.phone_title_logo);
        mTitleView = (TextView) findViewById(R.id.phone_title_text);
        mContentContainer = (FrameLayout) findViewById(R.id.phone_title_content_view);
        mMenuContainer = (LinearLayout) findViewById(R.id.phone_title_menu_container);
        mDivider = findViewById(R.id.phone_title_divider);
        // Anchored to the menu strip; its Menu is the item store that inflateMenu appends to and
        // onClick indexes into.
        mPopupMenu = new PopupMenu(context, mMenuContainer);
        // The code-only constructor passes null, which skips every step below, including
        // setHomeAsUp, so such a bar has no logo action and no menu until they are set in code.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Titlebar);
            if (a.hasValue(R.styleable.Titlebar_tb_logo)) {
                mIsCustomLogo = true;
                Drawable logo = a.getDrawable(R.styleable.Titlebar_tb_logo);
                mLogoView.setImageDrawable(logo);
            }
            //setHomeAsUp
            boolean isLogoClickable = !a.hasValue(R.styleable.Titlebar_homeAsUp)
                    || a.getBoolean(R.styleable.Titlebar_homeAsUp, true);
            // A missing homeAsUp attribute counts as true, so by default the logo finishes the
            // Activity; only an explicit false leaves it without a listener.
            setHomeAsUp(isLogoClickable);
            //showTitle
            boolean isTitleShow = !a.hasValue(R.styleable.Titlebar_showTitle)
                    || a.getBoolean(R.styleable.Titlebar_showTitle, true);
            // Same rule as homeAsUp: the title is hidden only when showTitle is explicitly false.
            mTitleView.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
            //title
            if (a.hasValue(R.styleable.Titlebar_tb_title)) {
                CharSequence title = a.getText(R.styleable.Titlebar_tb_title);
                mTitleView.setText(title);
            }
            //titleTextColor
            if (a.hasValue(R.styleable.Titlebar_titleTextColor)) {
                int titleTextColor = a.getColor(R.styleable.Titlebar_titleTextColor, Color.parseColor("#ffffff"));
                mTitleView.setTextColor(titleTextColor);
            }
            //titleTextSize
            if (a.hasValue(R.styleable.Titlebar_titleTextSize)) {
                int titleTextSize = a.getDimensionPixelSize(R.styleable.Titlebar_titleTextSize, dp2px(18));
                // The pixel size is passed to setTextSize with the pixel unit, so the text matches
                // the declared dimension.
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }
            //dividerColor
            if (a.hasValue(R.styleable.Titlebar_dividerColor)) {
                int dividerColor = a.getColor(R.styleable.Titlebar_dividerColor, Color.parseColor("#e7e7e7"));
                mDivider.setBackgroundDrawable(new ColorDrawable(dividerColor));
            }
            //menuItemTextSize
            if (a.hasValue(R.styleable.Titlebar_menuItemTextSize)) {
                // Stored as pixels and later applied with COMPLEX_UNIT_PX in inflateMenu, as the
                // title size is.
                mMenuItemTextSize = a.getDimensionPixelSize(R.styleable.Titlebar_menuItemTextSize, -1);
            }
            //menuItemTextColor
            if (a.hasValue(R.styleable.Titlebar_menuItemTextColor)) {
                mMenuItemTextColor = a.getColor(R.styleable.Titlebar_menuItemTextColor, Color.parseColor("#d0d0d0"));
            }
            //menuItemTextStyle
            if (a.hasValue(R.styleable.Titlebar_menuItemTextStyle)) {
                mMenuItemTextStyle = a.getInt(R.styleable.Titlebar_menuItemTextStyle, -1);
            }
            //menuSpace
            if (a.hasValue(R.styleable.Titlebar_menuSpace)) {
                mMenuSpace = a.getDimensionPixelSize(R.styleable.Titlebar_menuSpace, dp2px(6));
            }

            //menu
            if (a.hasValue(R.styleable.Titlebar_tb_menu)) {
                // Menu inflation comes after the menu style fields are read, since inflateMenu
                // builds views from them; done earlier it would use the defaults.
                int menuId = a.getResourceId(R.styleable.Titlebar_tb_menu, 0);
                inflateMenu(menuId);
            }

            a.recycle();
        }
    }

    /**
     * The tapped view's child index is used as the index into the popup Menu. This lines up while
     * the strip holds only views from inflateMenu, added one per item in menu order; hidden items
     * stay in the strip as GONE, so indexes still match. With no listener the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        int count = mMenuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mMenuContainer.getChildAt(i) == v) {
                Menu menu = mPopupMenu.getMenu();
                if (mMenuItemListener != null) {
                    mMenuItemListener.onMenuItemClick(menu.getItem(i));
                }
                break;
            }
        }
    }

    /**
     * Each call adds another child to the content slot, so repeated calls stack views rather than
     * replace them.
     */
    public void setContentView(View v) {
        if (mLogoView != null) {
            mLogoView.setVisibility(View.GONE);
        }
        mContentContainer.setVisibility(View.VISIBLE);
        mContentContainer.addView(v);
    }

    public void setHomeAsUp(boolean isAsUp) {
        // Passing false leaves any listener set earlier in place; it only skips installing the
        // finishing one.
        if (isAsUp) {
            if (mLogoView != null) {
                mLogoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        }
    }

    public void setLogo(Drawable drawable) {
        if (mLogoView != null) {
            mLogoView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置LogoButton是否显示
     *
     * @param visibility true show,false hide
     */
    public void setLogoVisibility(boolean visibility) {
        if (mLogoView != null) {
            mLogoView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Works because inflateMenu gives each view its menu item's id; a missing id or a TextView
     * item is ignored.
     */
    public void setMenuIcon(@IdRes int id, @DrawableRes int resId) {
        View menu = mMenuContainer.findViewById(id);
        if (menu instanceof ImageView) {
            ((ImageView) menu).setImageResource(resId);
        }
    }

    public void setMenuIcon(@IdRes int id, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        View menu = mMenuContainer.findViewById(id);
        if (menu instanceof ImageView) {
            ((ImageView) menu).setImageDrawable(drawable);
        }
    }

    /**
     * Text setters apply only to items shown as TextViews, that is, items without an icon; icon
     * items and unknown ids are ignored.
     */
    public void setMenuText(@IdRes int id, @StringRes int resId) {
        View menu = mMenuContainer.findViewById(id);
        if (menu != null && menu instanceof TextView) {
            ((TextView) menu).setText(resId);
        }
    }

    public void setMenuText(@IdRes int id, String text) {
        View menu = mMenuContainer.findViewById(id);
        if (menu != null && menu instanceof TextView) {
            ((TextView) menu).setText(text);
        }
    }

    public void setMenuTextColor(@IdRes int id, @ColorInt int color) {
        View menu = mMenuContainer.findViewById(id);
        if (menu != null && menu instanceof TextView) {
            ((TextView) menu).setTextColor(color);
        }
    }

    /**
     * The size is read in the given unit.
     */
    public void setMenuTextSize(@IdRes int id, int unit, float size) {
        View menu = mMenuContainer.findViewById(id);
        if (menu != null && menu instanceof TextView) {
            ((TextView) menu).setTextSize(unit, size);
        }
    }

    /**
     * A negative style, such as the -1 unset value, is ignored; otherwise the current typeface is
     * kept and only its style changes.
     */
    public void setMenuTextStyle(@IdRes int id, int style) {
        if (style < 0) {
            return;
        }
        View menu = mMenuContainer.findViewById(id);
        if (menu != null && menu instanceof TextView) {
            ((TextView) menu).setTypeface(((TextView) menu).getTypeface(), style);
        }
    }

    public void setMenuVisibility(@IdRes int id, boolean visibility) {
        View menu = mMenuContainer.findViewById(id);
        if (menu != null) {
            menu.setVisibility(visibility ? View.VISIBLE : View.GONE);
            // Margins are recomputed because showing or hiding an item can change which view is
            // rightmost.
            adjustMenuItemMargin();
        }
    }

    public void setOnLogoClickListener(OnClickListener l) {
        if (mLogoView != null) {
            mLogoView.setOnClickListener(l);
        }
    }

    /**
     * The listener receives the MenuItem from the popup Menu, not the tapped view; onClick does
     * the mapping.
     */
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mMenuItemListener = listener;
    }

    public void setOnTitleClickListener(OnClickListener l) {
        if (mTitleView != null) {
            mTitleView.setOnClickListener(l);
        }
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        mTitleView.setText(resId);
    }

    public void setTitleVisibility(boolean visibility) {
        if (mTitleView != null) {
            mTitleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitlebarBackground(@ColorInt int color) {
        setBackgroundColor(color);
    }

    /**
     * Each call appends to the existing popup menu and adds views only for the items inflated by
     * this call.
     */
    @SuppressLint("WrongConstant")
    public void inflateMenu(@MenuRes int menuId) {
        Menu menu = mPopupMenu.getMenu();
        // Only items added by this call become views: with 2 items already present and a resource
        // of 3, the loop runs i = 2, 3, 4.
        int start = menu.size();
        mPopupMenu.getMenuInflater().inflate(menuId, menu);
        for (int i = start; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View menuView = null;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 0;
            lp.topMargin = 0;
            lp.leftMargin = 0;
            // An item with an icon becomes a 32 dp ImageView; an item without one becomes a
            // TextView. The explicit text size, when set, is in pixels and is applied as pixels.
            if (item.getIcon() != null) {
                ImageView iv = new ImageView(getContext());
                menuView = iv;
                iv.setImageDrawable(item.getIcon());
                iv.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Icon views are 32 dp square with 6 dp on each side; adjustMenuItemMargin at the
                // end overwrites the right margin of each visible one.
                lp.width = lp.height = dp2px(32);
                lp.rightMargin = dp2px(6);
                lp.leftMargin = dp2px(6);
                iv.setTag(i);
            } else {
                TextView tv = new TextView(getContext());
                menuView = tv;
                tv.setText(item.getTitle());
                tv.setTextColor(mMenuItemTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                if (mMenuItemTextSize > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuItemTextSize);
                }
                if (mMenuItemTextStyle >= 0) {
                    tv.setTypeface(tv.getTypeface(), mMenuItemTextStyle);
                }
                lp.rightMargin = dp2px(12);
            }
            // The item id becomes the view id, which every per-item setter relies on; with
            // duplicate item ids findViewById returns only the first match.
            menuView.setId(item.getItemId());
            menuView.setOnClickListener(this);
            lp.weight = 1;
            mMenuContainer.addView(menuView, lp);
            // Visibility is set after adding, so a hidden item still takes its child index and
            // keeps onClick's index mapping aligned.
            menuView.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
        }
        // Runs over the whole strip, so margins of items from earlier calls are recomputed too.
        adjustMenuItemMargin();
    }

    public void setContentView(View v, FrameLayout.LayoutParams lp) {
        if (mLogoView != null) {
            mLogoView.setVisibility(View.GONE);
        }
        mContentContainer.setVisibility(View.VISIBLE);
        mContentContainer.addView(v, lp);
    }

    public ImageView getLogoView() {
        return mLogoView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public LinearLayout getmMenuContainer() {
        return mMenuContainer;
    }

    /**
     * 设置menu icon的左边距，并清除前一个menu的右边距
     *
     * @param id 被设置的menu id
     * @param leftMargin   设定的左边距
     */
    public void adjustMargin(@IdRes int id, int leftMargin) {
        View view = mMenuContainer.findViewById(id);
        if (view instanceof ImageView) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((ImageView) view).getLayoutParams();
            if (lp != null) {
                lp.leftMargin = leftMargin;
            }
        }
        // indexOfChild gives -1 when no view has the id, and index 0 has no neighbour to its left,
        // so both cases return here. The left margin is set only for an ImageView, but the
        // neighbour's right margin is cleared for any view type.
        int index = mMenuContainer.indexOfChild(view);
        if (index <= 0) {
            return;
        }
        View anotherView = mMenuContainer.getChildAt(index - 1);
        if (anotherView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) anotherView.getLayoutParams();
            if (lp != null) {
                lp.rightMargin = 0;
            }
        }
    }

    /**
     * 设置menu icon
     *
     * @param id     被设置的menu id
     * @param bitmap
     */
    public void setMenuIconVip(@IdRes int id, Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        View view = mMenuContainer.findViewById(id);
        if (view instanceof ImageView) {
            ImageView mIcon = (ImageView) view;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
            // 44 dp square with no margins. A later adjustMenuItemMargin, run by setMenuVisibility
            // or inflateMenu, sets the right margin again while the view is visible but leaves the
            // left margin at 0.
            lp.width = lp.height = dp2px(44);
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            // 设置view宽高
            mIcon.setLayoutParams(lp);
            // 设置vip的相关图片
            mIcon.setImageBitmap(bitmap);
        }
    }

}
