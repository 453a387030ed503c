/*
 * Holds no fields, so the object's type is its entire message.
 */
package com.iqiyi.dataloader.beans;

/**
 * 显示下载设置页面Event
 */

public class ShowMobileDownloadConfigEvent {
    public ShowMobileDownloadConfigEvent(){

    }
}
