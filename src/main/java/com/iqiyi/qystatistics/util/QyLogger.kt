package com.iqiyi.qystatistics.util

import android.util.Log
import com.iqiyi.qystatistics.QyStatistics
import com.iqiyi.qystatistics.manager.Logger2

/**
 * QYStatistics 内部日志工具（单例）
 *
 * 封装内部日志委托机制，提供统一的日志输出接口。
 */
internal object QyLogger : Logger2 {

    /**
     * 日志委托实例
     *
     * 如果为 null，则输出到 Android Logcat。
     */
    private var delegate: Logger2? = null

    /**
     * 输出普通日志消息
     *
     * @param tag 日志标签
     * @param logs 要输出的日志内容，可变参数
     *
     * 实现逻辑：
     * 1. 如果设置了外部委托，转发给外部实现
     * 2. 否则，检查统计功能是否启用
     * 3. 如果未启用，直接返回（不输出日志）
     * 4. 输出到 Logcat（INFO 级别）
     */
    override fun logMessage(tag: String, vararg logs: Any) {
        delegate?.logMessage(tag, *logs) ?: run {
            if (!QyStatistics.isEnabled()) return
            val message = logs.joinToString("")
            if (message.isNotEmpty()) {
                Log.i("QYStatistics", message)
            }
        }
    }

    /**
     * 输出异常日志
     *
     * @param tag 日志标签
     * @param e 要记录的异常对象
     *
     * 实现逻辑：
     * 1. 如果设置了外部委托，转发给外部实现
     * 2. 否则，检查统计功能是否启用
     * 3. 如果未启用，直接返回（不输出日志）
     * 4. 输出异常信息到 Logcat（ERROR 级别）
     * 5. 打印堆栈跟踪
     */
    override fun log(tag: String, e: Throwable) {
        delegate?.log(tag, e) ?: run {
            if (!QyStatistics.isEnabled()) return
            val message = e.message ?: e.toString()
            if (message.isNotEmpty()) {
                Log.e(tag, message)
            }
            e.printStackTrace()
        }
    }

    /**
     * 便捷方法：输出错误日志
     *
     * @param e 异常对象
     *
     * 等价于：log("QYStatistics", e)
     */
    fun logError(e: Throwable) {
        log("QYStatistics", e)
    }
}
