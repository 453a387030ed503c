/*
 * Concrete WeChat callback activity; all behaviour is inherited from WXEntryActivityAbstract.
 */
package com.velreren.video.wxapi;

public class WXEntryActivity extends WXEntryActivityAbstract {
}
