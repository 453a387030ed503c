/*
 * A base for pop-up bars that can show an image, a title, a subtitle, a right button and a right
 * close icon inside a popup window. The constructor creates the window immediately, using the
 * subclass's layout id and height. Callers chain the setters and then call build. Build lets the
 * subclass map each view to a style name, writes the stored texts and images into the views, and
 * then applies every mapped style. The bar is shown through the show methods. Those methods and
 * dismiss do nothing when no window exists.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;
import org.velreren.basecore.widget.CssRenderHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QYPopupWindow;
import org.velreren.widget.R;

public abstract class BaseSnackbar {
    /**
     * The subclass fills this with a style name for each view. Because it is keyed by view,
     * putting the same view again replaces the earlier name, so repeated builds add no entries.
     */
    protected Map<View, String> mProperties = new HashMap<>();
    protected Context mContext;
    protected QYPopupWindow mPopupWindow;
    protected ViewGroup mContentView;
    /**
     * Only createContentView reads this flag, so it must be set before that call, as the
     * two-argument constructor does. The same value controls both outside touch and focus.
     */
    private boolean isOutsideTouchable = true;
    private int animStyle = -1;
    private String title;
    private String subTitle;
    private String btnText;
    @DrawableRes
    private int iconResId = -1;
    @DrawableRes
    private int imgResId = -1;

    private boolean iconVisible = true;

    private String iconUrl;
    private String imgUrl;


    public BaseSnackbar(Context context) {
        this.mContext = context;
        createContentView();
    }

    //焦点
    public BaseSnackbar(Context context, boolean isOutsideTouchable) {
        this.mContext = context;
        this.isOutsideTouchable = isOutsideTouchable;
        createContentView();
    }

    /**
     * Each step looks up its view through a find method and returns quietly when the layout lacks
     * that view. This lets a layout leave out any of these parts.
     */
    private void renderContentView() {
        renderBackground();
        renderImage();
        renderTitle();
        renderSubTitle();
        renderRightButton();
        renderRightIcon();
    }

    protected void renderBackground() {

    }

    private void renderImage() {
        ImageView imgView = findImageView();
        if (imgView == null) {
            return;
        }
        // The URL reaches ImageLoader through the view's tag, so the tag must be set before the
        // load call.
        if (!TextUtils.isEmpty(imgUrl)) {
            imgView.setTag(imgUrl);
            ImageLoader.loadImage(imgView);
        }
        // A resource id that has been set is applied after any URL load has started.
        if (imgResId != -1) {
            imgView.setImageResource(imgResId);
        }
    }

    private void renderRightButton() {
        Button btn = findRightButton();
        if (btn == null) {
            return;
        }
        // An empty or null text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(btnText)) {
            btn.setText(btnText);
        }
    }

    private void renderRightIcon() {
        ImageView iconView = findRightIconView();
        if (iconView == null) {
            return;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            iconView.setTag(iconUrl);
            ImageLoader.loadImage(iconView);
        }
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        }
        // The right icon closes the bar when clicked, and this listener is attached again on every
        // build.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This step only hides the icon. Nothing here sets it back to VISIBLE, so a later build
        // with iconVisible true does not show it again.
        if (!iconVisible) {
            iconView.setVisibility(View.GONE);
        }
    }

    private void renderSubTitle() {
        TextView subTitle = findSubTitleView();
        if (subTitle == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.subTitle)) {
            subTitle.setText(this.subTitle);
        }
    }

    private void renderTitle() {
        TextView title = findTitleView();
        if (title == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        }
    }

    /**
     * The order matters: the views are mapped before renderAll reads the map, and the content is
     * written before the styles are applied. Any subclass flag read by loadRenderProperties must
     * be set before this call.
     */
    public void build() {
        loadRenderProperties();
        renderContentView();
        renderAll();
    }

    /**
     * The constructors call this before subclass field initializers have run, so getLayoutId and
     * getPopHeight must not rely on subclass fields.
     */
    protected void createContentView() {
        mPopupWindow = QYPopupWindow.getBuilder(mContext)
                .size(WindowManager.LayoutParams.WRAP_CONTENT, getPopHeight())
                .setView(getLayoutId())
                .setOutsideTouchable(isOutsideTouchable)
                .setFocusable(isOutsideTouchable)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(R.style.TitleBarPopAnim)
                .build();
        // The find methods search this root. The cast requires the layout root to be a ViewGroup.
        mContentView = (ViewGroup) mPopupWindow.getContentView();
    }

    abstract int getLayoutId();

    protected int getPopHeight() {
        // The default height is 50 dp converted to pixels, while the width wraps the content.
        return ViewDensityUtils.dpToPx(50.0F);
    }

    /**
     * This fills mProperties with each styled view and its style name. Build calls it first.
     */
    abstract void loadRenderProperties();

    //start:可设值的view
    protected ImageView findImageView() {
        // Each find method returns null when the layout has no view with its id, and the render
        // methods treat that as the part being absent.
        return mContentView.findViewById(R.id.img);
    }

    protected TextView findTitleView() {
        return mContentView.findViewById(R.id.title);
    }

    protected TextView findSubTitleView() {
        return mContentView.findViewById(R.id.subtitle);
    }

    protected ImageView findRightIconView() {
        return mContentView.findViewById(R.id.icon);
    }

    protected Button findRightButton() {
        return mContentView.findViewById(R.id.btn);
    }
    //end:可设值的view

    //---------------------------------------------------
    //start:可设值
    public BaseSnackbar setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseSnackbar setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public BaseSnackbar setBtnText(String btnText) {
        this.btnText = btnText;
        return this;
    }

    public BaseSnackbar setAnimStyle(int animStyle) {
        // Unlike the other setters, this one also changes the existing window immediately instead
        // of waiting for build.
        this.animStyle = animStyle;
        if (mPopupWindow != null) {
            mPopupWindow.getPopupWindow().setAnimationStyle(animStyle);
        }
        return this;
    }

    public BaseSnackbar setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public BaseSnackbar setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public BaseSnackbar setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public BaseSnackbar setImgResId(int imgResId) {
        this.imgResId = imgResId;
        return this;
    }

    //end:可设值
    //---------------------------------------------------

    public ViewGroup getContentView() {
        return this.mContentView;
    }

    public BaseSnackbar hideIcon(boolean isHide) {
        // The flag is stored inverted, so hideIcon(true) makes iconVisible false and the next
        // build hides the icon.
        iconVisible = !isHide;
        return this;
    }

    /**
     * Applies the theme style registered for each view in {@link #mProperties}.
     */
    public void renderAll() {
        // The entries come in HashMap order, so the views are styled in no fixed sequence.
        Set<Map.Entry<View, String>> entries = mProperties.entrySet();
        for (Map.Entry<View, String> entry : entries) {
            View target = entry.getKey();
            CssRenderHelper.renderCss(mContext, target, entry.getValue());
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * This overload needs the KITKAT API level or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    public void showAtLocation(View rootView, int gravity, int xoff, int yoff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(rootView, gravity, xoff, yoff);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
