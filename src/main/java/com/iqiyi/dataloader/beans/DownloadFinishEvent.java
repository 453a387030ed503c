/*
 * An event object carrying the DownloadItem whose download finished.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.download.DownloadItem;

public class DownloadFinishEvent {
   public  DownloadItem item;

    public DownloadFinishEvent(DownloadItem item) {
        this.item = item;
    }
}
