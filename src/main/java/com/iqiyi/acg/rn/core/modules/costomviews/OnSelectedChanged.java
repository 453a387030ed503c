/*
 * Declares an interface with no methods or constants.
 */
package com.iqiyi.acg.rn.core.modules.costomviews;

public interface OnSelectedChanged {
}
