/*
 * Holds an HTTP status code and message; only code 200 counts as success, and a null message reads
 * as empty.
 */
package com.iqiyi.qystatistics.network

class NetworkResponse(private val code: Int, private val message: String?) {

    val isSuccess: Boolean
        get() = code == 200

    val messageText: String
        get() = message ?: ""

    override fun toString(): String {
        return "NetworkResponse(code=$code, message='$messageText')"
    }
}
