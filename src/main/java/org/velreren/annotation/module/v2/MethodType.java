package org.velreren.annotation.module.v2;

/**
 * How a module api method is called over the module bus: GET answers a value, SEND delivers a
 * bean (with an optional callback).
 */
public enum MethodType {
    GET,
    SEND
}
