/*
 * Element-free annotation with SOURCE retention, so it never reaches class files.
 */
package com.iqiyi.video.qyplayersdk.cupid.deliver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdPingbackModel$AdPingbackType {
}
