/*
 * Empty annotation kept only in source, so it has no runtime effect.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TipType$Tip_Type {
}
