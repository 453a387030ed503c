package com.iqiyi.qystatistics.manager

import android.content.Context

/**
 * 事件上报接口
 *
 */
interface EventReporter {

    /**
     * 上报统计
     * @param context 上下文
     * @param type 类型
     * @param block 块
     * @param rseat 定位点
     * @param timestamp 时间
     * @param extra 额外参数
     * @param statId 统计id
     * @return 是否上报成功
     */
    fun report(context: Context?, type: String?, block: String?, rseat: String?,
               timestamp: String?, extra: String?, statId: String?): Boolean

    /**
     * 上报统计
     * @param context 上下文
     * @param type 类型
     * @param block 块
     * @param rseat 定位点
     * @param timestamp 时间
     * @param duration 时长
     * @param extra 额外参数
     * @param statId 统计id
     * @return 是否上报成功
     */
    fun reportWithDuration(context: Context?, type: String?, block: String?, rseat: String?,
                           timestamp: String?, duration: Long, extra: String?, statId: String?): Boolean
}
