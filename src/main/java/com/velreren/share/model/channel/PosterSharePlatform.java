/*
 * Opens the poster screen for a bean whose share bundle has a non-blank "post_img" value, passing
 * the bean to SharePosterActivity under "bean" inside a "bundle" extra.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.SharePosterActivity;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class PosterSharePlatform extends SharePlatform {

    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {
        Bundle bundle = shareBean.getShareBundle();
        if (bundle != null) {
            // A missing bundle fails the check, which sends SharePlatform.share down its failure
            // path.
            return !ShareUtils.isBlank(bundle.getString("post_img"));
        } else {
            return false;
        }
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        //判断startActivity的条件
        if (context instanceof Activity) {
            // With a context that is not an Activity nothing happens: no screen opens and no
            // result is reported.
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, SharePosterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
        }
    }

}
