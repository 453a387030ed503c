/*
 * Holds the process-wide default cooperation type, fixed to SELF.
 */
package com.iqiyi.video.qyplayersdk.assist;

public final class CooperationDefaults {

    public static final CooperationType defaultType = CooperationType.SELF;

}
