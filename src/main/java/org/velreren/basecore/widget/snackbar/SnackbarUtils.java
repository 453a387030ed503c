/*
 * Static helpers that each build one bar variant with sample text, attach a button action where
 * one is wanted, and show the bar at the bottom of the activity's decor view. Build fills and
 * styles the button but gives it no click handling, which is why each helper sets that itself. The
 * right icon still dismisses every bar through the base class.
 */
package org.velreren.basecore.widget.snackbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.widget.R;

public class SnackbarUtils {

    public static void showSnackBar1(final Activity context) {
        final BaseSnackbar snackbar = new Snackbar1(context);
        snackbar.setTitle("Title")
                .setBtnText("Button")
                .build();
        // findRightButton is protected, and this call reaches it only because this class is in the
        // same package.
        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });

        // With Gravity.BOTTOM, a y offset of 200 places the bar 200 pixels above the bottom edge
        // of the window.
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    public static void showSnackBar2(final Activity context) {
        final BaseSnackbar snackbar = new SnackBar2(context);
        snackbar.setTitle("Title")
                .setSubTitle("SubTitle")
                .setBtnText("Button")
                .build();

        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });

        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    public static void showSnackBar3(Activity context) {
        final Snackbar3 snackbar = new Snackbar3(context);
        // The circle flag must be set before build, which reads it. Because setIsCircleImage
        // returns BaseSnackbar, the rest of the chain uses base setters.
        snackbar.setIsCircleImage(true)
                .setTitle("Title Title Title Title Title")
                .setSubTitle("SubTitle SubTitle SubTitle SubTitle")
                .setBtnText("Button")
                .setImgResId(R.drawable.default_refresh_bg)
                .build();

        // No button listener is set here, so only the right icon responds to a click, by
        // dismissing the bar.
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    public static void showSnackBar4(final Activity context) {
        final BaseSnackbar snackbar = new Snackbar4(context);
        snackbar.setTitle("Title")
                .setSubTitle("SubTitle")
                .setBtnText("Button")
                .build();

        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });

        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }
}
