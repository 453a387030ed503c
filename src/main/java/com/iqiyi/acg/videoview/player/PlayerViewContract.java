/*
 * Contract a player view meets for its presenter: parent containers for panel, piecemeal and
 * mask-layer components, plus the view config and root view.
 */
package com.iqiyi.acg.videoview.player;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.mvp.BasePresenter;

public interface PlayerViewContract extends BasePresenter<PlayerView> {

    /**
     * 获取面板类组件的父容器
     */
    ViewGroup getAnchorPortraitControl();

    /**
     * 获取面板类组件的父容器
     */
    ViewGroup getAnchorLandscapeControl();

    /**
     * 获取非面板类组件的父容器
     */
    ViewGroup getAnchorPiecemealLayerAbove();

    /**
     * 获取非面板类组件的父容器
     */
    ViewGroup getAnchorPiecemealLayerBelow();

    /**
     * 获取遮罩层的父容器
     */
    ViewGroup getAnchorMaskLayerOverlying();

    VideoViewConfig getVideoViewConfig();

    View getQiyiVideoRootView();
}
