/*
 * Logging contract with debug and warning methods, each taking a tag and a message.
 */
package com.iqiyi.acg.init;

public interface Logger2 {

    void d(String tag, String message);

    void w(String tag, String message);
}
