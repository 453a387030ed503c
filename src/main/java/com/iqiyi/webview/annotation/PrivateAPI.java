package com.iqiyi.webview.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member as internal to the web view SDK, not for callers outside it.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PrivateAPI {
}
