/*
 * Hands a Runnable to an implementer, which decides where it runs.
 */
package com.velreren.qyui.base

interface Executor2 {
    fun post(runnable: Runnable)
}
