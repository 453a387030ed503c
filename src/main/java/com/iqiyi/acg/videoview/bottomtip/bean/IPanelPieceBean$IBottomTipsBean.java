package com.iqiyi.acg.videoview.bottomtip.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A bottom tip's data: getType picks the kind of tip, and getDuration is how long it stays shown.
 */
public interface IPanelPieceBean$IBottomTipsBean {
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
