/*
 * Marks fields with an optional string value that is empty by default; RUNTIME retention keeps it
 * readable by reflection while the app runs.
 */
package com.iqiyi.dataloader.apis;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Element {
    String value() default "";
}
