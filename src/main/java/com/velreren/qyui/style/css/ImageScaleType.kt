/*
 * Converts a digit code into an ImageView.ScaleType: 0 is CENTER_CROP, 1 FIT_CENTER, 2
 * CENTER_INSIDE and 3 FIT_XY. Unlike the other styles here it is not Serializable, and
 * obtainParser returns one shared parser.
 */
package com.velreren.qyui.style.css

import android.widget.ImageView.ScaleType
import android.widget.ImageView.ScaleType.CENTER_CROP
import android.widget.ImageView.ScaleType.CENTER_INSIDE
import android.widget.ImageView.ScaleType.FIT_CENTER
import android.widget.ImageView.ScaleType.FIT_XY
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.util.concurrent.ConcurrentHashMap

class ImageScaleType : AbsStyle<ScaleType> {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    override fun parse(cssValueText: String): ScaleType? {
        var type: ScaleType
        // Any other text, such as "4", "fit_xy" or " 0" with a leading space, falls back to
        // CENTER_CROP. The result is therefore never null, and an unknown code looks the same as
        // "0".
        type = when (cssValueText) {
            "0" -> CENTER_CROP
            "1" -> FIT_CENTER
            "2" -> CENTER_INSIDE
            "3" -> FIT_XY
            else -> CENTER_CROP
        }
        return type
    }

    private class ImageScaleTypeParserHolder internal constructor() : StyleParser<ImageScaleType>() {
        companion object {
            val instance: ImageScaleTypeParserHolder = ImageScaleTypeParserHolder()
        }
    }

    companion object{
        private val POOL = ConcurrentHashMap<String, ImageScaleType>()

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ImageScaleTypeParserHolder.instance
        }
    }
}
