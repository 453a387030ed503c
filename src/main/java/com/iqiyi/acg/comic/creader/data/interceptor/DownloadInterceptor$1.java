/*
 * Gson TypeToken that keeps the generic type ArrayList<ComicCatalogPictureDBean> available at
 * runtime for deserializing, holding a reference to the enclosing DownloadInterceptor.
 */
package com.iqiyi.acg.comic.creader.data.interceptor;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean;

import java.util.ArrayList;

class DownloadInterceptor$1 extends TypeToken<ArrayList<ComicCatalogPictureDBean>> {
    final /* synthetic */ DownloadInterceptor this$0;
    
    DownloadInterceptor$1(final DownloadInterceptor this$0) {
        this.this$0 = this$0;
    }
}
