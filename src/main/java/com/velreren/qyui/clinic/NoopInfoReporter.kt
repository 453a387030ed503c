/*
 * Info reporter that discards every call, leaving only the logging.
 */
package com.velreren.qyui.clinic

class NoopInfoReporter : InfoReporter {
    override fun logInfo(module: String, info: Any) {
    }
}
