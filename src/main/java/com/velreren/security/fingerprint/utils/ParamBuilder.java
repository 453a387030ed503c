package com.velreren.security.fingerprint.utils;

/**
 * A reusable text builder for request parameters of the fingerprint SDK, with its starting
 * capacity and the name of what it builds (FpStringUtils keeps one per thread).
 */
final class ParamBuilder {

    final StringBuilder builder;
    final String name;

    ParamBuilder(int capacity, String name) {
        this.builder = new StringBuilder(capacity);
        this.name = name;
    }
}
