package com.iqiyi.webcontainer.commonwebview;

import com.iqiyi.webcontainer.view.WebViewTitleBar;

/**
 * The title bar of the coupon center page (registered under "QYWebWndClassImple2CouponCenter"):
 * the web container's title bar (back, title, close).
 */
public class CouponCenterTitleBar extends WebViewTitleBar {
}
