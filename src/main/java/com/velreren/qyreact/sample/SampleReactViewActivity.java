/*
 * Stacks two React views, each running its own bundle from assets, in a vertical LinearLayout.
 * Both views are created only when QYReactChecker accepts both parameter sets; otherwise the
 * layout is set empty. The activity lifecycle is mirrored onto the views: resume calls onShown,
 * pause calls onHidden and destroy calls onDestroy, each for both views. Incoming events are
 * routed by comparing the module name with each view's unique ID.
 */
package com.velreren.qyreact.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.EventAwareListener;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.utils.QYReactChecker;

public class SampleReactViewActivity extends FragmentActivity implements EventAwareListener {

    private QYReactView mReactView1;
    private QYReactView mReactView2;

    @Override
    public void handleEvent(String module, ReadableMap data, Promise promise) {
        // The module string identifies which view sent the event, so each branch is meant for one
        // view's events; both branches are empty.
        if (mReactView1.getUniqueID().equals(module)) {

        } else if (mReactView2.getUniqueID().equals(module)) {

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        HostParamsParcel arguments1 = new HostParamsParcel.Builder()
                .bizId(QYReactConstants.KEY_GAMELIVE)
                .bundlePath("assets://game.bundle")
                .componentName("rn_gamelive")
                .build();
        HostParamsParcel arguments2 = new HostParamsParcel.Builder()
                .bizId(QYReactConstants.KEY_COMIC)
                .bundlePath("assets://comic.bundle")
                .componentName("rncomic")
                .build();
        // Both checks must pass, because the lifecycle methods test only mReactView1 before
        // calling both views, so creating just one view would break that pairing.
        if (QYReactChecker.isEnable(this, arguments1) && QYReactChecker.isEnable(this, arguments2)) {
            mReactView1 = new QYReactView(this);
            mReactView2 = new QYReactView(this);
            mReactView1.setReactArguments(arguments1);
            mReactView2.setReactArguments(arguments2);

            // Height 800 is in pixels, since LayoutParams takes raw pixel sizes, so the on-screen
            // height varies with screen density.
            layout.addView(mReactView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
            layout.addView(mReactView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
        }
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // views exist only when both bundles passed the check
        if (mReactView1 != null) {
            mReactView1.onDestroy();
            mReactView2.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactView1 != null) {
            mReactView1.onHidden();
            mReactView2.onHidden();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactView1 != null) {
            mReactView1.onShown();
            mReactView2.onShown();
        }
    }
}
