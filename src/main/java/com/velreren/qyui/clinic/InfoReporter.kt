/*
 * Receives a diagnostic object tagged with the reporting module's name.
 */
package com.velreren.qyui.clinic

interface InfoReporter {
    fun logInfo(module: String, info: Any)

}
