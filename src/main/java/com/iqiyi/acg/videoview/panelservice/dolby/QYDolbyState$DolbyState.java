/*
 * Marker annotation with no members, kept only in source, so it leaves nothing in compiled
 * classes.
 */
package com.iqiyi.acg.videoview.panelservice.dolby;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QYDolbyState$DolbyState {

}
