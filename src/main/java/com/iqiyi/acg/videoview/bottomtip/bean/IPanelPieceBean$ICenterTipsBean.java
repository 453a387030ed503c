package com.iqiyi.acg.videoview.bottomtip.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A center tip's data, told apart only by getType.
 */
public interface IPanelPieceBean$ICenterTipsBean {
    int getType();

    /**
     * Source-only marker for center tip type values; it lists no constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CenterTipsType {
    }
}
