package com.velreren.qyui.clinic.report

import com.velreren.qyui.clinic.ClinicReporter

/**
 * Reports a style engine failure under a module name: exceptions go to the exception handler,
 * anything else is reported as info.
 */
object ErrorReporter {
    @JvmStatic
    fun report(module: String, info: Any) {
        if (info is Exception) {
            ClinicReporter.reportException(module, info)
        } else {
            ClinicReporter.reportInfo(module, info)
        }
    }
}
