/*
 * Gson TypeToken that keeps the generic type ArrayList<ComicReaderTempPictureBean> available at
 * runtime, tied to an enclosing DownloadInterceptor.
 */
package com.iqiyi.acg.comic.creader.data.interceptor;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DownloadInterceptor$2 extends TypeToken<ArrayList<ComicReaderTempPictureBean>> {
    final /* synthetic */ DownloadInterceptor this$0;

    DownloadInterceptor$2(final DownloadInterceptor this$0) {
        this.this$0 = this$0;
    }
}
