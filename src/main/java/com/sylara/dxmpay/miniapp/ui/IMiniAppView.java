package com.sylara.dxmpay.miniapp.ui;

/**
 * Marks the screen that hosts a mini-app page; handlers get it when the page's context is one.
 */
public interface IMiniAppView {
}
