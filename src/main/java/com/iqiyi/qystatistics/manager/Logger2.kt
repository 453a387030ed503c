package com.iqiyi.qystatistics.manager

import java.io.IOException

/**
 * 日志输出接口
 */
interface Logger2 {

    /**
     * 输出message
     * @param message 日志内容
     * @param args 不定参数
     */
    @Throws(IOException::class)
    fun logMessage(message: String, vararg args: Any)

    /**
     * 输出error
     * @param message 日志描述
     * @param t [Throwable]
     */
    fun log(message: String, t: Throwable)
}
