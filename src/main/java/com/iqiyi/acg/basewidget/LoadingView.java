/*
 * A full-size overlay that shows one of three states over other content: an animated loading
 * indicator (normal or weak style), an empty page or an error page. The layout is inflated once in
 * the constructor. The empty and error pages live in ViewStubs that updateEmptyView and
 * updateErrorView inflate on first use and then fill from the settings the setters stored.
 * setLoadType picks the state and makes the overlay visible; hideLoading stops the running
 * animation and hides the overlay. Public view fields and getters return null for a page that has
 * not been inflated yet.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class LoadingView extends FrameLayout{

    private Context context;

    private View rootView;
    /**
     * Loading container and ViewStubs
     */
    private FrameLayout loadingContainer;
    private ViewStub emptyStub;
    private ViewStub errorStub;

    /**
     * Loading
     */
    public LinearLayout loadingLayout;
    public ImageView loadingImg;
    public LinearLayout weakLoadingLayout;
    public ImageView weakLoadingImg;

    /**
     * Error
     */
    public RelativeLayout errorLayout;
    public ImageView errorImg;
    public TextView errorText;
    // empty
    public RelativeLayout emptyLayout;
    public TextView emptyText;
    public TextView actionTextView;
    public TextView actionErrorTextView;
    public ImageView emptyImg;
    private String actionText;

    // Back Button
    public ImageView backButton;
    /**
     * setter
     */
    private int emptyImgRes = -1;
    private String emptyTextHint;
    //是否为弱加载页面
    private boolean weakLoading = false;

    /**
     * The unit and size are applied only when both are non-zero; 0 means not set.
     */
    private int emptyTextUnit;
    private int emptyTextSize;
    private OnClickListener emptyListener;
    private OnClickListener errorListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    private void initViews() {
        // Inflated without a parent and added as the only child, filling this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Loading container
        loadingContainer = (FrameLayout) rootView.findViewById(R.id.loading_container);
        //Loading
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.LoadingView);
        weakLoadingLayout = (LinearLayout) rootView.findViewById(R.id.LoadingViewWeak);

        loadingImg = (ImageView) rootView.findViewById(R.id.loading_iv);
        weakLoadingImg = (ImageView) rootView.findViewById(R.id.loading_iv_weak);
        //Error
        //empty
        errorStub = (ViewStub) rootView.findViewById(R.id.stub_error);
        emptyStub = (ViewStub) rootView.findViewById(R.id.stub_empty);
        //Back button
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        // Setting a listener, even null, makes the view clickable, so taps on the overlay are
        // consumed instead of reaching the content beneath it.
        setOnClickListener(null);
    }

    private void updateEmptyView() {
        // ViewStub.inflate removes the stub from its parent, so a null parent means it was already
        // inflated; a non-null emptyLayout guards the same case.
        if(emptyLayout == null && emptyStub != null && emptyStub.getParent() != null)
        {
            emptyStub.inflate();
            emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty);
            emptyText = (TextView) rootView.findViewById(R.id.cartoon_empty_tv);
            actionTextView = (TextView) rootView.findViewById(R.id.tv_action);
            emptyImg = (ImageView) rootView.findViewById(R.id.cartoon_empty);
        }
        // The settings last set are applied here each time; setters called after inflation also
        // write straight to the views.
        if(emptyLayout != null && emptyListener != null)
        {
            emptyLayout.setOnClickListener(emptyListener);
        }
        // A value of -1 means no image was set, so the layout's default image stays.
        if(emptyImg != null && emptyImgRes != -1)
        {
            emptyImg.setImageResource(emptyImgRes);
        }
        if(emptyText != null && emptyTextHint != null)
        {
            emptyText.setText(emptyTextHint);
        }
        // A null action text hides the action button. A non-null one shows it and, if an empty
        // listener is set, gives the button the same listener as the layout.
        if(actionTextView != null && actionText != null) {
            actionTextView.setVisibility(View.VISIBLE);
            actionTextView.setText(actionText);
            if(emptyListener != null)
                actionTextView.setOnClickListener(emptyListener);
        } else if(actionText == null && actionTextView != null) {
            actionTextView.setVisibility(View.GONE);
        }
        if(emptyText != null && emptyTextUnit != 0 && emptyTextSize != 0)
        {
            emptyText.setTextSize(emptyTextUnit, emptyTextSize);
        }
    }
    private void updateErrorView() {
        if(errorLayout == null && errorStub != null && errorStub.getParent() != null)
        {
            errorStub.inflate();
            errorImg = (ImageView) rootView.findViewById(R.id.imageView);
            errorLayout = (RelativeLayout) rootView.findViewById(R.id.error);
            errorText = (TextView) rootView.findViewById(R.id.error_tv);
            actionErrorTextView = (TextView) rootView.findViewById(R.id.tv_action_error);
        }
        // The image and text are refreshed on each call, so the page reflects connectivity at the
        // moment it is shown.
        if(isNetworkAvailable()){
            if(errorImg != null)
                errorImg.setImageResource(R.drawable.empty_img_error_occurs);
            if(errorText != null)
                errorText.setText(R.string.loadingView_net_error);
        }else{
            if(errorImg != null)
                errorImg.setImageResource(R.drawable.empty_img_network_not_available);
            if(errorText != null)
                errorText.setText(R.string.loadingView_network_not_available);
        }
        if(actionErrorTextView != null && errorListener != null) {
            actionErrorTextView.setOnClickListener(errorListener);
        }
    }
    /**
     * 检查网络状态
     */
    public boolean isNetworkAvailable() {
        boolean isOk = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; the resulting exception
            // is caught and the method reports false.
            isOk = cm != null && cm.getActiveNetworkInfo().isAvailable();
        } catch (Exception e) {
        }
        return isOk;
    }

    public void hideLoading() {
        AnimationDrawable animation;
        // Stops the animation of the style that weakLoading currently selects. The background must
        // be an AnimationDrawable or null, or the cast throws.
        if (weakLoading) {
            weakLoadingImg.setVisibility(View.GONE);
            animation = (AnimationDrawable) weakLoadingImg.getBackground();
        } else {
            loadingImg.setVisibility(View.GONE);
            animation = (AnimationDrawable) loadingImg.getBackground();
        }
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        // Hides the whole overlay, including any empty or error page that is showing.
        setVisibility(View.GONE);
    }

    /**
     * Inflates and fills the empty page on the first call, so unlike the plain getters it returns
     * the page even before that page has been shown.
     */
    public RelativeLayout getCartoonErrorView() {
        updateEmptyView();
        return emptyLayout;
    }

    /**
     * Returns null until getNetErrorView or setLoadType(2) has inflated the error page.
     */
    public ImageView getImgError() {
        return errorImg;
    }

    public RelativeLayout getNetErrorView() {
        updateErrorView();
        return errorLayout;
    }

    public TextView getTvAction() {
        return actionTextView;
    }
    public TextView getTvActionError() {
        return actionErrorTextView;
    }

    public TextView getTvError() {
        return errorText;
    }
    /**
    * Action为可选字段，如果未把Action添加到Layout中，请填充为Null
    **/
    public void setActionText(String actionText) {
        // After inflation only the text changes; the button's visibility follows on the next
        // updateEmptyView.
        this.actionText = actionText;
        if(actionTextView != null) {
            actionTextView.setText(actionText);
        }
    }

    public void setBackground(int res) {
        rootView.setBackgroundResource(res);
    }

    public void setBackButtonTopMargin(int topMargin) {
        // The cast requires the back button to sit directly in a FrameLayout; any other parent
        // type throws ClassCastException.
        LayoutParams params = (LayoutParams)backButton.getLayoutParams();
        params.topMargin = topMargin;
        backButton.setLayoutParams(params);

    }

    public void setBtnBackOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
        // Setting a listener also reveals the back button.
        backButton.setVisibility(View.VISIBLE);
    }

    public void setEmptyImg(int res) {
        if(emptyImg != null)
            emptyImg.setImageResource(res);
        // Stored so that a page inflated later still gets the image.
        emptyImgRes = res;
    }

    /**
     * Once inflated the listener goes straight to the layout, and to the action button the next
     * time the empty view is shown.
     */
    public void setEmptyListener(OnClickListener emptyListener) {
        if(emptyLayout != null)
            emptyLayout.setOnClickListener(emptyListener);
        this.emptyListener = emptyListener;
    }

    public void setEmptyTextHint(String hint) {
        if(emptyText != null)
            emptyText.setText(hint);
        emptyTextHint = hint;
    }
    public void setEmptyTextSize(int unit, int size) {
        if(emptyText != null)
            emptyText.setTextSize(unit, size);
        this.emptyTextUnit = unit;
        this.emptyTextSize = size;
    }
    /**
     * After inflation the listener is set on the error layout at once, and on the action button the
     * next time the error view is shown.
     */
    public void setErrorListener(OnClickListener errorListener) {
        if(errorLayout != null) {
            errorLayout.setOnClickListener(errorListener);
        }
        this.errorListener = errorListener;
    }



    public void setLoadType(int type) {
        // Every call first makes the overlay visible; an unlisted type does only that and leaves
        // the current state as it is.
        setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                // Case 0 shows the loading container with the normal or weak layout that
                // weakLoading selects, starts its animation and hides whichever empty or error
                // page exists.
                loadingContainer.setVisibility(View.VISIBLE);
                AnimationDrawable background;
                if (weakLoading) {
                    loadingLayout.setVisibility(View.GONE);
                    weakLoadingLayout.setVisibility(View.VISIBLE);
                    weakLoadingImg.setVisibility(View.VISIBLE);
                        background = (AnimationDrawable) weakLoadingImg.getBackground();
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    weakLoadingLayout.setVisibility(View.GONE);
                    loadingImg.setVisibility(View.VISIBLE);
                    background = (AnimationDrawable) loadingImg.getBackground();
                }
                if (background != null) {
                    background.start();
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Case 2 inflates and refreshes the error page, then shows it in place of the
                // loading and empty views.
                updateErrorView();
                loadingContainer.setVisibility(View.GONE);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            case 3:
                // Cases 1 and 3 behave the same: the empty page is filled from the stored settings
                // and shown.
                updateEmptyView();
                loadingContainer.setVisibility(View.GONE);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public void setLoadingListener(OnClickListener listener) {
        // Only the normal loading layout gets this listener, not the weak one.
        loadingLayout.setOnClickListener(listener);
    }

    public void setWeakLoading(boolean isWeat) {
        // Read when setLoadType(0) or hideLoading runs, so change it before showing the loading
        // state.
        weakLoading = isWeat;
    }

    public void setWeakLoadingDrawable(Drawable drawable) {
        // A null drawable is ignored. A non-null one must be an AnimationDrawable, because
        // setLoadType and hideLoading cast the background.
        if (drawable == null) {
            return;
        }
        weakLoadingImg.setBackground(drawable);
    }
}
