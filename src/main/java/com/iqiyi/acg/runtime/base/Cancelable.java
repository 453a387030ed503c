/*
 * Lets an outside caller stop an object's work with one call.
 */
package com.iqiyi.acg.runtime.base;

/**
 * 可以被外界取消的对象
 */
public interface Cancelable {
    void cancel();
}
