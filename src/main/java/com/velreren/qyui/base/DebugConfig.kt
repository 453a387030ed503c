package com.velreren.qyui.base

/**
 * 配置是否debug
 */
interface DebugConfig {

    /**
     * 获取debug
     *
     * @return
     */
    fun isDebug(): Boolean
}
