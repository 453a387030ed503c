/*
 * Builds the info reporter and exception handler that ClinicReporter calls.
 */
package com.velreren.qyui.clinic

interface ReporterFactory {
    fun createInfoReporter(): InfoReporter
    fun createExceptionHandler(): ExceptionHandler2
}
