/*
 * init has no body and no effect.
 */
package com.iqiyi.acg.runtime.tracking;

public class Stub
{
    public static void init() {
    }
}
