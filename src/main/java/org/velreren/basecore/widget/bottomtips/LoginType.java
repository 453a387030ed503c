package org.velreren.basecore.widget.bottomtips;

/**
 * 底部登录提示框的登录方式: the quick sign-in the popup offers (the phone number this device
 * signed in with, fingerprint, WeChat, QQ), NORMAL for the plain sign-in button alone, and OTHER
 * for "another way" chosen from the popup's right button.
 */
public enum LoginType {
    PHONE,
    FINGERPRINT,
    WEIXIN,
    QQ,
    NORMAL,
    OTHER
}
