/*
 * Empty package-private interface declaring no methods; BlockHandler implements it.
 */
package com.qualafen.crashreporter.core.monitor;

interface ProviderCallback {
}
