package org.velreren.android.analytics.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public String field of a statistics model as a pingback parameter: name is its key,
 * nullable whether an empty value is still sent, variable whether the field is cleared when the
 * model is released.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StatisticsField {
    String name();

    boolean nullable() default true;

    boolean variable() default true;
}
