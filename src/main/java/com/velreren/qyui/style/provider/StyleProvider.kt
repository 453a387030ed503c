/*
 * Named style lookup backed by a concurrent cache of parsed styles, filled lazily by an optional
 * StyleProviderContext. getStyle serves cached entries first and otherwise asks the context to
 * parse the key, which writes the result back through putStyle; checkInit makes the context parse
 * every entry at once.
 */
package com.velreren.qyui.style.provider

import android.support.annotation.Keep
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.util.Logger2
import java.util.concurrent.ConcurrentHashMap

@Keep
class StyleProvider constructor(val name: String) : StyleLookup {
    private val mStylePool = ConcurrentHashMap<String, AbsStyle<*>>()
    internal var styleProviderContext: StyleProviderContext? = null
    companion object {
        const val TAG = "StyleProvider"
    }

    fun checkInit() {
        val providerContext: StyleProviderContext? = styleProviderContext
        if (providerContext != null) {
            providerContext.initialize()
        }

        Logger2.debug(TAG,name,"  ", mStylePool.size)

    }

    override fun getStyle(styleKey: String): AbsStyle<*>? {
        var style: AbsStyle<*>? = mStylePool[styleKey]
        val context: StyleProviderContext? = styleProviderContext
        if (style != null) {
            context?.isReady()
        }else{
            // On a cache miss the context parses the raw entry and caches it via putStyle; with no
            // context set, a miss returns null.
            style = context?.findStyle(styleKey)
        }
        return style
    }

    fun putStyle(styleKey: String, style: AbsStyle<*>) {
        mStylePool.put(styleKey, style)
    }

    override fun toString(): String {
        return "StyleProvider(name='$name', size=${mStylePool.size},context=$styleProviderContext)"
    }


}
