/*
 * Declares a shake guide for an ad container that takes parameters, tracks display time, reports
 * shake, twist or click, and has lifecycle steps.
 */
package org.velreren.basecore.widget.shakeguide

import android.view.ViewGroup

interface ShakeGuide {
    interface ShakeGuideCallback {
        fun onShake()
        fun onTwist()
        fun onClick()
    }

    fun setAdContainer(rootView: ViewGroup)
    fun setParameters(parameters: Map<String, Any>?)
    fun getParameters(): Map<String, Any>?
    fun updateTime(showed: Int)
    fun isShowed(): Boolean
    fun setShakeCallback(callback: ShakeGuideCallback)
    fun resume()
    fun pause()
    fun dismiss()
    fun destroy()
}
