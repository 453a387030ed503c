package org.velreren.android.analytics.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public String getter of a statistics provider whose value goes into the statistics
 * bundle under name, when enabled.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StatisticsGetter {
    String name();

    boolean enabled() default true;
}
