/*
 * Shows a loading screen while the dynamic router refreshes its remote scheme data, then retries
 * resolving a route named by a registry id and its JSON, both passed as intent extras. If either
 * extra is empty the activity just finishes. When the refresh succeeds and RouteControlCenter
 * resolves a QYIntent, the activity finishes and starts that intent; otherwise it shows the error
 * view. Tapping the error view repeats the same fetch with the stored key and JSON.
 */
package org.velreren.video.router.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.component.router.R;

import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.exception.RouteNotFoundException;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouteControlCenter;
import org.velreren.video.router.utils.APMUtils;
import org.velreren.video.router.utils.IntentUtils;
import org.velreren.video.router.utils.LogUtils;

public class TransitionActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "TransitionActivity";
    /**
     * Extra keys a caller must set, both non-empty, for the route lookup to run.
     */
    public static final String PARAM_REGISTRY_ID = "PARAM_REGISTRY_ID";
    public static final String PARAM_REGISTRY_JSON = "PARAM_REGISTRY_JSON";

    /**
     * Kept from the launch intent so a retry from onClick reuses the same route data.
     */
    private String mParamKey;
    private String mParamJson;
    private View mLoadingView, mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_transition);
        initViews();

        mParamKey = IntentUtils.getStringExtra(getIntent(), PARAM_REGISTRY_ID);
        mParamJson = IntentUtils.getStringExtra(getIntent(), PARAM_REGISTRY_JSON);
        if (TextUtils.isEmpty(mParamKey) || TextUtils.isEmpty(mParamJson)) {
            LogUtils.e(TAG, "Invalid Intent parameters, key=" + mParamKey + ", json=" + mParamJson);
            finish();
        } else {
            // Loading and error views are toggled as a pair so only one shows at a time.
            showLoadingView(true);
            showErrorView(false);
            updateDynamicSchemes(this, mParamKey, mParamJson);
        }
    }

    private void initViews() {
        mLoadingView = findViewById(R.id.router_loading_view);
        mErrorView = findViewById(R.id.router_empty_view);
        mErrorView.setOnClickListener(this);
    }

    private void updateDynamicSchemes(final Context context, final String key, final String json) {
        // The missing route is reported to APM on every attempt, retries included, before the
        // fetch starts.
        APMUtils.reportBizException(new RouteNotFoundException("Route " + key + " not found"), "update dynamic schemes");
        AbsDynamicRouter dynamicRouter = ActivityRouter.getInstance()
                .getDynamicRouter();
        if (dynamicRouter != null) {
            dynamicRouter.fetchRemoteData(new AbsDynamicRouter.DynamicSchemeCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // Resolution runs only after the remote data is refreshed, using the key and
                    // JSON captured when the fetch began.
                    QYIntent intent = RouteControlCenter.getInstance().getQYIntentFromCloud(key, json);
                    if (intent != null) {
                        finish();
                        ActivityRouter.getInstance().start(context, intent, null);
                    } else {
                        // A null intent means the route is still unknown after the refresh, so the
                        // error view offers a retry.
                        showLoadingView(false);
                        showErrorView(true);
                    }
                }

                @Override
                public void onError() {
                    showLoadingView(false);
                    showErrorView(true);
                }
            });
        }
    }

    private void showLoadingView(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showErrorView(boolean show) {
        if (mErrorView != null) {
            mErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error view has this listener set, so this check limits retries to taps on it.
        if (v.getId() == R.id.router_empty_view) {
            showLoadingView(true);
            showErrorView(false);
            updateDynamicSchemes(this, mParamKey, mParamJson);
        }
    }
}
