/*
 * Contract for applying render parameters to a view of type V.
 */
package com.velreren.qyui.style.render

interface IViewStyleSetRender<V> {
    fun render(view: V, params: RenderParams)
}
