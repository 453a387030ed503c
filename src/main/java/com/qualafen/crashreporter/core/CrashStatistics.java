/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.qualafen.crashreporter.core;

public class CrashStatistics {
}
