package com.velreren.qyui.app

import com.velreren.qyui.style.GlobalConfig

/**
 * Whether the style engine runs in debug mode, as the global debug config says.
 */
object DebugSwitch {
    @JvmStatic
    fun isDebug(): Boolean = GlobalConfig.getDebugConfig().isDebug()
}
