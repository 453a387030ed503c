package org.velreren.android.pingback.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a pingback contract: its name, URL path, the common parameter set attached to it and
 * its send flags. The models built from a contract carry the same values.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PingbackContract {
    String name();

    String url();

    Class<?> defaultParamClazz() default Void.class;

    boolean guarantee() default false;
}
