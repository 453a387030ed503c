/*
 * Builds a horizontal bar of three texts (back, title and close) as the container plugin's view.
 * Back is wired to the container's back handling and close to finishing it. onInit then applies
 * colours and the back label from the configuration. createView has to run before onInit, because
 * onInit returns early while mBarView is null. setTitle and getTitle also tolerate being called
 * before the view exists.
 */
package com.iqiyi.webcontainer.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.webview.BridgerBundle;

/**
 * The web container's default title bar: back, the title, close. Texts and colours come from the
 * container's configuration (leftText, title, closeNormalColor, titleColor, navBackgroundColor).
 */
public class WebViewTitleBar extends WebContainerPlugin {
    public LinearLayout mBarView;
    public TextView mBackView;
    public TextView mTitleView;
    public TextView mCloseView;

    @Override
    public View createView(LinearLayout layoutRoot) {
        Context ctx = layoutRoot.getContext();
        // 48 dp is turned into pixels for the current density; at density 3 that is 144 px, which
        // gives a side padding of 36 px for each text.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                ctx.getResources().getDisplayMetrics());
        int pad = height / 4;
        mBarView = new LinearLayout(ctx);
        mBarView.setOrientation(LinearLayout.HORIZONTAL);
        mBarView.setGravity(Gravity.CENTER_VERTICAL);
        mBarView.setBackgroundColor(Color.WHITE);
        mBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        mBackView = newText(ctx, "Back", pad);
        mTitleView = newText(ctx, "", pad);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mCloseView = newText(ctx, "Close", pad);
        mBarView.addView(mBackView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 lets the title take all the space left between the back and close
        // texts, so a long title is cut with an ellipsis instead of pushing them out.
        mBarView.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        mBarView.addView(mCloseView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the plugin has no container.
                if (container != null) {
                    container.onBackKeyClick(false);
                }
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null) {
                    container.finish();
                }
            }
        });
        return mBarView;
    }

    /**
     * Gives all three texts the same look: black 16 sp text, centred vertically, with equal left
     * and right padding.
     */
    private static TextView newText(Context ctx, String text, int pad) {
        TextView view = new TextView(ctx);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    @Override
    public void onInit(QYWebContainer qyWebContainer, QYWebContainerConf conf, BridgerBundle addJSBridge) {
        if (conf == null || mBarView == null) {
            return;
        }
        // An empty leftText keeps the "Back" label.
        if (!TextUtils.isEmpty(conf.leftText)) {
            mBackView.setText(conf.leftText);
        }
        // A colour of 0 counts as not set, so the default black text or white background stays.
        if (conf.finishNormalColor != 0) {
            mBackView.setTextColor(conf.finishNormalColor);
        }
        if (conf.closeNormalColor != 0) {
            mCloseView.setTextColor(conf.closeNormalColor);
        }
        if (conf.titleColor != 0) {
            mTitleView.setTextColor(conf.titleColor);
        }
        if (conf.navBackgroundColor != 0) {
            mBarView.setBackgroundColor(conf.navBackgroundColor);
        }
    }

    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Returns null before createView; otherwise returns the shown text, which is empty until a
     * title is set.
     */
    public String getTitle() {
        return mTitleView == null ? null : mTitleView.getText().toString();
    }
}
