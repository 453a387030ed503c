package com.iqiyi.acg.march;

/**
 * The callback that callers hand to a call (enqueue): receives the response a component delivers
 * for the request, as ResultListener2 does.
 */
public interface MarchCallback extends ResultListener2 {
}
