/*
 * Holds one process-wide DebugConfig in the companion object, whose default always reports false;
 * getDebugConfig returns it and isDebug5 returns true only when its isDebug() does.
 */
package com.velreren.qyui.style

class GlobalConfig {
    companion object {
        private var debugConfig: com.velreren.qyui.base.DebugConfig = object : com.velreren.qyui.base.DebugConfig {
            override fun isDebug(): Boolean = false
        }

        fun getDebugConfig(): com.velreren.qyui.base.DebugConfig {
            return debugConfig
        }
        fun isDebug5():Boolean{
            return getDebugConfig()?.isDebug()==true
        }

    }

}
