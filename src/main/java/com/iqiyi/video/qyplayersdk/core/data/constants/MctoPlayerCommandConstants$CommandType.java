/*
 * Declares an empty marker annotation that is kept only in source and dropped at compile time.
 */
package com.iqiyi.video.qyplayersdk.core.data.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MctoPlayerCommandConstants$CommandType {
}
