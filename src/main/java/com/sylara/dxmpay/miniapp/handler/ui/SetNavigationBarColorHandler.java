/*
 * Recolours the mini-app navigation bar from an H5 request carrying frontColor and
 * backgroundColor. Only white or black front colours are accepted. The colour pair chooses
 * setDarkStyle or setLightStyle, which tint the title, spinner and icons through view fields that
 * handle looks up first. The background hex is then split into RGB and painted on the bar and,
 * from API 21, on the status bar. The reply carries code 0, or 10002 on any rejection or
 * exception.
 */
package com.sylara.dxmpay.miniapp.handler.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylara.dxmpay.R;
import com.sylara.dxmpay.miniapp.ui.IMiniAppView;
import com.sylara.dxmpay.miniapp.util.IMiniAppNotifyH5;
import com.sylara.dxmpay.miniapp.util.StringUtil;
import com.sylara.dxmpay.miniapp.webcore.BridgeWebView;
import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;

import org.json.JSONObject;

/**
 * 设置页面导航条颜色
 */
public class SetNavigationBarColorHandler extends IMiniAppNotifyH5 {
    private RelativeLayout navBarLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView moreButton;
    private ProgressBar loadingBar;
    /**
     * Set only for a white-on-white request, so the status bar is forced white instead of taking
     * the parsed background.
     */
    private boolean whiteStyle;

    /**
     * Black title, black spinner tint and the normal icon set; needs the view fields filled by
     * handle first.
     */
    private void setDarkStyle() {
        titleView.setTextColor(0xff000000);
        Drawable progressDrawable = loadingBar.getIndeterminateDrawable();
        progressDrawable.setColorFilter(0xff000000, PorterDuff.Mode.SRC_ATOP);

        backButton.setImageResource(R.drawable.dxm_mini_app_actionbar_back_selector);
        moreButton.setImageResource(R.drawable.dxm_mini_app_actionbar_normal_more);
        closeButton.setImageResource(R.drawable.dxm_mini_app_actionbar_normal_close);
    }

    private void setLightStyle() {
        titleView.setTextColor(0xffffffff);
        Drawable progressDrawable = loadingBar.getIndeterminateDrawable();
        progressDrawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);

        backButton.setImageResource(R.drawable.dxm_mini_app_actionbar_white_back_selector);
        moreButton.setImageResource(R.drawable.dxm_mini_app_actionbar_white_more);
        closeButton.setImageResource(R.drawable.dxm_mini_app_actionbar_white_close);
    }

    @Override
    public void handle(Activity context, IMiniAppView v, BridgeWebView bwv, String name, String message, CallBackFunction f) {
        reset();
        callback = f;
        result = null;
        // Cleared on each call so an earlier white-on-white request does not carry into this one.
        whiteStyle = false;

        try {
            JSONObject js = new JSONObject(message);
            String frontColor = js.optString("frontColor", null);
            String backgroundColor = js.optString("backgroundColor", null);
            // Both colours must be present and the background must pass StringUtil.isHexColor; the
            // front colour is only checked against the two literals below.
            if (!StringUtil.isHexColor(backgroundColor) || TextUtils.isEmpty(frontColor)
                    || TextUtils.isEmpty(backgroundColor)) {
                code = 10002;
                this.message = "参数不合法";
                sendResult();
                return;
            }

            navBarLayout = (RelativeLayout) context.findViewById(R.id.rl_navigation_bar);
            titleView = (TextView) context.findViewById(R.id.tv_bar_title);
            backButton = (ImageView) context.findViewById(R.id.iv_action_left);
            moreButton = (ImageView) context.findViewById(R.id.iv_action_more);
            closeButton = (ImageView) context.findViewById(R.id.iv_action_close);
            loadingBar = (ProgressBar) context.findViewById(R.id.pb_navigation_bar);

            // A white front colour gives the light style unless the background is also white,
            // which switches to the dark style; unlike this comparison, the black checks below are
            // case-sensitive.
            if (frontColor.equalsIgnoreCase("#ffffff")) {
                if (backgroundColor.equalsIgnoreCase("#ffffff")) {
                    whiteStyle = true;
                    setDarkStyle();
                } else {
                    setLightStyle();
                }

            } else if (frontColor.equals("#000000")) {
                if (backgroundColor.equals("#000000")) {
                    setLightStyle();
                } else {
                    setDarkStyle();
                }
            } else {
                // Any other front colour is rejected after the views are looked up but before any
                // of them is changed.
                code = 10002;
                this.message = "参数不合法";
                sendResult();
                return;
            }

            // Takes the text after the first '#' and reads its first six hex digits: "#1A2B3C"
            // gives r=26, g=43, b=60, fully opaque. Extra digits, as in "#11223344", are ignored;
            // with no '#', index [1] throws and the outer catch replies 10002.
            String color = backgroundColor.split("\\#")[1].toLowerCase();
            int bgColor = 0;
            try {
                int r = Integer.valueOf(color.substring(0, 2), 16);
                int g = Integer.valueOf(color.substring(2, 4), 16);
                int b = Integer.valueOf(color.substring(4, 6), 16);
                bgColor = Color.argb(0xff, r, g, b);
            } catch (Exception e) {
                // 颜色解析失败时使用透明色
            }

            navBarLayout.setBackgroundColor(bgColor);
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = context.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // whiteStyle forces a white status bar; otherwise the status bar matches the bar's
                // background.
                if (whiteStyle) {
                    window.setStatusBarColor(Color.parseColor("#ffffffff"));
                } else {
                    window.setStatusBarColor(bgColor);
                }
            }
            code = 0;
            this.message = "ok";
            sendResult();
        } catch (Exception e) {
            e.printStackTrace();
            code = 10002;
            this.message = "参数不合法";
            sendResult();
        }

    }
}
