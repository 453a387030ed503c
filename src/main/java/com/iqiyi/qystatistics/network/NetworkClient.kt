/*
 * Sends GET requests and string-body POST requests to a URL.
 */
package com.iqiyi.qystatistics.network

interface NetworkClient {

    fun get(url: String): NetworkResponse

    fun post(url: String, body: String): NetworkResponse
}
