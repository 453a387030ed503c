/*
 * Exception handler that ignores every call, leaving only the logging.
 */
package com.velreren.qyui.clinic

class NoopExceptionHandler : ExceptionHandler2 {
    override fun handle(module: String, exception: Exception) {
    }
}
