/*
 * Base for the player's tip bars: each subclass binds one layout view, renders a typed bean in
 * show, reacts in hide, and reports taps through the Callback2 handed to setListener2. The base
 * itself only tracks a visible flag, which reset and release clear.
 */
package com.iqiyi.acg.playertips2;

import android.support.annotation.Nullable;
import android.view.View;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean.IBottomTipsBean;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 播放器播放提示栏
 */
public abstract class BaseTip<B> {

    protected boolean visible = false;
    protected View view;

    public BaseTip(View view) {
        this.view = view;
        // Runs during construction, before subclass constructors assign their own fields, so
        // initViews sees those fields still unset.
        initViews(this.view);
    }

    /**
     * 提示栏初始化
     */
    protected abstract void initViews(View view);

    /**
     * 提示栏状态重置
     */
    public void reset() {
        visible = false;
    }

    /**
     * 设置监听器
     */
    public void setListener2(Callback2 callback2) {
    }

    /**
     * 提示栏释放: the tip is no longer shown; subclasses stop their animations here
     */
    public void release() {
        visible = false;
    }

    public abstract void show(B bean);

    public abstract void hide(B bean);

    /**
     * 接收Tips显示状态更改请求的接口
     */
    public interface Callback2 {
        void onClose();

        void onTipAction(IBottomTipsBean tipsBean);

        void onBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callBack);

        void onRetry();
    }
}
