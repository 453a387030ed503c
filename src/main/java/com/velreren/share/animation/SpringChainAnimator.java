/*
 * Slides the children of a container up into place with a rebound spring chain, fading each one in
 * as it starts to move. startAnimation builds the chain, hides the children and posts the
 * runnable. The runnable adds one spring per child, starts all of them at an offset and drives the
 * first to 0 so the rest follow in turn. stopAnimation cancels a pending run and detaches the
 * listeners. The tuning values are static, so they are shared by every instance, and the debug
 * dialog rewrites them for later runs.
 */
package com.velreren.share.animation;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.velreren.baselib.utils.bitmap.FloatUtils;
import com.velreren.share.R;
import com.velreren.share.helper.ShareUtils;

import java.util.List;

import org.velreren.basecore.widget.ToastUtils;

/**
 * 链式弹簧动画
 */
public class SpringChainAnimator {
    private ViewGroup container;

    /**
     * Created anew on each startAnimation and null before the first call, which stopAnimation
     * checks for.
     */
    private SpringChain springChain;
    // 链式弹簧动画的参数
    private static double dampingRatio = 0.4;
    /**
     * These chain values are only read in SpringChain.create, so edits made through the debug
     * dialog take effect on the next start.
     */
    private static int tension = 120;
    private static int friction = 5;
    private static int chainMass = 100;
    private static int chainSpacing = 10;
    //透明度动画时长
    private static long animDuration = 200;

    public SpringChainAnimator(ViewGroup container) {
        this.container = container;
    }

