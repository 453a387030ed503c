/*
 * Reuses the parent entry activity unchanged under this package name.
 */
package com.iqiyi.comic.wxapi;

public class WXEntryActivity extends com.velreren.video.wxapi.WXEntryActivity {

}
