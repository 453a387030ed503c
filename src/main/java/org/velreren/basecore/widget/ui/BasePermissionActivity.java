/*
 * Activity base that runs runtime permission requests and routes their results to callbacks.
 * checkPermission handles one permission with a single-use callback and records the rationale
 * state beforehand. checkPermissions hands a whole batch to a single-use batch callback, and
 * registered observers hear every result. onRequestPermissionsResult notifies observers first,
 * then picks the single or batch callback by how many entries the result holds. Activity results
 * are forwarded to one optional callback.
 */
package org.velreren.basecore.widget.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.velreren.baselib.utils.app.ActivityResources;
import com.velreren.baselib.utils.app.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class BasePermissionActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /** 请求单个权限的回调 */
    private IPermissionCallBack mCallback;
    /** 请求前是否应显示权限说明(请求前的状态标志) */
    private boolean mShouldShowBeforeRequest;
    /** 权限请求的权限名 */
    private String mPermissionLastRequested;
    /** 请求多个权限的回调 */
    private IPermissionsCallBack mPermissionsCallback;
    /**
     * Observers notified of every permission result, in addition to the single-use callbacks. The
     * list is created on first registration.
     */
    private List<IPermissionsCallBack> mPermissionsResultCallBackList;
    private IStartActivityForResultCallBack mStartActivityForResultCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super for any request code, so the callback must filter the results it
        // cares about.
        if (mStartActivityForResultCallback != null) {
            mStartActivityForResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 权限检查
     *
     * @param permission  待检测的权限名
     * @param requestCode 请求码(业务使用)
     * @param callback    回调函数
     */
    public void checkPermission(String permission, int requestCode, IPermissionCallBack callback) {
        //android 10 后台获取定位权限
        String[] permissions = new String[1];
        permissions[0] = permission;
        // From Android 10, a fine or coarse location request also asks for background location, so
        // the array becomes, for example, [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) { // 包含定位权限的适配
                permissions = new String[2];
                permissions[0] = permission;
                permissions[1] = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
            }
        }

        // Only the permission passed in is checked. If it is already held, the callback runs at
        // once with the third argument false and no request is made.
        if (PermissionUtils.hasPermission(this, permission)) {
            callback.onRequestPermissionsResult(permission, true, false);
        } else {
            mCallback = callback;
            mPermissionLastRequested = permission;
            // The rationale state is captured before the dialog so it can be passed to
            // onNeverAskAgainChecked once the result arrives.
            mShouldShowBeforeRequest = ActivityCompat
                    .shouldShowRequestPermissionRationale(this,
                            mPermissionLastRequested);
            ActivityCompat.requestPermissions(BasePermissionActivity.this, permissions, requestCode);
        }
    }

    /**
     * 批量权限申请
     *
     * @param requestCode 请求码(业务使用)
     * @param permissions 权限名数组
     * @param callback    回调对象
     */
    public void checkPermissions(int requestCode, String[] permissions, IPermissionsCallBack callback) {
        // Replaces any pending batch callback. The request is made even if every permission is
        // already held.
        mPermissionsCallback = callback;
        ActivityCompat.requestPermissions(BasePermissionActivity.this, permissions, requestCode);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Falls back to ActivityResources when the framework returns no Resources.
        return (null != res) ? res : ActivityResources.getActivityResources(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Observers are notified before the emptiness check, so they also see cancelled requests
        // with empty arrays.
        dispatchPermissionResult(requestCode, permissions, grantResults);

        if (permissions.length <= 0 || grantResults.length <= 0) {//用户取消选择
            return;
        }

        // The branch follows the number of entries in the result, not which check method started
        // the request.
        if (permissions.length == 1) {// 单个权限询问
            //对于权限请求回调丢失的处理
            if (mCallback == null) {
                return;
            }
            //1.权限的选中结果
            boolean isGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            //2.权限是否被"以后不再询问"了
            boolean shouldAlwaysDeny = !ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);

            if (isGranted || !shouldAlwaysDeny) {//选中 或 未"以后不再询问"的拒绝
                mCallback.onRequestPermissionsResult(permissions[0], isGranted, true);
            } else {//"以后不再询问"的拒绝
                mCallback.onNeverAskAgainChecked(mShouldShowBeforeRequest, false);
            }
            // Cleared after delivery so that a later result cannot reach a stale callback.
            mCallback = null;
        } else {// 多个权限询问
            if (mPermissionsCallback == null) {
                return;
            }
            mPermissionsCallback.onRequestPermissionsResult(permissions, grantResults, requestCode);
            mPermissionsCallback = null;
        }
    }

    public void setStartActivityForResultCallback(IStartActivityForResultCallBack callback) {
        mStartActivityForResultCallback = callback;
    }

    public void registerPermissionsResultCallback(IPermissionsCallBack permissionsResultCallback) {
        if (mPermissionsResultCallBackList == null) {
            mPermissionsResultCallBackList = new ArrayList<>();
        }
        // Duplicates are kept, so a callback added twice is notified twice and needs two
        // unregister calls.
        mPermissionsResultCallBackList.add(permissionsResultCallback);
    }

    public void unregisterPermissionsResultCallback(IPermissionsCallBack permissionsResultCallback) {
        if (mPermissionsResultCallBackList != null) {
            mPermissionsResultCallBackList.remove(permissionsResultCallback);
        }
    }

    private void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionsResultCallBackList != null) {
            // Iterates over a copy so that callbacks may register or unregister during dispatch.
            // Null entries are skipped.
            for (IPermissionsCallBack callback : new ArrayList<>(mPermissionsResultCallBackList)) {
                if (callback != null) {
                    callback.onRequestPermissionsResult(permissions, grantResults, requestCode);
                }
            }
        }
    }
}
