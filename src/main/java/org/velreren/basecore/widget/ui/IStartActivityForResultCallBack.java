/*
 * Callback interface that receives an activity result with its request and result codes.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;

/**
 * Receives BasePermissionActivity's onActivityResult.
 */
public interface IStartActivityForResultCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
