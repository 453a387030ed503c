package com.iqiyi.webcontainer.conf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *    webview finish configuration
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SplashConstant$FinishMode {}
