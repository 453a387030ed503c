/*
 * Reads the JVM-wide HTTP proxy system properties into a java.net.Proxy. It also supplies a
 * fallback NetworkResponse with code -1 when no response exists.
 */
package com.iqiyi.qystatistics.util

import com.iqiyi.qystatistics.network.NetworkResponse
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * 网络代理工具
 * 提供获取系统代理配置和处理网络响应默认值的工具方法
 */
internal object ProxyUtil {

    /**
     * 未设置或无法解析时的代理端口
     */
    private const val PROXY_PORT = -1

    /**
     * 获取系统代理
     *
     * @return [Proxy] 系统代理对象，如果未设置则返回 null
     */
    fun getSystemProxy(): Proxy? {
        val proxyHost = System.getProperty("http.proxyHost") ?: ""
        val proxyPort = try {
            // A missing or non-numeric port falls back to PROXY_PORT, so "abc" becomes -1 and the
            // check below rejects it.
            System.getProperty("http.proxyPort")?.toInt() ?: PROXY_PORT
        } catch (e: NumberFormatException) {
            PROXY_PORT
        }
        // Both a non-empty host and a positive port are required; a host with port 0 yields null.
        return if (proxyHost.isNotEmpty() && proxyPort > 0) {
            Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyHost, proxyPort))
        } else null
    }

    /**
     * 获取网络响应结果，如果为空则返回默认错误结果
     *
     * @param result [NetworkResponse] 网络响应对象
     * @return [NetworkResponse] 网络响应对象
     */
    fun orDefaultResult(result: NetworkResponse?): NetworkResponse =
        result ?: NetworkResponse(-1, "Network Failed!")
}
