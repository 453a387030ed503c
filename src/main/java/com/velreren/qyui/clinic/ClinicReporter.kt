/*
 * Central error reporting: each call logs through Logger2 first, then forwards to a reporter or
 * handler that the factory builds fresh for that call. The default factory returns no-op
 * implementations, so with it only the logging takes effect.
 */
package com.velreren.qyui.clinic

import com.velreren.qyui.util.Logger2

object ClinicReporter {

    private var reporter: ReporterFactory = object : ReporterFactory {
        override fun createInfoReporter(): InfoReporter {
            return NoopInfoReporter()
        }

        override fun createExceptionHandler(): ExceptionHandler2 {
            return NoopExceptionHandler()
        }
    }

    fun reportInfo(module: String, info: Any) {
        Logger2.error(module, info)
        reporter.createInfoReporter().logInfo(module, info)
    }

    fun reportException(module: String, exception: Exception) {
        Logger2.errorWithThrowable(module, exception)
        reporter.createExceptionHandler().handle(module, exception)
    }
}
