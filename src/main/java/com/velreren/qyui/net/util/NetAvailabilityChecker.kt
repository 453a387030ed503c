package com.velreren.qyui.net.util

import android.content.Context

/**
 * Tells whether the device has a usable network connection.
 */
interface NetAvailabilityChecker {
    fun isNetAvailable(context: Context): Boolean
}
