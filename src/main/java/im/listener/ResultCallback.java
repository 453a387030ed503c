/*
 * Generic success/error callback; both paths also receive an Android Context.
 */
package im.listener;

import android.content.Context;

/**
 * 定义统一的result返回接口
 */
public interface ResultCallback<Result> {
    void onResult(Context context, Result result);

    void onError(Context context, String error);
}
