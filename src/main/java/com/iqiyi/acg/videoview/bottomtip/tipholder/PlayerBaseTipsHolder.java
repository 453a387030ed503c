/*
 * Base class for bottom tip holders, each of which wraps one view and draws one bean type into it.
 * The constructor stores the view and immediately calls initWidgets, so subclasses look up their
 * child views there. renderWith draws a bean and updateView refreshes it. setEventHandler wires
 * user actions to a TipsEventListener and does nothing unless a subclass overrides it.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 播放器公共的bottom tips holder
 */
public abstract class PlayerBaseTipsHolder<B> {
    /**
     * Only a subclass sets this to true; resetHasShowTrySeeOperation is what clears it.
     */
    protected boolean tipContentHasShow = false; //试看操作提示UI是否已经显示
    protected View mContentView;

    public PlayerBaseTipsHolder(View holderView) {
        mContentView = holderView;
        // This runs before the subclass constructor body and its field initializers. Subclass
        // fields assigned here must therefore have no initializer of their own, and fields that
        // the subclass constructor assigns are still null at this point.
        initWidgets(holderView);
    }

    protected abstract void initWidgets(View holderView);

    public void setEventHandler(TipsEventListener eventListener) {

    }

    /**
     * 清理数据
     */
    public void resetHasShowTrySeeOperation() {
        tipContentHasShow = false;
    }

    /**
     * 绑定数据
     */
    public abstract void renderWith(B model);

    /**
     * 更新数据
     */
    public abstract void updateView(B tipBean);

    public View getContentView() {
        return mContentView;
    }

    public interface TipsEventListener {

        /**
         * Bottom Tips 关闭按钮事件
         */
        void onCloseClick();

        /**
         * Bottom Tips文字可点击事件
         * @param bottomTipsBean 数据携带实体
         */
        void onBottomTipsAction(IPanelPieceBean.IBottomTipsBean bottomTipsBean);

        /**
         * 销毁播放器
         */
        void destroyVideoPlayer();

        /**
         * 请求内容购买信息
         */
        void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> callBack);
    }
}
