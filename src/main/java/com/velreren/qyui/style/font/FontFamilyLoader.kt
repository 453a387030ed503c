/*
 * Loads a Typeface for a font family name from the app's assets and keeps it in a map, so later
 * calls for the same family reuse the cached object.
 */
package com.velreren.qyui.style.font

import android.content.Context
import android.graphics.Typeface
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.util.Logger2
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads typefaces from the "fonts" asset folder and caches them by font family.
 */
object FontFamilyLoader {
    /**
     * Created on the first successful load, so it is null until then.
     */
    private var typefaceCache: ConcurrentHashMap<String, Typeface>? = null

    fun loadTypeface(context: Context, fontFamily: String): Typeface? {
        try {
            // A cached family is returned without touching the assets.
            var tf =
                if (null == typefaceCache) null else typefaceCache!![fontFamily]
            if (tf != null) {
                return tf
            }
            // The family name maps to a path under the fonts folder, so "abc" becomes
            // "fonts/abc.ttf" with the platform's file separator.
            tf = Typeface.createFromAsset(
                context.assets,
                "fonts" + File.separator + fontFamily + ".ttf"
            )
            if (tf != null) {
                if (null == typefaceCache) {
                    typefaceCache = ConcurrentHashMap()
                }
                typefaceCache!![fontFamily] = tf
            }
            return tf
        } catch (ex: Exception) {
            // When AppConfig.isDebug4() is true the exception propagates; otherwise it is logged
            // under the tag "CardFontFamily" and null is returned, and because a failed family is
            // not cached, the next call tries again.
            if (AppConfig.isDebug4()) throw ex else Logger2.errorWithThrowable(
                "CardFontFamily",
                ex
            )
        }
        return null
    }
}
