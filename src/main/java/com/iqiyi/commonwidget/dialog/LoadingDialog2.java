/*
 * Full-screen dialog that spins a single image while it is shown. The constructor inflates the
 * layout and finds the image. show() loads a rotation animation once, attaches it and then
 * displays the dialog. dismiss() clears the animation before hiding. Both calls cast the stored
 * context to Activity, so the dialog must be built with an Activity, and both do nothing while
 * that activity is finishing.
 */
package com.iqiyi.commonwidget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.iqiyi.commonwidget.R;

public class LoadingDialog2 extends Dialog {
    /**
     * Loaded on the first show() and reused on every later show.
     */
    private Animation animation;
    private ImageView loadingView;
    Context context;
    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        setContentView(R.layout.simple_loading_dialog);
        loadingView = (ImageView) findViewById(R.id.loading);
    }
    /**
     * The early return keeps a single Animation across repeated show() calls. The linear
     * interpolator makes the rotation turn at constant speed instead of easing at each cycle.
     */
    private void initAnimation() {
        if (animation != null) return;
        animation = AnimationUtils.loadAnimation(context, com.iqiyi.acg.publicresources.R.anim.rotate_anim);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
    }

    /**
     * Only dismisses while the host activity is not finishing.
     */
    @Override
    public void dismiss() {
        if (context != null && !((Activity) context).isFinishing()) {
            loadingView.clearAnimation();
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (context != null && !((Activity)context).isFinishing()) {
            initAnimation();
            if (loadingView != null && animation != null) {
                loadingView.setAnimation(animation);
                loadingView.startAnimation(animation);
            }
            super.show();
        }
    }
}
