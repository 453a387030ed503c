package com.velreren.qyui.style.theme

import com.velreren.qyui.res.ResCallback

class ThemeHolder {
    companion object

    private lateinit var resource: ThemeResource

    fun getResource(): ResCallback<*>? {
        // Throws if resource was never assigned, since it is lateinit.
        return resource.getResource()
    }

    class ThemeResource {
        fun getResource(): ResCallback<*>? {
            throw NullPointerException()
        }
    }
}
