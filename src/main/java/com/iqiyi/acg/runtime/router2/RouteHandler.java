/*
 * Single-method contract taking a context, page id and bundle, returning a boolean.
 */
package com.iqiyi.acg.runtime.router2;

import android.content.Context;
import android.os.Bundle;

public interface RouteHandler {
    boolean handleRoute(Context context, String pageId, Bundle bundle);
}
