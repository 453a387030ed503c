/*
 * Empty annotation that is kept only in source; the compiler drops it.
 */
package org.teldetix.video.ui.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ILandRightPanelListener$LandRightPanelState {
}
