/*
 * Declares the loading dialogs and toasts a comment publishing flow shows, with each dialog's show
 * method paired with a dismiss method that takes no arguments.
 */
package org.velreren.video.module.action.commentpublish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

//相关toast提示：临时loading框、发表中（上传图片时长比较长）loading框、
//成功提示框（右上角成功提示）、失败提示框（右上角失败提示）
public interface ICommentTips {
	void showSmallLoadingDialog(Context ctx, String message);

	void dismissSmallDialog();

	/**
	 * Unlike the small dialog, this one needs an Activity rather than any Context and accepts a
	 * listener for dismissal.
	 */
	void showVerLoadingDialog(Activity ctx, String message, DialogInterface.OnDismissListener dismissListener);

	void dismissVerLoadingDialog();

	void showBigSuccessImageToast(Context ctx, CharSequence message);

	void showBigFailedImageToast(Context ctx, CharSequence message);

	//just a simple toast
	void showDefault(@NonNull Context ctx, String message);

	void showDefault(Context ctx, CharSequence message, int duration);
}
