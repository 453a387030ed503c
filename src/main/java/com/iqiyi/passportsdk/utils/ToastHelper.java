/*
 * Thin wrappers that show a default toast through ToastUtils, from either plain text or a string
 * resource id.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;
import android.support.annotation.StringRes;

import org.velreren.basecore.widget.ToastUtils;

public class ToastHelper {
    public static void showToast(Context context, String content){
        ToastUtils.defaultToast(context, content);
    }
    public static void showToast(Context context, @StringRes int contentId){
        ToastUtils.defaultToast(context, contentId);
    }
}
