/*
 * Holds one shared center-tips bean whose only behavior is reporting type 103.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

public class CenterTipsConstants {
    public static final IPanelPieceBean.ICenterTipsBean DEFAULT_CENTER_TIPS = new IPanelPieceBean.ICenterTipsBean() {
        @Override
        public int getType() {
            return 103;
        }
    };
}
