/*
 * Annotation retained only in source that marks int parameters as log levels.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel$LogLevelType {
}
