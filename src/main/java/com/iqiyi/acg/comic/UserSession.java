/*
 * Describes a session that reports its user id and can be released.
 */
package com.iqiyi.acg.comic;

public interface UserSession {
    String getUserId();
    void release();
}
