package com.iqiyi.video.qyplayersdk.view.masklayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 遮罩所处的前后位置
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MaskLayerPosition$LayerPosition {

}
