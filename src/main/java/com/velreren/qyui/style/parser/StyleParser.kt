/*
 * Base parser that builds, pools and applies any style type by reflection. The style class is read
 * lazily from the concrete parser's generic superclass, and from it come the constructor used by
 * newInstance and the StyleSet setter used by loadAttribute.
 */
package com.velreren.qyui.style.parser

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.provider.StyleProvider
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.util.concurrent.ConcurrentHashMap

/**
 * The type parameter ties each parser to one style class: a style is built through that class's
 * (name, cssValueText, lookup) constructor, pooled by the parser, and loaded into the StyleSet
 * property of that class's type.
 */
abstract class StyleParser<T : AbsStyle<*>> : AbsAttributeParser<T>() {

    private val mPool = ConcurrentHashMap<String, T>(16)

    @Suppress("UNCHECKED_CAST")
    private val styleClass: Class<T> by lazy {
        var type = javaClass.genericSuperclass
        var cls: Class<*> = javaClass
        // Walks up from the runtime class to the parameterized StyleParser supertype so deeper
        // subclasses still resolve T; for TouchPadding's ParserHolder the loop never runs and T is
        // TouchPadding.
        while (type !is ParameterizedType || (type.rawType as Class<*>) != StyleParser::class.java) {
            cls = cls.superclass
            type = cls.genericSuperclass
        }
        type.actualTypeArguments[0] as Class<T>
    }

    private val constructor: Constructor<T> by lazy {
        styleClass.getDeclaredConstructor(String::class.java, String::class.java, StyleLookup::class.java)
            .apply { isAccessible = true }
    }

    /**
     * First declared StyleSet method named set* taking exactly the style class; when none matches
     * this is null and loadAttribute does nothing.
     */
    private val setter: Method? by lazy {
        StyleSet::class.java.declaredMethods.firstOrNull {
            it.name.startsWith("set") && it.parameterTypes.size == 1 && it.parameterTypes[0] == styleClass
        }?.apply { isAccessible = true }
    }

    override fun newInstance(name: String, content: String, styleProvider: StyleProvider?): T {
        try {
            return constructor.newInstance(name, content, styleProvider)
        } catch (e: java.lang.reflect.InvocationTargetException) {
            // Rethrows what the style constructor itself threw rather than the reflection wrapper.
            throw e.targetException
        }
    }

    override fun loadAttribute(styleSet: StyleSet, attribute: T) {
        setter?.invoke(styleSet, attribute)
    }

    override fun getPool(): Map<String, T>? = mPool
}
