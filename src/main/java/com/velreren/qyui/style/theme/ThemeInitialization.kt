/*
 * Bundles the resource request, parser and fallback used to load a Theme, configured through the
 * nested Builder. Without setters, the request's request() returns null bytes, the parser is
 * ResThemeParser and the fallback is null. The getters read the builder's fields on each call, so
 * later setter calls on the same Builder are seen by an already built instance.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.res.AbsResRequest
import com.velreren.qyui.res.IResParser
import com.velreren.qyui.res.Res
import com.velreren.qyui.res.ResFallback

class ThemeInitialization(private var builder: Builder) {

    fun getRequest(): AbsResRequest<Theme>? {
        return builder.request
    }


    fun getParser(): IResParser<Theme>? {
        return builder.parser
    }


    fun getFallback(): ResFallback? {
        return builder.mFallback
    }


    class Builder {
        /**
         * Default request that returns null bytes for any Res.
         */
        internal var request: AbsResRequest<Theme>? = object : AbsResRequest<Theme>() {
            override fun request(res: Res<Theme>): ByteArray? {
                return null
            }
        }
        internal var parser: IResParser<Theme>? = ResThemeParser() //框架默认json解析
        internal var mFallback: ResFallback? = null

        /**
         * The request alone may be set to null; the parser and fallback setters take non-null
         * values.
         */
        fun setRequest(request: AbsResRequest<Theme>?): Builder {
            this.request = request
            return this
        }


        fun setParser(parser: IResParser<Theme>): Builder {
            this.parser = parser
            return this
        }


        fun setFallback(fallback: ResFallback): Builder {
            mFallback = fallback
            return this
        }


        fun build(): ThemeInitialization {
            return ThemeInitialization(this)
        }
    }
}
