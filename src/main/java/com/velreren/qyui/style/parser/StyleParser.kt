package com.velreren.qyui.style.parser

import com.velreren.qyui.style.AbsStyle

/**
 * Has no members; the type parameter ties each parser to one style class.
 */
abstract class StyleParser<T : AbsStyle<*>> {

}
