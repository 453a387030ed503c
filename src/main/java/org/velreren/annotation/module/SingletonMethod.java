package org.velreren.annotation.module;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the static method that hands out a module's instance; value says whether the instance is
 * made lazily, registerSubscriber whether it also subscribes to events.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingletonMethod {
    boolean value() default true;

    boolean registerSubscriber() default false;
}
