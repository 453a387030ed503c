/*
 * Groups the share item identifiers as String constants. SOURCE retention means the annotation
 * itself is dropped at compile time.
 */
package com.iqiyi.dataloader.beans.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareItemType {
    String WECHAT = "wechat";
    String WECHAT_PYQ = "wechat_pyq";
    String QQ = "qq";
    String QQZONE = "qqzone";
    String WEIBO = "sina";
    String COPY_LINK = "copylink";
    String REPORT = "report";
    String DELETE = "delete";
}
