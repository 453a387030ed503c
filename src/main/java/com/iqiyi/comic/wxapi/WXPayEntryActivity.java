package com.iqiyi.comic.wxapi;

import com.iqiyi.payment.wx.QYWXPayEntryActivity;

/**
 * Comic wx pay
 *
 */
public class WXPayEntryActivity extends QYWXPayEntryActivity {
}
