package com.velreren.qyui.style

class StyleSetContext {
    /**
     * Every member throws, so any StyleSet attached to this context fails on its first guarded
     * read.
     */
    val cssText: String? get() = throw NullPointerException()
    val timeStamp: Long get() = throw NullPointerException()

    fun ensureInit() {
        throw NullPointerException()
    }

    companion object
}
