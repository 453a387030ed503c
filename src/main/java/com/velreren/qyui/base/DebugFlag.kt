/*
 * Exposes a single debug switch that implementers answer on demand.
 */
package com.velreren.qyui.base

interface DebugFlag {
    fun isDebug(): Boolean;
}
