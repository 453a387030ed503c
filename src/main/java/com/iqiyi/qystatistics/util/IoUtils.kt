package com.iqiyi.qystatistics.util

import java.io.Closeable

internal object IoUtils {

    /**
     * Closes without throwing; a failure is only logged.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            QyLogger.logError(e)
        }
    }
}
