/*
 * Single-method callback that receives a MarchResponse for a request.
 */
package com.iqiyi.acg.march;

import com.iqiyi.acg.march.bean.MarchResponse;

public interface ResultListener2 {
    void onResult(MarchResponse result);
}
