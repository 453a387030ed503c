package org.velreren.annotation.module;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module implementation: its name on the module bus, the api interface it serves, whether
 * it is a v2 module, and the process it lives in (empty: the main process).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Module {
    String value();

    Class<?> api() default Object.class;

    boolean v2() default false;

    String process() default "";
}
