package com.velreren.qyui.style.unit

/**
 * @Description // 文字装饰线
 */
enum class Decoration {
    /**
     * NONE means no decoration line is drawn.
     */
    NONE,
    // 下划线
    UNDERLINE,
    // 中划线
    THROUGHLINE,
    // 上划线
    OVERLINE
}
