/*
 * Declares no methods; ApiFactory only checks whether a logger has been set.
 */
package com.iqiyi.acg.api;

public interface Logger {
}
