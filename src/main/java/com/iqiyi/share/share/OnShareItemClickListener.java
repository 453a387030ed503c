/*
 * Callback with the tapped share item, its position and hosting Dialog.
 */
package com.iqiyi.share.share;

import android.app.Dialog;

import io.reactivex.annotations.NonNull;

public interface OnShareItemClickListener {
    void onShareItemClick(@NonNull ShareItem item, int position, Dialog dialog);
}
