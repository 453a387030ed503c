package com.velreren.qyui.style

import android.support.annotation.Keep
import com.velreren.qyui.base.Observer
import com.velreren.qyui.style.css.CssMarker
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable

abstract class AbsStyle<T>// 语法校验

constructor(var name: String, private val mCssValueText: String, private var mStyleProvider: StyleLookup?) : CssMarker, Serializable, Observer<StyleLookup> {

    private var attributeInternal: T? = null

    init {
        if (!TypeConverter2.isEmpty(mCssValueText)) {
            // A value starting with "$" names a style in the provider, and its attribute is copied
            // instead of parsed.
            attributeInternal = if (isProviderReference(mCssValueText)) {

                (if (mStyleProvider != null) mStyleProvider!!.getStyle(mCssValueText.trim()) else null)?.let {
                    it.attribute as T
                } ?: kotlin.run {
                    // A missing provider or an unknown reference fails construction with
                    // StyleParserException.
                    throw StyleParserException(describe())
                }
            } else {
                // Empty text skips parsing entirely, leaving the attribute null so valid() returns
                // false.
                parse(mCssValueText.trim())
            }
        }
    }


    private fun setAttribute(t: T?) {
        attributeInternal = t
    }

    protected abstract fun parse(cssValueText: String): T?

    open fun getCssName(): String {
        return name
    }

    /**
     * @return 返回解析后的数据结构.
     */
    // Throws NullPointerException when parsing produced null or the text was empty; check
    // valid() first.
    val attribute: T
        get() = attributeInternal!!

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val style = o as AbsStyle<*>
        // Equality uses name, raw text and attribute, so two references that resolve alike stay
        // apart (each is its own provider observer).
        return name == style.name && mCssValueText == style.mCssValueText && attributeInternal == style.attributeInternal
    }

    override fun hashCode(): Int {

        var result = name.hashCode()
        // Hashes name and raw text, which never change, so the hash stays put when a provider
        // change replaces the attribute.
        result = 31 * result + mCssValueText.hashCode()
        return result
    }

    override fun toString(): String {
        return ("AbsStyle{"
                + "name='" + name + '\''
                + ", mAttribute=" + attributeInternal
                + ", mCssValueText='" + mCssValueText + '\''
                + '}')
    }

    open fun valid(): Boolean {
        return attributeInternal != null
    }

    private fun describe(): String {
        return "name:$name cannot get value:$mCssValueText from provider:$mStyleProvider"
    }

    override fun onChange(t: StyleLookup) {
        mStyleProvider = t

        // The lookup here uses the trimmed text, like the constructor.
        val att = if (mStyleProvider != null) mStyleProvider!!.getStyle(mCssValueText.trim()) else null
        // When the new provider lacks the reference, the previous attribute is kept.
        if (null != att) {
            setAttribute(att.attribute as T?)
        }
    }

    @Keep
    class StyleParserException(s: String?) : IllegalArgumentException(s)

    companion object {
        /**
         * A provider reference follows the current style provider, so it changes with the theme.
         */
        fun isDynamic(cssValueText: String): Boolean = isProviderReference(cssValueText.trim())

        fun isProviderReference(cssValueText: String): Boolean {
            // "$" marks a reference to another style rather than a literal value.
            return cssValueText.startsWith("$")
        }
    }

}
