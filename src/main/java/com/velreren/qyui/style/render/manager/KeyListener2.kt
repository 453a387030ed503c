/*
 * Callback interface that receives the name of a key that changed.
 */
package com.velreren.qyui.style.render.manager

interface KeyListener2<V> {
    fun onKeyChanged(key: String)
}
