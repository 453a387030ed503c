/*
 * Member-less annotation with SOURCE retention, so it is dropped at compile time and never visible
 * at runtime.
 */
package org.teldetix.video.image;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ScaleType$Scale_Type {
}
