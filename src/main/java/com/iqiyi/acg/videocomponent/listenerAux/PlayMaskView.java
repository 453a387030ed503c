/*
 * Mask layer over the player. Its owner sets the episode length, a status code or an error status
 * with text, and visibility, and registers a PlayMaskListener through setIPlayMaskView.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface PlayMaskView {
    void setCurrentEpisodeVideoLength(long currentEpisodeVideoLength);

    void setIPlayMaskView(PlayMaskListener listener);

    void setMaskStatu(int maskStatu);

    void setErrorMask(int status, String errorMsg);
    void setMaskVisible(boolean visible);

    int getMaskStatu();
}
