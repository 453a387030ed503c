/*
 * Wraps one reader page item as the request passed along the interceptor chain; toString prints it
 * under the label mData.
 */
package com.iqiyi.acg.comic.creader.data;

import android.support.annotation.NonNull;

import com.iqiyi.dataloader.beans.ReaderItemData;

public class ReaderDataRequest {
    public final ReaderItemData item;

    public ReaderDataRequest(@NonNull ReaderItemData item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "ReaderDataRequest{" +
                "mData=" + item +
                '}';
    }
}