    public void startAnimation() {
        springChain = SpringChain.create(tension, friction, chainMass, chainSpacing);
        // The animation only runs where isSupportedDevice is false. There the children are hidden
        // first, and the runnable runs 100 ms later. It reads the first child's measured height,
        // which is 0 if the container has not been measured by then.
        if (!ShareUtils.isSupportedDevice()) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                container.getChildAt(i).setAlpha(0f);
            }
            container.postDelayed(animateRunnable, 100);
        }

    }

    public void stopAnimation() {
        // Removing the callback stops a start that has not run yet. Removing the listeners stops
        // updates from moving the views, but the springs stay in the chain.
        container.removeCallbacks(animateRunnable);
        if (springChain != null) {
            List<Spring> list = springChain.getAllSprings();
            for (Spring spring : list) {
                spring.removeAllListeners();
            }
        }
    }

    private Runnable animateRunnable = new Runnable() {

        @Override
        public void run() {
            // With no children, nothing is animated.
            if (container != null && container.getChildAt(0) != null) {
                View contentView = container.getChildAt(0);
                // The offset is the first child's height times dampingRatio. For a 200 px child
                // and 0.4 this is 80 px, so every child starts 80 px below its place; with the
                // reset value 1.0 it starts a full height below.
                double endValue = contentView.getMeasuredHeight() * dampingRatio;
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = container.getChildAt(i);
                    // Springs are added in child order, so index 0 belongs to the first child and
                    // motion spreads down the children from there.
                    springChain.addSpring(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            //  注册该动画的监听.弹簧的数值变化回调函数
                            double currentValue = spring.getCurrentValue();
                            // A child's fade starts once its spring has moved more than 5 px
                            // toward 0, which is below 75 for an 80 px offset. Setting alpha to
                            // 0.01 first makes the zero-alpha check fail on later updates, so the
                            // fade starts only once per child.
                            if (FloatUtils.floatsEqual(child.getAlpha(), 0f) && currentValue < endValue - 5) {
                                child.setAlpha(0.01f);
                                child.animate().setDuration(animDuration)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .alpha(1f);
                            }
                            // translationY follows the spring on every update and reaches 0 when
                            // the spring comes to rest.
                            child.setTranslationY((float) currentValue);
                        }
                    });
                }
                // 为链上的所有元素设置相同的初始值
                List<Spring> springs = springChain.getAllSprings();
                for (int i = 0; i < springs.size(); i++) {
                    Spring spring = springs.get(i);
                    // Every spring is set to the same start value before the control spring is
                    // given its end value, so all children begin at the same offset.
                    spring.setCurrentValue(endValue);
                }
                // 获取第一个元素，然后用它来控制整个spring chain
                springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
            }
        }
    };
  /////////////////////////////动画参数调试专属方法/////////////////////////////////////////

    public void setupDebugView(final Activity activity, final Dialog dialog, View debugView) {
        // Only a TextView becomes the debug entry; any other view is left as it is. Tapping it
        // closes the given dialog and opens the parameter dialog.
        if (debugView instanceof TextView) {
            TextView tv = (TextView) debugView;
            tv.setText("点此调试动画参数");
            tv.setTextColor(0xffff0000);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    showDebugDialog(activity);
                }
            });
        }
    }


    /**
     * The dialog has six fields filled with the current values, a confirm button and a reset
     * button. Being static, it changes the values used by every animator.
     */
    public static void showDebugDialog(final Activity activity) {
        //布局文件涉及到所有的可调节参数
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        LayoutInflater lay = LayoutInflater.from(activity);
        View v = lay.inflate(R.layout.phone_chainanim_setting, null);
        // 各种属性
        final EditText et__1 = (EditText) v.findViewById(R.id.et__1);
        final EditText et__2 = (EditText) v.findViewById(R.id.et__2);
        final EditText et__3 = (EditText) v.findViewById(R.id.et__3);
        final EditText et__4 = (EditText) v.findViewById(R.id.et__4);
        final EditText et__5 = (EditText) v.findViewById(R.id.et__5);
        final EditText et__6 = (EditText) v.findViewById(R.id.et__6);
        //给各种属性填上当前值
        et__1.setText(String.valueOf(dampingRatio));
        et__2.setText(String.valueOf(tension));
        et__3.setText(String.valueOf(friction));
        et__4.setText(String.valueOf(chainMass));
        et__5.setText(String.valueOf(chainSpacing));
        et__6.setText(String.valueOf(animDuration));
        //确认按钮用于 更新各种属性
        v.findViewById(R.id.bt_chainanim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six fields are parsed before any value is stored, so one bad field leaves
                // every value unchanged and keeps the dialog open after the toast.
                try {
                    double newDampingRatio = Double.parseDouble(et__1.getText().toString());
                    int newTension = Integer.parseInt(et__2.getText().toString());
                    int newFriction = Integer.parseInt(et__3.getText().toString());
                    int newChainMass = Integer.parseInt(et__4.getText().toString());
                    int newChainSpacing = Integer.parseInt(et__5.getText().toString());
                    long newAnimDuration = Long.parseLong(et__6.getText().toString());
                    dampingRatio = newDampingRatio;
                    tension = newTension;
                    friction = newFriction;
                    chainMass = newChainMass;
                    chainSpacing = newChainSpacing;
                    animDuration = newAnimDuration;
                } catch (NumberFormatException e) {
                    ToastUtils.defaultToast(activity, "参数格式错误");
                    return;
                }
                ToastUtils.defaultToast(activity, "设置成功");
                dialog.dismiss();
            }
        });
        //复位按钮 用于恢复默认属性
        v.findViewById(R.id.bt_fuwei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset stores the defaults right away without confirm, refreshes the fields and
                // keeps the dialog open.
                dampingRatio = 1.0f;
                tension = 55;
                friction = 6;
                chainMass = 85;
                chainSpacing = 9;
                animDuration = 250;
                et__1.setText(String.valueOf(dampingRatio));
                et__2.setText(String.valueOf(tension));
                et__3.setText(String.valueOf(friction));
                et__4.setText(String.valueOf(chainMass));
                et__5.setText(String.valueOf(chainSpacing));
                et__6.setText(String.valueOf(animDuration));
            }
        });
        dialog.setTitle(null);
        dialog.setContentView(v);
        dialog.show();
    }

}
