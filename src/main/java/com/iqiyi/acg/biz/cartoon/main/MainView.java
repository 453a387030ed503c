/*
 * Callbacks through which the presenter hands loaded data to the main screen. onFloatingAdLoaded
 * gets null when no ad loaded. onRedPacketAction's first argument carries a bean count, or null
 * from the cloud-config path.
 */
package com.iqiyi.acg.biz.cartoon.main;

import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.dataloader.beans.EventBean;

import java.util.List;

public interface MainView {
    void onCommunityFollowStatus(boolean hasNew, int num);
    void onEventReceived(EventBean eventBean);
    void onStarComicsLoaded(List<StarComicBean> starComics);
    void onReadHistoryLoaded(List<ReadHistoryBean> historyBeans);
    void onNewerBooksLoaded(List<StarComicBean> starComics);
    void onFloatingAdLoaded(ContainerHandler handler);
    void onRedPacketAction(String emoji, String taskTitle, String rewardTitle);
}
