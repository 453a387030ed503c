/*
 * Contract for a routable component: it takes calls, returns whether it handled them, and exposes
 * a name and version.
 */
package com.iqiyi.acg.march.component;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.bean.MarchRequest;

public interface MarchComponent {
    @Deprecated
    boolean onCall(MarchRequest request);

    boolean onCall(MarchRequest request, Context context, String action, Bundle params);

    String getName();

    long getVersion();
}
