/*
 * Declares only the activity-bound start and resume downloads, under module
 * "adappdownload_same_process" with module id 0.
 */
package org.velreren.video.module.api.adappdownload;

import android.app.Activity;
import android.support.annotation.Keep;

import org.velreren.android.corejar.model.Game;
import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;

/**
 * Both method ids and parameter lists repeat 4106 and 4107 of IAdAppDownload. Here the Javadoc
 * forbids the literal string null rather than a null reference.
 */
@ModuleApi(id = 0, name = "adappdownload_same_process")
@Keep
public interface IAdAppDownloadSameProcess {
    /**
     * 开始下载,android 4,4以上可以传入，不能传入字符串null
     * @param url
     * @param game
     * @param block
     * @param activity
     */
    @Method(id = 4106, type = MethodType.SEND)
    void startDownloadTask(String url, Game game, String block, Activity activity);

    /**
     * 恢复下载,android 4,4以上可以传入，不能传入字符串null
     * @param exbean
     * @param block
     * @param activity
     */
    @Method(id = 4107, type = MethodType.SEND)
    void resumeDownloadTask(AdAppDownloadExBean exbean, String block, Activity activity);

}
