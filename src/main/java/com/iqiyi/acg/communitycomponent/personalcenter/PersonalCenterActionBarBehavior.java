/*
 * Fades in an action bar as the AppBarLayout it depends on scrolls away, inside a
 * CoordinatorLayout hosted by PersonalCenterActivity. onLayoutChild caches the back icon, function
 * button and user block from the bar on first layout. Each app bar move then computes a scroll
 * fraction, which sets the bar's background alpha and the user block's alpha. Above 0.9 it also
 * switches the button, status bar and back icon to their collapsed look.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class PersonalCenterActionBarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    private ImageView imageBack;
    private ViewGroup userLayout;
    private PersonalCenterFuncButtom funcButton;

    public PersonalCenterActionBarBehavior() {
    }

    public PersonalCenterActionBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {

        final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            // p is the offset divided by the scroll distance left after two action bar heights and
            // the status bar. With an 800 px app bar, a 100 px bar height and a 60 px status bar,
            // the divisor is 540, and an offset of -270 gives 0.5.
            float p = Math.abs(((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() * 1.0f / (dependency.getHeight() -
                    (2 * child.getContext().getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height) +
                            ScreenUtils2.getStatusBarHeight(child.getContext()))));

            // The cast requires the coordinator's context to be a PersonalCenterActivity.
            PersonalCenterActivity activity = (PersonalCenterActivity) parent.getContext();
            // Collapsed look: button state 2, status bar mode 1, and the dark back icon widened to
            // 36 dp with no margin. Otherwise the white icon is 24 dp wide with a 12 dp right
            // margin.
            if(p > 0.9){//出现标题栏
                funcButton.setState(2);
                ScreenUtils.setStatusBarColor2(activity,1,true, 0);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBack.getLayoutParams();
                params.width = ScreenUtils2.dp2px(36f);
                params.rightMargin = 0;
                imageBack.setImageResource(R.drawable.nav_ic_back_public);
            }else {
                funcButton.setState(1);
                ScreenUtils.setStatusBarColor2(activity,0,true, 0);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBack.getLayoutParams();
                params.width = ScreenUtils2.dp2px(24f);
                params.rightMargin = ScreenUtils2.dp2px(12f);
                imageBack.setImageResource(R.drawable.nav_ic_back_white_public);
            }
            // A p of 0.5 gives alpha 127 on the white background.
            int alpha = (int) ((p * 255));
            child.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            userLayout.setAlpha(p);
        }
        // Reports the child as changed on every call.
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, LinearLayout child, int layoutDirection) {
        // Views are looked up once, on the first layout pass, and reused by
        // onDependentViewChanged.
        if (imageBack == null) {
            imageBack = (ImageView) child.findViewById(R.id.image_back);
            funcButton = (PersonalCenterFuncButtom) child.findViewById(R.id.func_btn);
            userLayout = (ViewGroup) child.findViewById(R.id.user_lay);
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
