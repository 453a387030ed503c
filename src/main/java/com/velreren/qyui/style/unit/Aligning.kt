package com.velreren.qyui.style.unit

/**
 * 文字基于容器的对齐方式
 */
enum class Aligning {
    //水平
    LEFT, RIGHT, CENTER,

    //垂直
    TOP, BOTTOM
}
