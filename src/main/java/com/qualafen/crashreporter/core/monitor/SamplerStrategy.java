/*
 * Empty public interface declaring no methods; the sampler strategy classes implement it.
 */
package com.qualafen.crashreporter.core.monitor;

public interface SamplerStrategy {
}
