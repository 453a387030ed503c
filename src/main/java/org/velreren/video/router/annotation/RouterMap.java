package org.velreren.video.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a screen with the router address that opens it (value, "iqiyi://router/...") and the
 * registry ids ("biz_sub" pairs) that lead to it. The router's generated tables
 * (RouterTableInitializer*) list what these marks say.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterMap {
    String value();

    String[] registry() default {};
}
