/*
 * Builds the one-line preview text that the IM SDK shows for a session's last message; a null
 * message gives an empty string.
 */
package com.iqiyi.acg.rn.core.modules.imModule;

import im.session.SessionTextProvider;

import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.entity.BusinessMessage;

public class HrnIMSDKSessionProxy implements SessionTextProvider {

    @Override
    public String getSessionContent(BusinessMessage businessMessage) {
        if (businessMessage == null) {
            return "";
        }
        String content = businessMessage.getContent();
        // Own messages get the 我 prefix, others get the sender's nickname when one is set, and
        // otherwise there is no prefix.
        String prefixText = "";
        String nickName = businessMessage.getSenderNick();
        if (businessMessage.isFromMe()) {
            prefixText = "我: ";
        } else if (!TextUtils.isEmpty(nickName)) {
            prefixText = nickName + ": ";
        }
        switch (businessMessage.getItype()) {
            // Type 0 and any unlisted type keep the raw content with no prefix. Types 1, 2, 3 and
            // 13 become a prefixed label, so a voice message sent by the user reads 我: [语音].
            case 0:
                break;
            case 1:
                content = prefixText + "[语音]";
                break;
            case 2:
                content = prefixText + "[图片]";
                break;

            case 3:
                content = prefixText + "[小视频]";
                break;

            case 13:
                content = prefixText + "[动态表情]";
                break;
        }
        return content;
    }
}
