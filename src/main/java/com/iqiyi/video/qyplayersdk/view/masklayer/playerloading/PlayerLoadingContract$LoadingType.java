/*
 * Annotation type with no members, kept only in source and dropped at compile time.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayerLoadingContract$LoadingType {
}
