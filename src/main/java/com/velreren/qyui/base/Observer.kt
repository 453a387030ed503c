package com.velreren.qyui.base

interface Observer<T> {
    /**
     * Called with the new value t whenever the observed value changes.
     */
    fun onChange(t: T)
}
