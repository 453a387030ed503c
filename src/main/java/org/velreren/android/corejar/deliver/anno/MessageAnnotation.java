package org.velreren.android.corejar.deliver.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a statistics bean with where it is delivered: the request URL its fields are appended to,
 * the message name that picks its shared parameters, and whether the values are URL-encoded.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageAnnotation {
    String requestUrl();

    String name() default "";

    boolean isEncode() default true;
}
