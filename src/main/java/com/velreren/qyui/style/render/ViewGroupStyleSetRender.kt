/*
 * Adds no behavior; ViewGroup views get only ViewStyleSetRender's inherited styling.
 */
package com.velreren.qyui.style.render

import android.view.ViewGroup

open class ViewGroupStyleSetRender<V : ViewGroup> : ViewStyleSetRender<V>()
