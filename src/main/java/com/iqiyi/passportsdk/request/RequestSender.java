/*
 * Contract for an object that takes a built HttpRequest2 and sends it.
 */
package com.iqiyi.passportsdk.request;

public interface RequestSender {
    <T> void request(HttpRequest2 request);
}
