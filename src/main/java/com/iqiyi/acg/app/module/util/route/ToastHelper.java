/*
 * Opens the comic detail screen for `aid` through `ComicRouter.startDetail`; appending `""` turns
 * a null `aid` into the string `"null"`.
 */
package com.iqiyi.acg.app.module.util.route;

import android.content.Context;

import com.iqiyi.acg.biz.cartoon.utils.ComicRouter;

public class ToastHelper {
    public static void show(Context context, String aid) {
        ComicRouter.startDetail(context, aid + "");
    }
}
