package com.iqiyi.acg.videoview.viewcomponent;

/**
 * Player内各组件可能会存在相互联系，也就是相互影响
 */
public interface IPlayerComponentClickListener {
    /**
     * clickEvent 用来判断不同的点击事件
     * @param clickEvent
     */
    void onPlayerComponentClicked(long clickEvent, Object info);
}
