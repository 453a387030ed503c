/*
 * Source-retention marker for int video-resource-mode parameters; it is discarded at compile time.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QYVideoResourceMode$VideoResourceMode {
}
