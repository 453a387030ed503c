/*
 * Turns CSS class names into StyleSet objects, using one theme's raw style table, themeObj.
 * Entries are parsed lazily through ThemeParser, and each non-null result is stored into the Theme
 * with putStyle. A class string may hold several space-separated names; their "value" maps are
 * merged so that later names override earlier keys. visit parses every entry once, guarded by
 * hasVisitAll. Every lookup returns defLocal when parsing gives null.
 */
package com.velreren.qyui.style.theme

import android.text.TextUtils

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.ThemeParser

class ThemeContext constructor(val theme: Theme,
                               @Suppress("MemberVisibilityCanBePrivate")
                               private val themeObj: Map<String, *>,
                               private val themeParser: ThemeParser,
                               val timestamp: Long
                                ) {
    /**
     * Volatile so that a flag set by one thread is seen by the others.
     */
    @Volatile
    var hasVisitAll = false

    fun hasStyle(cssClassName:String?):Boolean{
        if (cssClassName == null) {
            return false
        }
        return themeObj.containsKey(cssClassName)
    }
    /**
     * Parses the entry's "value" submap under cssClassName; a null entry skips parsing and returns
     * defLocal.
     */
    private fun visitStyleSet(cssClassName: String, value: Map<String, *>?, defLocal: StyleSet?): StyleSet? {
        val visitValue = (value?.get("value") as MutableMap<String, *>?);
        val styleSet = value?.let {
            themeParser.parseJsonStyleSet(theme, cssClassName, visitValue);//查询不到时，使用默认样式
        }
        styleSet?.let {
            theme.putStyle(it)
        }
        return styleSet ?: defLocal;
    }


    /**
     * Example: with "btn primary", btn = {value:{color:red,size:12}} and primary =
     * {value:{color:blue}}, the result is {color:blue,size:12}. Double spaces give empty pieces,
     * which are skipped; unknown names add nothing.
     */
    private fun mergeCssValueMap(cssClassName: String): HashMap<String, Any?> {
        val nameArr: List<String> = cssClassName.split(" ");
        val css2Map = HashMap<String, Any?>()
        if (TextUtils.isEmpty(cssClassName)) {
            return css2Map
        }
        nameArr.forEach {
            if (TextUtils.isEmpty(it)) {
                return@forEach
            }
            //获取样式表对应设置
            val valMap = themeObj[it] as Map<*, *>?
            //获取设置中value字段
            valMap?.let { it["value"] as Map<*, *>? }?.forEach {
                css2Map[it.key as String] = it.value;
            }
        }
        return css2Map;
    }

    /**
     * Inline styleMap entries override the merged class values. The key is cssClassName plus
     * styleMap.hashCode(): "btn" with hash 42 becomes "btn42", so different inline maps get
     * separate parsed sets.
     */
    fun visitStyleSet(styleMap: Map<String, Any?>, cssClassName: String, themeName: String?, defLocal: StyleSet?): StyleSet? {
        if (styleMap.isEmpty()) {
            // With no inline entries, the plain class lookup is used and its key stays the class
            // string itself.
            return visitStyleSet(cssClassName, themeName, defLocal)
        }
        val css2Map = mergeCssValueMap(cssClassName)
        styleMap.forEach {
            css2Map[it.key] = it.value;
        }
        val classObjHashCode = styleMap.hashCode()
        val defKey: String = cssClassName + classObjHashCode
        val styleSet = themeParser.parseJsonStyleSet(theme, themeName, defKey, css2Map);//查询不到时，使用默认样式
        styleSet?.let {
            theme.putStyle(it)
        }
        return styleSet ?: defLocal;
    }



    /**
     * 获取样式表设置后，解析， 并将解析结果缓存..
     */
    fun visitStyleSet(cssClassName: String, themeName: String?, defLocal: StyleSet?): StyleSet? {

        // The full class string, spaces included, is the key the parsed set is stored under.
        val mergeMap = mergeCssValueMap(cssClassName);

        val styleSet = themeParser.parseJsonStyleSet(theme, themeName, cssClassName, mergeMap);//查询不到时，使用默认样式
        styleSet?.let {
            theme.putStyle(it)
        }
        return styleSet ?: defLocal;
    }

    override fun toString(): String {
        return "ThemeContext(themeSize=${themeObj.size} hasVisitAll=$hasVisitAll)"
    }

    /**
     * Parses every entry with the entry-map overload, passing no default.
     */
    internal fun visit() {
        if (hasVisitAll) {
            return
        }
        hasVisitAll = true
        themeObj.forEach {
            visitStyleSet(it.key, it.value as Map<String, *>, null)

        }
    }
}
