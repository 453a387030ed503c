/*
 * Contract for turning an id and its text into a value.
 */
package com.velreren.qyui.res

/**
 * 资源解析器
 */
interface IResParser<V> {
    fun parse(id: String, result: String):V?
}
