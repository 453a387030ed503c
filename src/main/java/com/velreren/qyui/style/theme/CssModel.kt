/*
 * Holds a result code, -1 until set, and an optional data map.
 */
package com.velreren.qyui.style.theme

import android.support.annotation.Keep

@Keep
class CssModel {

    @Keep
    var code: Int = -1

    @Keep
    var data: Map<String, Any>? = null

}
