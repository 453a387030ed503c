/*
 * Receives LogHub's info messages through i and its error messages through e.
 */
package com.velreren.qytraffic.log;

public interface LogListener
{
    void i(String feature, String tag, String message);

    void e(String feature, String tag, String message);
}
