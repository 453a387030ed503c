/*
 * Shows a web page in a JSSDKWebView and can hand a token back to the caller. The start overloads
 * pack the type, URL and title into intent extras. onCreate reads them back, chooses a layout by
 * type, wires the title bar and the page callback, then appends common GET parameters to the URL
 * and loads it. When the page closes with result "RESULT_OK", its token and the launching intent's
 * inspect_request_type become the activity result. For the lite slide type, the configured H5
 * handler is told of creation in onCreate and of destruction in onDestroy, as a pair.
 */
package org.velreren.android.video.ui.account.inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.api.CommonParams;
import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.baseui.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.v.PTB;

public class PWebViewActivity extends PBActivity {
	private JSSDKWebView jssdkWebview;
	public static final String H5URL = "H5URL";
    public static final String H5TITLE = "H5TITLE";
    public static final String H5TYPE = "H5TYPE";
    private String mH5url;
    private String mH5title;
    private int mH5Type;

    private PTB phoneTitleLayout;
    private TextView phoneTitle, phoneTopMyAccountBack;

    public static final int H5TYPE_NORMAL = 0;/* 普通H5页 */
    public static final int H5TYPE_SLIDE = 1;/* 手势识别 */
    public static final int H5TYPE_SLIDE_LITE = 2;/* 手势识别lite */
    public static final int H5TYPE_VC_SLIDE = 3;/* 数字验证码手势识别 */

    /**
     * Both public overloads pass type 0, so pages opened through them always use the normal
     * layout.
     */
    public static void start(Context context, String url){
        start(context, url, 0, null);
    }

    public static void start(Context context, String url, String title){
        start(context, url, 0, title);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is not
     * an Activity; an Activity context starts the page in its own task.
     */
    private static void start(Context context, String url, int type, String title){
        Intent intent = new Intent(context, PWebViewActivity.class);
        intent.putExtra(H5TYPE,type);
        intent.putExtra(H5URL,url);
        intent.putExtra(H5TITLE,title);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        PBUtils.toggleSoftInput(this);
        PBUtils.initWebViewDataDir(PWebViewActivity.this.getApplicationContext());

        mH5Type = PBUtils.getIntExtra(getIntent(), H5TYPE, H5TYPE_NORMAL);
        mH5url = PBUtils.getStringExtra(getIntent(), H5URL);
        mH5title = PBUtils.getStringExtra(getIntent(), H5TITLE);

        // The handler is notified before the content view is set, and only for this type;
        // onDestroy mirrors the check.
        if(mH5Type == H5TYPE_SLIDE_LITE) {
        	onH5TypeCreate(this);
            setContentView(R.layout.psdk_pwebview_lite);
            RelativeLayout rlWv = (RelativeLayout) findViewById(R.id.rl_wv);
            ViewGroup.LayoutParams lp = rlWv.getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            // Gives the web container the screen height minus a 16:9 band as wide as the screen.
            // On a 1080x1920 screen that is 1920 - 9720/16 = 1920 - 607 = 1313 pixels, because
            // integer division drops the half pixel.
            lp.height = getResources().getDisplayMetrics().heightPixels - width * 9 / 16;
            rlWv.setLayoutParams(lp);
        } else {
        	setContentView(R.layout.psdk_pwebview);
        }

        jssdkWebview = (JSSDKWebView) findViewById(R.id.jssdkWebview);
        phoneTitleLayout = (PTB) findViewById(R.id.phoneTitleLayout);
        phoneTitle = phoneTitleLayout.getCenterTv();
        phoneTopMyAccountBack = phoneTitleLayout.getLeftBackImgView();
        phoneTopMyAccountBack.setOnClickListener(
                new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback2.sendCancel("pwebviewOnClickCancel");
                            finish();
                        }
                }
        );

        // 注入标题
        if(!TextUtils.isEmpty(mH5title)) {
        	phoneTitle.setText(mH5title);
        }
        // Any close request finishes the activity. Only a JSON object whose result is "RESULT_OK"
        // sets a result, so a null or any other result leaves the default cancelled result.
        jssdkWebview.uiCallback = new JSSDKWebView.PageCallback() {
            @Override
            public void onClosePage(JSONObject jsonObj) {
                if (jsonObj != null) {
                    if ("RESULT_OK".equals(jsonObj.optString("result"))) {
                        String token = jsonObj.optString("token");
                        Intent intent = new Intent();
                        intent.putExtra("token", token);
                        // Echoes the request type the caller sent, defaulting to 0, so the caller
                        // can tell which request the token answers.
                        int requestType = PBUtils.getIntExtra(PWebViewActivity.this.getIntent(), "inspect_request_type", 0);
                        intent.putExtra("inspect_request_type", requestType);
                        PWebViewActivity.this.setResult(RESULT_OK, intent);
                    }
                }
                PWebViewActivity.this.finish();
            }

            @Override
            public void setTitle(String title) {
                phoneTitle.setText(title);
            }
        };

        // The URL is rewritten in place before loading, so mH5url holds the full URL with
        // parameters afterward.
        mH5url = CommonParams.appendParamsForGet(mH5url);
        jssdkWebview.loadUrl(mH5url);
	}
	
	@Override
	protected void onDestroy() {
        if(mH5Type == H5TYPE_SLIDE_LITE) {
        	onH5TypeDestroy(this);
        }
        super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only logs the cancel; the key still goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
            Pingback2.sendCancel("pwebivewOnKeyDown");
        }
		return super.onKeyDown(keyCode, event);
	}

	private void onH5TypeCreate(PWebViewActivity context) {
		PassportManager.getConfig().getH5Handler().onActivityCreate(context);
	}
	
	private void onH5TypeDestroy(PWebViewActivity context) {
		PassportManager.getConfig().getH5Handler().onActivityDestroy(context);
	}
}
