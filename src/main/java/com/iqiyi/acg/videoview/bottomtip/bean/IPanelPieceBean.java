package com.iqiyi.acg.videoview.bottomtip.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Data of the pieces shown on the player's panels: bottom tips and center tips.
 */
public interface IPanelPieceBean {

    /**
     * A bottom tip's data: getType picks the kind of tip, and getDuration is how long it stays shown.
     */
    interface IBottomTipsBean {
        int getType();
        long getDuration();

        /**
         * Source-only marker for bottom tip type values; it declares no constants and nothing checks
         * it at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface BottomTipsType {
        }
    }

    /**
     * A center tip's data, told apart only by getType.
     */
    interface ICenterTipsBean {
        int getType();

        /**
         * Source-only marker for center tip type values; it lists no constants.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface CenterTipsType {
        }
    }
}
