/*
 * A text field whose soft keyboard never opens and that trims pasted text so the feed total stays
 * within 1000 characters. The total comes from the hosting Context when it implements
 * LongFeedEditCallback. Selection changes are passed on to one optional SelectionListener.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

public class LimitEditText extends AppCompatEditText{
    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return null;     // Don't show softkeyboard.
    }

    /**
     * Asks the hosting Context for the total text length of the whole feed, not just this field,
     * and falls back to 0 when the Context does not implement LongFeedEditCallback.
     */
    int getTotalTextLength() {
        if (getContext() != null && getContext() instanceof LongFeedEditCallback) {
            return ((LongFeedEditCallback) getContext()).getTotalTextLength();
        }
        return 0;
    }

    public interface SelectionListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    /**
     * The null check also covers calls before setEditTextLis has run, since listener starts out
     * null.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (listener != null) {
            listener.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * Only paste is intercepted, and only the first clip item is read; trimming happens before
     * super pastes. For example, a total of 900 and a 300-character clip give 1200, which is over
     * 1000, so the clip is cut to its first 100 characters.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            int totalTextLength = getTotalTextLength();
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null && clip.getPrimaryClip() != null && clip.getPrimaryClip().getItemAt(0) != null && clip.getPrimaryClip().getItemAt(0).getText() != null) {
                String text = clip.getPrimaryClip().getItemAt(0).getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    int clipLen = text.length();
                    if (clipLen + totalTextLength > 1000) {
                        ToastUtils2.showToast(getContext(), "超过5000字，写不下啦~");
                        // The shortened clip is written back to the system clipboard, so it stays
                        // trimmed after this paste. The end index is held at 0 if the current total
                        // already exceeds 1000.
                        clip.setPrimaryClip(ClipData.newPlainText("label", text.subSequence(0, Math.max(0, 1000 - totalTextLength))));
                    }
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Holds a single listener; each setEditTextLis call replaces it, and passing null stops
     * forwarding.
     */
    private SelectionListener listener;
    public void setEditTextLis(SelectionListener l) {
        listener = l;
    }
}
