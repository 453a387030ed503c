/*
 * Sends GET and form POST requests over HttpURLConnection and wraps the result in a
 * NetworkResponse. Each call checks the URL and builds a connection through createConnection,
 * which uses the system proxy, fixed timeouts, and no caching or redirect following. For POST it
 * writes the body, then parseResponse connects and reads the status and body. A failure along the
 * way is logged and leaves the response null. Each request method passes its result through
 * ProxyUtil.orDefaultResult, and the connection is disconnected in finally.
 */
package com.iqiyi.qystatistics.network.http

import com.iqiyi.qystatistics.network.NetworkClient
import com.iqiyi.qystatistics.network.NetworkResponse
import com.iqiyi.qystatistics.util.IoUtils
import com.iqiyi.qystatistics.util.ProxyUtil
import com.iqiyi.qystatistics.util.QyLogger
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.Proxy
import java.net.URL

class HttpNetworkClient : NetworkClient {

    private fun normalizeUrl(url: String): String? {
        val trimmed = url.trim()
        if (trimmed.isBlank()) return null
        return if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) trimmed else null
    }

    override fun get(url: String): NetworkResponse {
        // A rejected URL skips networking and goes straight to the ProxyUtil fallback.
        val normalizedUrl = normalizeUrl(url) ?: return ProxyUtil.orDefaultResult(null)
        var response: NetworkResponse? = null
        var connection: HttpURLConnection? = null
        try {
            connection = createConnection(normalizedUrl)
            if (connection != null) {
                response = parseResponse(connection)
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
        } finally {
            connection?.disconnect()
        }
        return ProxyUtil.orDefaultResult(response)
    }

    override fun post(url: String, body: String): NetworkResponse {
        val normalizedUrl = normalizeUrl(url) ?: return ProxyUtil.orDefaultResult(null)
        var response: NetworkResponse? = null
        var connection: HttpURLConnection? = null
        try {
            connection = createConnection(normalizedUrl)
            // The response is read only if the body was written; a false from writeBody leaves the
            // response null.
            if (writeBody(connection, body)) {
                response = parseResponse(connection)
            }
        } catch (e: Exception) {
            QyLogger.logError(e)
        } finally {
            connection?.disconnect()
        }
        return ProxyUtil.orDefaultResult(response)
    }

    /**
     * Method and headers are set before outputStream is opened, because HttpURLConnection rejects
     * request changes once it has connected.
     */
    private fun writeBody(connection: HttpURLConnection?, postData: String): Boolean {
        if (connection == null) return false
        var output: DataOutputStream? = null
        return try {
            // The body is sent as form-urlencoded UTF-8.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            connection.requestMethod = "POST"
            connection.doOutput = true
            output = DataOutputStream(connection.outputStream)
            output.write(postData.toByteArray(Charsets.UTF_8))
            output.flush()
            true
        } catch (e: IOException) {
            QyLogger.logError(e)
            false
        } finally {
            IoUtils.closeQuietly(output)
        }
    }

    companion object {

        private fun createConnection(urlPath: String): HttpURLConnection? {
            // Empty or malformed paths yield null, which the callers treat as no response.
            if (urlPath.isEmpty()) {
                return null
            }
            val url = try {
                URL(urlPath)
            } catch (e: MalformedURLException) {
                QyLogger.logError(e)
                return null
            }
            var connection: HttpURLConnection? = null
            try {
                // Uses the system proxy when ProxyUtil reports one, otherwise a direct
                // openConnection.
                val proxy: Proxy? = ProxyUtil.getSystemProxy()
                connection = (if (proxy == null) {
                    url.openConnection()
                } else {
                    url.openConnection(proxy)
                }) as HttpURLConnection
            } catch (e: Exception) {
                QyLogger.logError(e)
            }
            if (connection == null) return null
            connection.readTimeout = 15000    // 将读取超时设置为15秒
            connection.connectTimeout = 15000    // 将连接超时设置为15秒
            connection.useCaches = false
            // Redirects are not followed, so a 302 reaches parseResponse and is reported with its
            // Location header.
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("Cache-Control", "no-cache")
            return connection
        }

        private fun parseResponse(connection: HttpURLConnection?): NetworkResponse? {
            if (connection == null) return null
            try {
                // A failed connect is only logged; the IOException from reading the response below
                // then yields null.
                connection.connect()
            } catch (e: IOException) {
                QyLogger.logError(e)
            }
            return try {
                val responseCode = connection.responseCode
                // HttpURLConnection's inputStream throws for error statuses such as 404, so those
                // end in the catch and return null rather than a response carrying that code.
                val result = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192).use { reader ->
                    reader.lineSequence().joinToString(separator = "\n")
                }
                // A redirect carries its target instead of the body
                val message = if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    connection.getHeaderField("Location")
                } else {
                    result
                }
                NetworkResponse(responseCode, message)
            } catch (e: IOException) {
                QyLogger.logError(e)
                null
            }
        }
    }
}
