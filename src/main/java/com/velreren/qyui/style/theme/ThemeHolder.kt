/*
 * Wraps a lateinit ThemeResource that must be assigned before getResource, which only forwards to
 * that resource's getResource.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.res.Res

class ThemeHolder {
    companion object

    private lateinit var resource: ThemeResource

    fun getResource(): Res<*>? {
        return resource.getResource()
    }

    class ThemeResource {
        fun getResource(): Res<*>? {
            throw NullPointerException()
        }
    }
}
