/*
 * Registers and unregisters observers of StyleLookup values.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.base.Observer

interface StyleObservable{
    fun addObserver(observer: Observer<StyleLookup>)
    fun removeObserver(observer: Observer<StyleLookup>)
}
