/*
 * Builds random decimal numbers with a chosen digit count from one shared SecureRandom.
 */
package com.iqiyi.qystatistics.util

import java.security.SecureRandom

/**
 * 随机ID生成工具
 */
internal object RandomIdGenerator {

    /**
     * 安全随机数生成器实例
     */
    private val random = SecureRandom()

    /**
     * 生成指定长度的随机数字ID
     *
     * @param length 生成ID的长度
     * @return 返回生成的随机数字ID
     */
    fun generateNumericId(length: Int): Long {
        // 从1到9的随机数
        var id = (1 + random.nextInt(9)).toLong()

        // The first digit is 1 to 9, so the result has exactly length digits; for example, length
        // 3 gives 100 to 999. A length of 0 or less still gives one digit.
        for (i in 0 until length - 1) {
            // 将当前id乘以10并加上0到9的随机数
            id = id * 10 + random.nextInt(10).toLong()
        }

        // 返回生成的随机数字ID
        return id
    }
}
