package com.iqiyi.acg.basewidget;

/**
 * The screen-size helpers of {@link DensityUtil} under the name some callers use.
 */
public class DensityUtils extends DensityUtil {
}
