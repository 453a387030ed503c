/*
 * Marker annotation retained only at source level, declaring no members.
 */
package org.teldetix.video.mode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VipContentType$TipContentType {
}
