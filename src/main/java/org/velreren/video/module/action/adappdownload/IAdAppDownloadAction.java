/*
 * Hexadecimal action codes for ad app download tasks, running from 0x1001 to 0x1011 and then
 * 0x1018 to 0x1019, each unique within the class. @Keep stops code shrinking from removing or
 * renaming the class, so its fields stay reachable by name.
 */
package org.velreren.video.module.action.adappdownload;

import android.support.annotation.Keep;

@Keep
public class IAdAppDownloadAction {
    public static final int ACTION_ADAPP_DOWNLOAD_START_TASK = 0x1001;//启动下载任务
    public static final int ACTION_ADAPP_DOWNLOAD_PAUSE_TASK = 0x1002;//暂停下载任务
    public static final int ACTION_ADAPP_DOWNLOAD_RESUME_TASK = 0x1003;//恢复下载任务
    public static final int ACTION_ADAPP_DOWNLOAD_DELETE_TASK = 0x1004;//清理下载任务
    public static final int ACTION_ADAPP_INSTALL = 0x1005;//安装
    public static final int ACTION_ADAPP_GET_ALLDATA_LIST = 0x1006;  //获取所有下载对象
    public static final int ACTION_ADAPP_GET_DATA = 0x1007;    //获取某个下载对象
    public static final int ACTION_ADAPP_DOWNLOAD_REGISTER_CALLBACK = 0x1008; //注册下载回调
    public static final int ACTION_ADAPP_DOWNLOAD_UNRIGISTER_CALLBACK = 0x1009; //解除注册下载回调
    public static final int ACTION_ADAPP_DOWNLOAD_START_TASK_WITH_MOBILE_HINT = 0x100A; //启动下载任务
    public static final int ACTION_ADAPP_DOWNLOAD_RESUME_TASK_WITH_MOBILE_HINT = 0x100B; //恢复下载任务
    public static final int ACTION_ADAPP_DOWNLOAD_UPDATE_DATA = 0x100C; //更新下载对象
    public static final int ACTION_ADAPP_DOWNLOAD_UPDATE_ALLDATA = 0x100D; //更新缓存列表
    public static final int ACTION_ADAPP_START_DOWNLOAD_WITH_TRANSPARENT_ACTIVITY = 0x100E;   //透明Activity启动下载
    public static final int ACTION_ADAPP_RESUME_DOWNLOAD_WITH_TRANSPARENT_ACTIVITY = 0x100F;  //透明Activity回复下载
    public static final int ACTION_SET_MOBILE = 0x1010;    //setMobile
    public static final int ACTION_GET_MOBILE = 0x1011;    //getMobile
    /**
     * The _NEW register and unregister codes sit at 0x1018 and 0x1019, past the unused 0x1012 to
     * 0x1017, while the older pair keeps 0x1008 and 0x1009. Since 0x1001 is 4097 in decimal, these
     * do not collide with the decimal 1001 range used elsewhere.
     */
    public static final int ACTION_ADAPP_DOWNLOAD_REGISTER_CALLBACK_NEW = 0x1018; //注册下载回调
    public static final int ACTION_ADAPP_DOWNLOAD_UNRIGISTER_CALLBACK_NEW = 0x1019; //解除注册下载回调
}
