/*
 * Contract for the mask layers drawn over the player. A layer is picked by an int layer type and
 * shown in a parent view group or in a given container. It can then be hidden or shown, given
 * custom views, and finally removed, dismissed or released. Only method signatures are declared
 * here, with no state of its own.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

/**
 * 描述：将盖住播放器的遮罩归并为一类，统一进行配置的验证等<br/>
 * 注意：<br/>
 * 1.遮罩层适用的场景（1）盖住播放器（2）在动画或者外围壳效果中，遮罩层会置于顶层（3）对于遮罩层的尺寸变化需要做对应处理（如全屏幕第二次点击）<br/>
 * 2.专用于播放器的遮罩层管理工具<br/>
 */
public interface MaskLayerManager {

    void reset();

    void showLayer(int layerType, ViewGroup parent, boolean isLandOrientation,
                   MaskLayerListener listener,
                   MaskLayerMarker marker);


    void showLayerInContainer(int layerType,
                              boolean show, ViewGroup parent,
                              RelativeLayout container);

    /**
     * 暴露基础的Config激活接口，但不暴露各个单独的接口
     */
    void setConfig(QYPlayerMaskLayerConfig config);


    /**
     * Targets one layer type at an int position, whereas setVisible acts on the mask layer as a
     * whole.
     */
    void setLayerVisibility(boolean visible, int layerType, int position);


    /**
     * 显示或隐藏MaskLayer
     */
    void setVisible(boolean visible);


    boolean isShowing();

    /**
     * 移除当前层级
     */
    void dismiss();


    void addCustomViewOnMaskLayer(int index, View view, RelativeLayout.LayoutParams params);


    int getCurrentLayer();

    void removeLayer(int layerType);

    void release();

    void addLayerView(int layerType, int visibility,
                      View view, RelativeLayout.LayoutParams params);

    void setLayerType(int layerType);
}
