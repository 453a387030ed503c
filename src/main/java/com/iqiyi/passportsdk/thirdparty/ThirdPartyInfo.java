package com.iqiyi.passportsdk.thirdparty;

/**
 * The view side of the third-party sign-in entries on a sign-in page (the page that shows the
 * QQ, WeChat and operator one-tap entries). A host's LiteAccountCallback makes it for the lite
 * panel; the presenter it is handed to drives the sign-ins.
 */
public interface ThirdPartyInfo {
}
