/*
 * Fluent builder for ArrowPopWindow. Callers get an ArrowPopWindowBuilder from
 * createArrowPopWindow, chain setters that only record values, then call build to create the
 * window and copy those values onto it. Zero values, and a non-positive bottom margin, count as
 * unset and are not copied, so the window keeps its own defaults.
 */
package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.View;

public class PopWindowBuilder {


    Context context;
    View contentView;


    /**
     * build copies these two values unconditionally: outside touches on and no dimming.
     */
    boolean clickable = true;
    int layoutId = 0;
    float bgAlpha = 1.0f;

    int arrowUpResId = 0;
    int arrowDownResId = 0;

    int animationStyle = 0;

    int aniUp = 0;
    int aniDown = 0;

    int marginBottomNavi = 0;
    View anchorView;

    public static ArrowPopWindowBuilder createArrowPopWindow(Context context) {
        return new ArrowPopWindowBuilder(context);
    }



    /**
     * The setters return this subclass type, so a chain keeps access to build.
     */
    public static class ArrowPopWindowBuilder extends PopWindowBuilder {

        public ArrowPopWindowBuilder(Context context) {
            this.context = context;
        }


        public ArrowPopWindowBuilder setOutsideTouchable(boolean clickable) {
            this.clickable = clickable;
            return  this;
        }


        public ArrowPopWindowBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public ArrowPopWindowBuilder setArrowDownDrawable(int resId) {
            this.arrowDownResId = resId;
            return this;
        }

        public ArrowPopWindowBuilder setArrowUpDrawable(int resId) {
            this.arrowUpResId = resId;
            return this;
        }






        public ArrowPopWindowBuilder setBgAlpha(float bgAlpha) {
            this.bgAlpha = bgAlpha;
            return this;
        }

        /**
         * Applied at build time, but showAtAnchor sets its own style on every show, which replaces
         * this value.
         */
        public ArrowPopWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public ArrowPopWindowBuilder setAnimatinUpStyle(@StyleRes int aniUp) {
            this.aniUp = aniUp;
            return this;
        }

        public ArrowPopWindowBuilder setAnimatinDownStyle(@StyleRes int aniDown) {
            this.aniDown = aniDown;
            return this;
        }

        public ArrowPopWindowBuilder setMarginBottomNavi(int marginBottomNavi) {
            this.marginBottomNavi = marginBottomNavi;
            return this;
        }


        /**
         * Each call creates a new window from the current values, so one builder can produce
         * several windows. The window has no arrow views yet at this point, so the arrow ids are
         * only stored on it.
         */
        public ArrowPopWindow  build() {
            ArrowPopWindow window = new ArrowPopWindow(context);
            window.setOutsideTouchable(clickable);
            window.setBgAlpha(bgAlpha);
            window.setContentView(contentView);
            if (arrowDownResId != 0) {
                window.setArrowDownDrawable(arrowDownResId);
            }
            if (arrowUpResId != 0) {
                window.setArrowUpDrawable(arrowUpResId);
            }

            if (animationStyle != 0) {
                window.setAnimationStyle(animationStyle);
            }

            if (aniUp != 0) {
                window.setAnimatinUpStyle(aniUp);
            }

            if (aniDown != 0) {
                window.setAnimatinDownStyle(aniDown);
            }

            // Only a positive margin is copied; zero or a negative value leaves the window at its
            // default of 0.
            if (marginBottomNavi > 0 ) {
                window.setMarginBottomNavi(marginBottomNavi);
            }

            return  window;
        }
    }








    /**
     * Private, so a plain PopWindowBuilder cannot be created. The nested ArrowPopWindowBuilder can
     * still call it because it is declared inside this class.
     */
    private PopWindowBuilder(){

    }
}
