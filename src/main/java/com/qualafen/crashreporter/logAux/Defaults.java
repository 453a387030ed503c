/*
 * Holds one shared, mutable status string that starts as "0".
 */
package com.qualafen.crashreporter.logAux;

public class Defaults {
    public static String status = "0";
}
