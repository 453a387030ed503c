/*
 * Mutable data bean for one mini-program entry, stored through the BaseData contract with appKey
 * as its ID. toString renders every field on one line.
 */
package org.velreren.video.module.mymain.exbean;

import org.velreren.basecore.dbcache.BaseData;

/**
 * <p>描述：小程序相关bean</p>
 */
public class LittleProgram implements BaseData {
    public String appKey;
    public String appName;
    public String appDesc;
    public String photoAddr;
    public String circularAddr;
    public String minSwanVersion;
    //字符类型，区分小程序是否收藏：“Active”收藏，“Inactive”未收藏, "done"完成圆角
    public String status;
    //字符类型，小程序来源，服务器返回数据，‘Known’ 官方，‘unknown’ 第三方
    public String appSource;
    public long visit_time;//收藏时间
    public int toSyncAdd;//是否需要同步到服务器 表示需要同步
    public int toSyncDelete;//是否需要同步到服务器（删除）

    /**
     * The ID is appKey itself, so entries with equal appKeys share an identity, and a null appKey
     * gives a null ID.
     */
    @Override
    public String getID() {
        return appKey;
    }

    @Override
    public String toString() {
        // Numeric fields are also wrapped in single quotes; for example, a visit_time of 0 prints
        // as visit_time='0'.
        return "LittleProgram{" +
                "appKey='" + appKey + '\'' +
                ", appName='" + appName + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", photoAddr='" + photoAddr + '\'' +
                ", circularAddr='" + circularAddr + '\'' +
                ", minSwanVersion='" + minSwanVersion + '\'' +
                ", status='" + status + '\'' +
                ", appSource='" + appSource + '\'' +
                ", visit_time='" + visit_time + '\'' +
                ", toSyncAdd='" + toSyncAdd + '\'' +
                ", toSyncDelete='" + toSyncDelete + '\'' +
                '}';
    }
}
