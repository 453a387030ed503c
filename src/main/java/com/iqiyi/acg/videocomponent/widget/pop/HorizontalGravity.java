/*
 * Source-retained annotation holding horizontal gravity int constants 0 to 4: center, left, right,
 * edge alignments.
 */
package com.iqiyi.acg.videocomponent.widget.pop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalGravity {
    int CENTER = 0;
    int LEFT = 1;
    int RIGHT = 2;
    int ALIGN_LEFT = 3;
    int ALIGN_RIGHT = 4;
}
