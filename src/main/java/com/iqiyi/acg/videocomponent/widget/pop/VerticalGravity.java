/*
 * Source-retained annotation holding vertical gravity int constants 0 to 4: center, above, below,
 * edge alignments.
 */
package com.iqiyi.acg.videocomponent.widget.pop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerticalGravity {
    int CENTER = 0;
    int ABOVE = 1;
    int BELOW = 2;
    int ALIGN_TOP = 3;
    int ALIGN_BOTTOM = 4;
}
