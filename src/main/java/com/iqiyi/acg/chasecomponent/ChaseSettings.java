/*
 * Holds one process-wide static int named value, with no logic around it.
 */
package com.iqiyi.acg.chasecomponent;

public class ChaseSettings {
    public static int value;
}
