/*
 * Applies theming to view hierarchies. It walks a view tree calling apply() on each Themeable,
 * fades views in, and swaps solid white or dark backgrounds for colours from the SDK settings. The
 * static themeLevel is shared by every caller: enableTheming increments it and disableTheming
 * resets it to zero. fadeInDelayed acts only when exactly one enable has happened since the last
 * reset.
 */
package app.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;

public class ViewThemer {
    private static int themeLevel = 0;

    public static void applyToActivity(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        applyRecursively(rootView);
    }

    /**
     * Children are visited before the view itself, so a Themeable group's apply() runs after all
     * of its descendants have been themed.
     */
    private static void applyRecursively(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup groupView = (ViewGroup) view;
            for (int i = 0; i < groupView.getChildCount(); ++i) {
                View childView = groupView.getChildAt(i);
                applyRecursively(childView);
            }
        }

        if (view instanceof Themeable) {
            ((Themeable) view).apply();
        }
    }

    public static void fadeInDelayed(final View view) {
        // Only a level of exactly 1 fades. After two enableTheming calls the level is 2 and views
        // appear without fading.
        if (themeLevel != 1) {
            return;
        }

        // The view is hidden at once, then after 333 ms it animates back to full opacity over 300
        // ms.
        view.setAlpha(0);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.animate().setDuration(300).alpha(1);
            }
        }, 333);
    }

    public static void applyToView(View view) {
        applyRecursively(view);
    }

    public static void enableTheming() {
        themeLevel++;
    }

    public static void applyBackgroundTheme(ViewGroup view) {
        Drawable backgroundDrawable = view.getBackground();

        String noFilterPageBgColor = PassportManager.getSdkSettings().getNoFilterPageBgColor();
        String noFilterPageBgColorDark = PassportManager.getSdkSettings().getNoFilterPageBgColorDark();

        // Only a solid ColorDrawable background is inspected. Any other background, or a blank
        // setting, leaves the view unchanged. Color.parseColor throws IllegalArgumentException if
        // a setting cannot be parsed.
        if (backgroundDrawable instanceof ColorDrawable) {
            int backgroundColor = ((ColorDrawable) backgroundDrawable).getColor();

            if (backgroundColor == Color.WHITE) {
                if (!PBUtils.isBlank(noFilterPageBgColor)) {
                    view.setBackgroundColor(Color.parseColor(noFilterPageBgColor));
                }
            } else if (backgroundColor == Color.parseColor("#F2191919") || backgroundColor == Color.parseColor("#191919")) {
                if (!PBUtils.isBlank(noFilterPageBgColorDark)) {
                    view.setBackgroundColor(Color.parseColor(noFilterPageBgColorDark));
                }
            }
        }
    }

    public static void disableTheming() {
        themeLevel = 0;
    }
}
