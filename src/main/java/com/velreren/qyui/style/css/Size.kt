/*
 * Base for size-valued styles: turns css text into a Sizing with Sizing.obtain and exposes its
 * size as a Float or an Int.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable

abstract class Size(name: String, cssValueText: String, styleRef: StyleLookup?) : AbsStyle<Sizing>(name, cssValueText, styleRef), Serializable {
    val size: Float
        get() = attribute.size

    /**
     * toInt truncates toward zero, so 12.7 gives 12 and -1.5 gives -1.
     */
    val sizeInt: Int
        get() = attribute.size.toInt()

    override fun parse(cssValueText: String): Sizing {
        return Sizing.obtain(cssValueText)
    }
}
