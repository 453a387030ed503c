package com.iqiyi.ares;

/** Marker for response codes. */
public interface ResponseCode {
}
