/*
 * Enumerates the border line styles, with UNKNOWN as an extra entry.
 */
package com.velreren.qyui.style.unit

/**
 * 边框
 */
enum class Line {
    UNKNOWN,
    SOLID,
    DOTTED,
    DASHED
}
