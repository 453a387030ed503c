/*
 * Bundles one render's style set with its policy and a width and height, defaulting to DEFAULT and
 * WRAP_CONTENT.
 */
package com.velreren.qyui.style.render

import android.view.ViewGroup
import com.velreren.qyui.style.StyleSet

class RenderParams(
        val styleSet: StyleSet,
        val policy: RenderPolicy = RenderPolicy.DEFAULT,
        val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
)
