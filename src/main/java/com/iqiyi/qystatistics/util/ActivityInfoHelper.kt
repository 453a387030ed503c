package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.aux.ActivityInfo2
import com.iqiyi.qystatistics.manager.IdentityManager

/**
 * Activity 信息辅助器
 */
internal object ActivityInfoHelper {

    /**
     * 创建 Activity 信息并保存
     *
     * @param context 上下文
     * @param packageName 包名
     * @param activityName Activity 名称
     * @return [ActivityInfo2] Activity 信息对象
     */
    fun createActivityInfo(context: Context, packageName: String, activityName: String): ActivityInfo2 {
        val activityInfo = ActivityInfo2(
            activityName = activityName,
            packageName = packageName,
            sid = IdentityManager.getPackageId(context, packageName),
            sidTime = IdentityManager.getPackageValue(context, packageName)
        )
        saveActivityInfo(context, packageName, activityInfo)
        return activityInfo
    }

    /**
     * 保存 Activity 信息到存储
     *
     * @param context 上下文
     * @param packageName 包名
     * @param activityInfo Activity 信息对象
     * @return [ActivityInfo2] 保存后的 Activity 信息对象
     */
    fun saveActivityInfo(
        context: Context,
        packageName: String,
        activityInfo: ActivityInfo2
    ): ActivityInfo2 {
        ActivityStore.saveActivityName(context, activityInfo.activityName, packageName)
        ActivityStore.saveSid(context, activityInfo.sid, packageName)
        ActivityStore.saveSidTime(context, activityInfo.sidTime, packageName)
        ActivityStore.saveDuration(context, activityInfo.duration, packageName)
        return activityInfo
    }

    /**
     * 记录 Activity 持续时间
     *
     * @param context 上下文
     * @param activityName Activity 名称
     * @param packageName 包名
     * @param duration 持续时间
     */
    fun recordActivityDuration(
        context: Context,
        activityName: String,
        packageName: String,
        duration: Long
    ) {
        if (activityName.isEmpty()) {
            ActivityStore.saveDuration(context, duration, packageName)
        } else {
            val oldActivityName = ActivityStore.getActivityName(context, packageName)
            if (oldActivityName == activityName) {
                ActivityStore.saveDuration(context, duration, packageName)
            } else {
                createActivityInfo(context, packageName, activityName)
            }
        }
    }
}
