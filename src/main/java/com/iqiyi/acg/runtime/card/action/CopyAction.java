/*
 * Handles click type 133 by copying one string from the event to the system clipboard, and reports
 * whether it did.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Copy: puts the event's link (url), else its title, on the clipboard.
 */
public class CopyAction extends ActionHandler {
    @Override
    public int getType() {
        return 133;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        ClickEventBean.EventParamBean p = params(clickEventBean);
        // A non-empty url always wins; title is used only when url is null or empty.
        String text = !TextUtils.isEmpty(p.url) ? p.url : p.title;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When there is nothing to copy or no clipboard service, it returns false before any clip
        // is set.
        if (TextUtils.isEmpty(text) || clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(p.title, text));
        return true;
    }
}
