package com.iqiyi.acg.communitycomponent.album.widget;

/**
 *描述：feed操作监听
 */
public interface AlbumFeedActionListener {
    /**
     * 拖动监听
     */
    void onItemMoved(int fromPos, int targetPos);

    /**
     * 侧滑监听
     */
    void onItemSwiped(int position);
}
