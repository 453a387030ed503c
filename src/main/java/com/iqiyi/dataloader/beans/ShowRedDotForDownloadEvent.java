/*
 * Event object carrying one public string, item, passed to its constructor.
 */
package com.iqiyi.dataloader.beans;

/**
 * 下载的小红点事件
 */

public class ShowRedDotForDownloadEvent {
    public String item;
    public ShowRedDotForDownloadEvent(String item){
        this.item = item;
    }
}
