/*
 * Contract for producing a signature string from input and secret.
 */
package com.iqiyi.qystatistics.manager

interface Signer {
    fun sign(input: String, secret: String): String
}
