/*
 * Source-retained annotation with no members; it has no runtime effect.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QYAdPosition$AdPosition {
}
