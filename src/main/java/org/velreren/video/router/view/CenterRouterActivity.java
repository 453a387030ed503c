/*
 * One-shot activity with no UI that rewrites a qycenter link into an iqiyi link, hands it to
 * ActivityRouter and finishes.
 */
package org.velreren.video.router.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.utils.RouterLog;

public class CenterRouterActivity extends FragmentActivity {

    //路由的Activity，将 qycenter 链接转换为 iqiyi 链接后再路由
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String target = getIntent().getDataString();
            if (uri.getScheme().equals("qycenter") && "qiyi.video.center".equals(uri.getHost())) {
                target = target.replaceFirst("qycenter", "iqiyi").replace("qiyi.video.center/", "");
            }
            ActivityRouter.getInstance().start(this, target);
        }
        // Finishes whether or not the intent carried data.
        finish();
        RouterLog.e("CenterRouterActivity onCreate....");
    }
}
