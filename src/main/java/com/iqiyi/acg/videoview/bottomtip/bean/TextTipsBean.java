/*
 * Bottom tip that supplies only a text string; implementers still choose the type.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

public interface TextTipsBean extends IPanelPieceBean.IBottomTipsBean {
    String getText();
}
