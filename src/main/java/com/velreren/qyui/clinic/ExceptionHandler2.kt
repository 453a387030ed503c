/*
 * Receives an exception tagged with the module that reported it.
 */
package com.velreren.qyui.clinic

interface ExceptionHandler2 {
    fun handle(module: String, exception: Exception)
}
