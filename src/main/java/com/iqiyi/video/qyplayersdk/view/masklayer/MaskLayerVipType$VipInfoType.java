/*
 * Source-retained annotation with no members, used only as a compile-time marker.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MaskLayerVipType$VipInfoType
{
}
