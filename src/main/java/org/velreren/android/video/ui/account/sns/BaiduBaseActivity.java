/*
 * Base activity for SAPI web view login screens. Subclasses assign sapiWebView and then call
 * addCustomView, which installs tap-to-retry views for the no-network and timeout states plus a
 * thin progress bar.
 */
package org.velreren.android.video.ui.account.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.SapiUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class BaiduBaseActivity extends AccountBaseActivity {
    /**
     * Failure result code that subclasses report alongside RESULT_OK (-1) and RESULT_CANCELED (0),
     * so it must differ from both.
     */
    public static final int RESULT_FAIL = 111;

    protected SapiWebView sapiWebView;

    /**
     * Precondition: sapiWebView is already set, because it is dereferenced immediately.
     */
    protected void addCustomView() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View noNetworkView = layoutInflater.inflate(R.layout.psdk_load_data_exception_hint, null);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping either error view posts a task to the web view's queue that hides the
                // tapped view and reloads the page.
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        noNetworkView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setNoNetworkView(noNetworkView);
        final View timeoutView = layoutInflater.inflate(R.layout.psdk_load_data_exception, null);
        timeoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });

            }
        });
        sapiWebView.setTimeoutView(timeoutView);

        try {
            // Horizontal bar, full width and 2 dp tall at position 0,0. A RuntimeException here is
            // only logged, which leaves the web view without this bar.
            ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            pb.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(this, 2), 0, 0));
            sapiWebView.setProgressBar(pb);
        } catch (RuntimeException e) {
            PassportLogger.log("AccountBaseActivity", e.getMessage());
        }
    }
}
