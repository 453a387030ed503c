/*
 * Turns a style expression into a cached style object of type T and applies it to a style set. The
 * manager-aware parse picks a provider, hands off to the provider-level parse, registers change
 * observers for dynamic expressions, and then calls loadAttribute. The provider-level parse looks
 * in the subclass pool using a key made from the content and, for fixed themes, the provider name,
 * and calls newInstance when nothing is found.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.provider.StyleProviderManager

/**
 * @description: 属性解析基类
 */
abstract class AbsAttributeParser<T : AbsStyle<*>> {

    /*
     ** 解析主题表达式
     */
    fun parse(
        set: StyleSet?,
        manager: StyleProviderManager?,
        name: String,
        content: String
    ): T? {
        val style: T?
        if (manager != null) {
            // 解析属性
            style = parse(
                (if (set != null && set.isFixedTheme) set.themeName?.let { manager.getStyleProvider(it) }
                else null)
                    ?: manager.getCurrentStyleProvider(),
                name,
                content,
                set?.isFixedTheme
            )
            if (style != null && style.valid()) {
                //注册主题属性
                if (set != null && AbsStyle.isDynamic(content)
                    && set.isFixedTheme != true
                ) {
                    manager.registerStyleChangeObserver(style)
                    manager.registerStyleChangeObserver(set)
                }
            }
        } else {
            style = parse(null, name, content, set?.isFixedTheme)
        }
        // Only valid styles are loaded into the set.
        if (set != null && style != null && style.valid()) {
            loadAttribute(set, style)
        }
        return style
    }

    fun parse(
        styleProvider: StyleProvider?,
        name: String,
        content: String
    ): T? = parse(styleProvider, name, content, false)

    /*
     ** 解析主题表达式
     ** @param name 样式属性 eg widthRes paddingRes
     ** @param content 对应的值 一般带有表达式的，如：#FF0000&theme
     */
    fun parse(
        styleProvider: StyleProvider?,
        name: String,
        content: String,
        fixedTheme: Boolean?
    ): T? {
        var style: T? = null
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
            // If the pool is null, nothing is cached and every call creates a new instance.
            val pool = getPool() as MutableMap<String, T>?
            //生成key 值
            var key = content
            // For example, content "#FF0000&theme" with fixed provider "dark" gives the key
            // "#FF0000&theme&dark".
            if (styleProvider != null && !TextUtils.isEmpty(styleProvider.name) && true == fixedTheme) {
                key += "&" + styleProvider.name
            }
            style = pool?.get(key)
            if (style == null) {
                style = newInstance(name, content, styleProvider)
                // Invalid styles are not cached, so they are rebuilt on each call.
                if (style.valid()) {
                    pool?.set(key, style)
                }
            }
        }
        return style
    }

    /**
     * 加载属性
     *
     * @param styleSet
     * @param attribute
     */
    protected abstract fun loadAttribute(styleSet: StyleSet, attribute: T)

    protected abstract fun newInstance(
        name: String,
        content: String,
        styleProvider: StyleProvider?
    ): T

    protected abstract fun getPool(): Map<String, T>?
}
