/*
 * Runtime-retained annotation that attaches one int value to a method, so reflection can read it
 * while the program runs.
 */
package com.iqiyi.passportsdk.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseParam {
    int value();
}
