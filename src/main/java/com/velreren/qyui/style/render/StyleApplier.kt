/*
 * Single entry point that applies RenderParams styling to a view.
 */
package com.velreren.qyui.style.render

interface StyleApplier<V> {
    /**
     * 应用样式
     */
    fun apply(v: V, params: RenderParams)
}
