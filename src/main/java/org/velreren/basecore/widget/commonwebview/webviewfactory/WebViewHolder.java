/*
 * Builds the WebView screen's view tree and publishes every piece through static fields. initView
 * inflates the page layout and looks up the container, title bar, buttons, empty page and progress
 * slot. It then attaches a progress bar and creates the more-menu popup and share icons. getView
 * inflates lazily and returns the cached root, while createView forces a fresh inflation. Because
 * the fields are static, each inflation replaces the references all callers see, so read them only
 * after getView or createView has run.
 */
package org.velreren.basecore.widget.commonwebview.webviewfactory;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.bribeVex.ScreenSizeUtils;

import org.velreren.webview.R;

/**
 * 完成WebView相关View的创建
 */
public class WebViewHolder {
    public static FrameLayout mWebViewContainer;
    public static TextView mBackButton;
    public static TextView mCloseButton;
    public static View mCloseSeparator;
    public static TextView mTitle;
    public static ProgressBar mProgress;
    public static View mSeparatorView;
    public static TextView mOriginView;
    public static View mContentView;
    public static ImageView mShareButton;// 分享Button
    //空页面相关
    public static RelativeLayout mEmptyPage;
    public static TextView mEmptyText;
    /**标题栏整体布局*/
    public static RelativeLayout mTitleBar;
    /**标题栏右边整体布局*/
    public static RelativeLayout mTitleBarRightView;
    /**右上角更多 view*/
    public static ImageView mMoreOperationView;
    //三点菜单整体布局
    public static LinearLayout mRightMenuParent;
    /**
     * Wraps the menu layout inflated in addOperationForClickMoreOperationItem, and
     * mRightMenuParent is looked up inside that same layout.
     */
    public static PopupWindow mMorePopWindow;
    /**
     * 创建右上角更多按钮的弹出菜单
     *
     */
    private static void addOperationForClickMoreOperationItem(Context ctx) {
        View topmenuView = LayoutInflater.from(ctx).inflate(R.layout.phone_common_webview_menu, null);
        mRightMenuParent = (LinearLayout) topmenuView.findViewById(R.id.common_webview_menu_parent);
        // Wrap-content in both directions, so the popup takes the size the menu layout measures.
        mMorePopWindow = new PopupWindow(topmenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePopWindow.setFocusable(true);
        mMorePopWindow.setOutsideTouchable(true);
        // 响应点击后退键的事件
        mMorePopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMorePopWindow.setAnimationStyle(R.style.top_menu_anim);
    }

    /**
     * turn on createWebViewContentView
     *
     * @param ctx ctx
     */
    public static void createView(Context ctx) {
        // Clearing first means that if inflating the root layout throws, mContentView stays null
        // and the next getView call tries again. Any Throwable from initView is dropped here.
        mContentView = null;
        try {
            initView(ctx);
        } catch (Throwable e) {
        }
    }

    /**
     * turn on getWebViewContentView
     * @param ctx ctx
     * @return view
     */
    public synchronized static View getView(Context ctx) {
        // Synchronized so that two threads making the first call inflate only once.
        if (mContentView == null) {
            initView(ctx);
        }
        return mContentView;
    }

    /**
     * 初始化 右上角更多文案按钮.以及点击更多选择按钮后的弹出文案
     */
    private static void initMoreOperationItemLayout(Context ctx) {
        mMoreOperationView = new ImageView(ctx);
        mMoreOperationView.setImageResource(R.drawable.webview_more_operation);
        mMoreOperationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Builds the popup after the more icon, then the share icon. Neither icon is added to the
        // inflated tree here, so callers must place them.
        addOperationForClickMoreOperationItem(ctx);
        initShareButton(ctx);
    }

    /**
     * 添加share
     * @param ctx ctx
     */
    private static void initShareButton(Context ctx) {
        mShareButton = new ImageView(ctx);
        mShareButton.setImageResource(R.drawable.webview_share);
        mShareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * 将WebView对应的resource id转换成view
     */
    private static void initView(Context ctx) {
        // The root is inflated without a parent, so the caller must attach it, and every lookup
        // below searches this new tree.
        mContentView = View.inflate(ctx, R.layout.phone_common_webview_new, null);
        mWebViewContainer = mContentView.findViewById(R.id.phone_common_webview_container);
        mBackButton = mContentView.findViewById(R.id.wb_backward);
        mCloseButton = mContentView.findViewById(R.id.wb_close_tv);
        mCloseSeparator = mContentView.findViewById(R.id.wb_close_separator);
        mTitle = mContentView.findViewById(R.id.wb_title);
        mTitleBar = mContentView.findViewById(R.id.webview_toolbar);
        mTitleBarRightView = mContentView.findViewById(R.id.webview_toolbar_right_view_RL);
        FrameLayout mProgressContainer = mContentView.findViewById(R.id.webview_progressbar_container);
        try {
            // The preferred bar comes from its own layout and is sized full width by 3dp.
            mProgress = (ProgressBar) View.inflate(ctx, R.layout.layout_webview_progressbar, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, ScreenSizeUtils.dip2px(ctx, 3));
            mProgressContainer.addView(mProgress, params);
        } catch (Exception e) {
            // If that layout cannot be inflated, a default ProgressBar is added with zero height.
            // The field is then still non-null for callers, but the bar takes no space.
            mProgress = new ProgressBar(ctx);
            mProgressContainer.addView(mProgress, new FrameLayout.LayoutParams(-1, 0));
        }
        mSeparatorView = mContentView.findViewById(R.id.separator_line);
        mOriginView = mContentView.findViewById(R.id.phone_common_webview_origin);
        mEmptyPage = mContentView.findViewById(R.id.empty_layout);
        mEmptyText = mContentView.findViewById(R.id.phoneEmptyText);
        // 右上角的"更多" button
        initMoreOperationItemLayout(ctx);
    }

}
