/*
 * Builds a popover menu: a vertical bubble layout with an arrow holds item rows, each an icon
 * beside a text, inside a QYPopupWindow. Subclasses style the bubble, icons and texts through
 * three render hooks: renderBackground runs once from the constructor, and the other two run once
 * for each added item. Each show method first adds an optional full-screen mask window on the
 * anchor's window token, and the popup's dismiss listener removes it again. Items are kept in the
 * order they were added, so setSelected can address them by index.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QYPopupWindow;
import org.velreren.basecore.widget.bubble.BubbleLinearLayout;
import org.velreren.widget.R;

public class PopupOverView {
    /**
     * Created in init; show and dismiss do nothing while it is null.
     */
    protected QYPopupWindow mPopupWindow;
    protected Context mContext;
    /**
     * Root content of the popup; rows are appended to it in call order, and setArrowPosition sets
     * its arrow.
     */
    protected BubbleLinearLayout mRootLinearLayout;
    public static final int TOP_MIDDLE = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_MIDDLE = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 5;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TOP_MIDDLE, TOP_LEFT, TOP_RIGHT, BOTTOM_MIDDLE, BOTTOM_LEFT, BOTTOM_RIGHT})
    public @interface ArrowPosition {
    }
    /**
     * Rows in the order they were added; the index here is the position that setSelected takes.
     */
    private List<LinearLayout> itemLayouts;
    private WindowManager windowManager;
    /**
     * Created on the first masked show and reused by every later show.
     */
    private View maskView;
    /**
     * Read only when a show method runs, so subclasses can set it in their constructor after init
     * has run.
     */
    protected boolean needMask = false;

    public PopupOverView(Context context) {
        this.mContext = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    private void init() {
        itemLayouts = new ArrayList<>();
        mRootLinearLayout = new BubbleLinearLayout(mContext);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Called from the constructor, so an override runs before the subclass constructor body;
        // it needs mRootLinearLayout, which must already exist at this point.
        renderBackground();
        mPopupWindow = QYPopupWindow.getBuilder(mContext)
                .setView(mRootLinearLayout)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(R.style.TitleBarPopAnim)
                .build();
        // However the popup closes, the mask is taken down with it.
        mPopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeMask();
            }
        });
    }

    /**
     * Called once from init, while the base constructor is still running.
     */
    protected void renderBackground() {
        //to override by sub class
    }

    /**
     * Called for each row after the defaults (24dp size, 14dp margin) are set, so an override can
     * replace them.
     */
    protected void renderIcon(ImageView view) {

    }

    /**
     * Called for each row after the white 15sp defaults are set, so an override can replace them.
     */
    protected void renderText(TextView view) {

    }

    /**
     * Top cases share orientation 0 and bottom cases share 3; left and right also set an arrow
     * style and pin the arrow to START or END with a zero offset. Middle cases change only the
     * orientation, so a style or position left by an earlier call stays in place. A value outside
     * the annotation changes nothing.
     */
    public void setArrowPosition(@ArrowPosition int position) {
        switch (position) {
            case TOP_MIDDLE: {
                mRootLinearLayout.setArrowOrientation(0);
                break;
            }
            case TOP_LEFT: {
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, 0.0F);
                break;
            }
            case TOP_RIGHT: {
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, 0.0F);
                break;
            }
            case BOTTOM_MIDDLE:
                mRootLinearLayout.setArrowOrientation(3);
                break;
            case BOTTOM_LEFT:
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, 0.0F);
                break;
            case BOTTOM_RIGHT:
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, 0.0F);
                break;
            default:
                break;
        }
    }

    private void addMask(IBinder token) {
        // Without this flag no mask window is added, and removeMask later finds nothing attached.
        if (!needMask) {
            return;
        }
        // A full-screen, translucent panel window; the token ties it to the anchor's window, and a
        // panel window needs that token to be added.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.token = token;
        if (maskView == null) {
            maskView = new View(mContext);
            maskView.setBackgroundColor(0x20000000);
            maskView.setFitsSystemWindows(false);
        }
        // Added before the popup itself is shown.
        windowManager.addView(maskView, lp);
    }

    /**
     * Removes the mask immediately, so a quick re-show does not add it while it is still attached.
     * This also runs when no mask was added (needMask false); a mask view that is not attached is
     * left alone.
     */
    private void removeMask() {
        if (maskView != null && maskView.getParent() != null) {
            windowManager.removeViewImmediate(maskView);
        }
    }

    /**
     * Adds a row with no click listener, so callers attach one to the returned layout. With a null
     * or empty URL the icon stays blank but still takes its 24dp slot. The URL is stored as the
     * view tag before ImageLoader.loadImage is called with the view.
     */
    public LinearLayout addItem(String imageUrl, String title) {
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setClickable(true);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(mContext);
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(imageUrl);
            ImageLoader.loadImage(imageView);
        }
        imageView.setClickable(false);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ViewDensityUtils.dpToPx(24.0F),
                ViewDensityUtils.dpToPx(24.0F));
        imageLayoutParams.leftMargin = ViewDensityUtils.dpToPx(14.0F);
        itemLayout.addView(imageView, imageLayoutParams);
        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        textView.setClickable(false);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewDensityUtils.dpToPx(45.0F));
        textLayoutParams.leftMargin = ViewDensityUtils.dpToPx(14.0F);
        itemLayout.addView(textView, textLayoutParams);
        // Each row is a fixed 150dp by 45dp, however long the title is.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewDensityUtils.dpToPx(150.0F),
                ViewDensityUtils.dpToPx(45.0F));
        mRootLinearLayout.addView(itemLayout, itemLayoutParams);

        // The hooks run after the defaults and after the row is attached, so subclass styling
        // wins.
        renderIcon(imageView);
        renderText(textView);
        itemLayouts.add(itemLayout);
        return itemLayout;
    }

    /**
     * Builds the same row as the URL variant, plus a hidden 5dp red dot with id bubble_view.
     * Callers can find the dot by that id on the returned view and show it. A click hides the dot
     * first, then forwards the click to listener if it is not null.
     */
    public View addItem(@DrawableRes int imageRes, String title, View.OnClickListener listener) {
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setClickable(true);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(imageRes);
        imageView.setClickable(false);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ViewDensityUtils.dpToPx(24.0F),
                ViewDensityUtils.dpToPx(24.0F));
        imageLayoutParams.leftMargin = ViewDensityUtils.dpToPx(14.0F);
        itemLayout.addView(imageView, imageLayoutParams);
        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        textView.setClickable(false);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewDensityUtils.dpToPx(45.0F));
        textLayoutParams.leftMargin = ViewDensityUtils.dpToPx(14.0F);
        itemLayout.addView(textView, textLayoutParams);

        //red dot
        View bubbleView = new View(mContext);
        bubbleView.setId(R.id.bubble_view);
        bubbleView.setBackgroundResource(R.drawable.popup_over_reddot_bg_shape);
        LinearLayout.LayoutParams redDotParams =
                new LinearLayout.LayoutParams(ViewDensityUtils.dpToPx(5.0F),
                        ViewDensityUtils.dpToPx(5.0F));
        // The negative top margin shifts the dot up 8dp from its centred spot, and the left margin
        // puts 2dp between it and the text.
        redDotParams.topMargin = -ViewDensityUtils.dpToPx(8.0F);
        redDotParams.leftMargin = ViewDensityUtils.dpToPx(2.0F);
        bubbleView.setVisibility(View.GONE);
        itemLayout.addView(bubbleView, redDotParams);

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //remove bubble view
                bubbleView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewDensityUtils.dpToPx(150.0F),
                ViewDensityUtils.dpToPx(45.0F));
        mRootLinearLayout.addView(itemLayout, itemLayoutParams);
        renderIcon(imageView);
        renderText(textView);
        itemLayouts.add(itemLayout);
        return itemLayout;
    }

    /**
     * Positions outside 0..size-1 are ignored; for example, with three items, position 3 does
     * nothing. The row and its direct children (icon, text, and the dot if there is one) all get
     * the state, so their state-list drawables and colors follow.
     */
    public void setSelected(int position, boolean selected) {
        if (position < 0 || position >= itemLayouts.size()) {
            return;
        }
        LinearLayout layout = itemLayouts.get(position);
        layout.setSelected(selected);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            view.setSelected(selected);
        }
    }

    public void setNeedMask(boolean needMask) {
        this.needMask = needMask;
    }

    public BubbleLinearLayout getContentView() {
        return mRootLinearLayout;
    }

    /**
     * Returns the list field itself, so a caller's changes also affect setSelected.
     */
    public List<LinearLayout> getItemLayouts() {
        return itemLayouts;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            // Dismissing also triggers the dismiss listener set in init, which removes the mask.
            mPopupWindow.dismiss();
        }
    }

    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            // With needMask set, the anchor must be attached to a window so that its token is
            // valid for the mask.
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * The gravity overload needs API 19 (KITKAT).
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            // The mask takes the parent's token, just as the drop-down variants take the anchor's.
            addMask(parent.getWindowToken());
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }
}
