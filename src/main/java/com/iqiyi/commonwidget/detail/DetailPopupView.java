/*
 * A bottom popup panel that inflates its own layout, shows an optional title and subtitle, and on
 * dismissal fades its mask while sliding its content down. The constructors chain to the
 * three-argument one, which inflates the layout and then looks up the child views, so the fields
 * are set before any public setter can run. Tapping the close button goes through dismiss() and
 * tapping the mask calls animateDismiss() directly; both end in the same 300 ms animation.
 * Subclasses hook in through onDismissStart(), run when the animation starts, and hideViews(), run
 * when it ends.
 */
package com.iqiyi.commonwidget.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.publicresources.R;

public class DetailPopupView extends LinearLayout {

    TextView titleTv;
    TextView subTitleTv;
    LoadingView loadingView;

    View closeButton;
    View maskContainer;
    View contentContainer;
    private View reverseButton;

    public Context context;

    public DetailPopupView(Context context) {
        this(context, null);
    }

    public DetailPopupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing this as the root attaches the layout's children to this LinearLayout; this must
        // happen before initViews(), because findViewById only searches views that already exist.
        inflate(context, R.layout.detail_popup_view, this);
        initViews();
    }

    private void initViews() {
        maskContainer = findViewById(R.id.maskContainer);
        contentContainer = findViewById(R.id.contentViewContainer);
        titleTv = findViewById(R.id.catalogSerializeStatus);
        subTitleTv = findViewById(R.id.catalogLastUpdateStatus);
        reverseButton = findViewById(R.id.catalogReverseBtn);
        TextView tvOrder = findViewById(R.id.catalogListReverse);
        ImageView ivOrder = findViewById(R.id.catalogReverseIcon);
        closeButton = findViewById(R.id.popupCatalogClose);
        loadingView = findViewById(R.id.catalogLoadingView);

        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);

        FrameLayout listContainer = findViewById(R.id.listContainer);
        // The close button goes through the overridable dismiss(), so a subclass can change what
        // it does, while mask taps always run animateDismiss().
        closeButton.setOnClickListener(view -> dismiss());
        maskContainer.setOnClickListener(view -> animateDismiss());
    }

    /**
     * Empty hook, called from the animator's onAnimationStart before any frame has moved.
     */
    protected void onDismissStart() {}

    /**
     * INVISIBLE keeps both views' layout space. Nothing in this class resets alpha or translationY
     * afterwards, so code that shows the popup again must restore them.
     */
    protected void hideViews() {
        maskContainer.setVisibility(INVISIBLE);
        contentContainer.setVisibility(INVISIBLE);
    }

    public void animateDismiss() {
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(maskContainer, "alpha", 1f, 0f);
        // The end value is read when the animation is built: a content height of 600 px moves the
        // content 600 px down, just out of its resting area, while a height of 0 (not yet laid
        // out) moves it nowhere.
        ObjectAnimator animT = ObjectAnimator.ofFloat(contentContainer, "translationY", 0f, contentContainer.getHeight());

        AnimatorSet set = new AnimatorSet();
        // The set's duration and interpolator apply to both child animators, so the fade and the
        // slide run in step.
        set.setDuration(300);
        set.playTogether(animAlpha, animT);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                onDismissStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Views are hidden only when the animation ends; onAnimationCancel does nothing,
                // so a cancelled run leaves them part faded and part moved.
                hideViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    protected void dismiss() {
        animateDismiss();
    }

    /**
     * A non-null listener makes the button visible. Null leaves the visibility as it was and
     * replaces the listener with null.
     */
    public void setOnReserveClickListener(OnClickListener listener) {
        if (listener != null) {
            reverseButton.setVisibility(VISIBLE);
        }
        reverseButton.setOnClickListener(listener);
    }

    public void setSubTitleTv(String status) {
        // Null or empty text hides the view with GONE so it takes no space. The old text stays on
        // the view.
        if (!TextUtils.isEmpty(status)) {
            subTitleTv.setText(status);
            subTitleTv.setVisibility(VISIBLE);
        } else {
            subTitleTv.setVisibility(GONE);
        }
    }

    public void setTitleTv(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(VISIBLE);
        } else {
            titleTv.setVisibility(GONE);
        }
    }

}
