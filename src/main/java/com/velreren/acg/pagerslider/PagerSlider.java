/*
 * Adds slide-to-close to an activity by moving the decor view's first child into a SliderPanel and
 * putting that panel in its place. A SlideColorListener is set on the panel, and the caller gets
 * back the panel's default SliderInterface.
 */
package com.velreren.acg.pagerslider;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.acg.pagerslider.model.SliderConfig;
import com.velreren.acg.pagerslider.model.SliderInterface;
import com.velreren.acg.pagerslider.widget.SliderPanel;

public final class PagerSlider {

    @NonNull
    public static SliderInterface attach(@NonNull Activity activity) {
        // Passing -1 for both colors makes SlideColorListener.hasColors false, so the status bar
        // color is left alone.
        return attachWithColors(activity, -1, -1);
    }

    @NonNull
    public static SliderInterface attachWithColors(@NonNull Activity activity,
                                     @ColorInt int from, @ColorInt int to) {
        SliderPanel sliderPanel = createPanel(activity, null);
        sliderPanel.setOnPanelSlideListener(new SlideColorListener(activity, from, to));
        return sliderPanel.getDefaultInterface();
    }

    @NonNull
    private static SliderPanel createPanel(@NonNull Activity activity,
                                           @NonNull SliderConfig slideableUI) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The first decor child is the view that gets wrapped, and the panel takes its index 0.
        final View decorChild = decor.getChildAt(0);
        // The child must leave the decor before the addView below, because Android will not add a
        // view that still has a parent.
        decor.removeViewAt(0);
        SliderPanel slidLayout = new SliderPanel(activity, decorChild, slideableUI);
        slidLayout.setId(R.id.slidable_panel);
        decorChild.setId(R.id.slidable_content);
        slidLayout.addView(decorChild);
        decor.addView(slidLayout, 0);
        return slidLayout;
    }
}
