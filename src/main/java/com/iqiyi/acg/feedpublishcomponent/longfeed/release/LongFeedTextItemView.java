/*
 * Shows one editable text block of a long post and keeps its host informed. setData binds a
 * position and text, then attaches a text watcher, a focus listener and, when the inflated field
 * is a LimitEditText, a selection listener. Each listener reports through the Context, but only
 * when that Context implements LongFeedEditCallback. Text edits send the whole text as a new
 * LongFeedItemData for the current position, focus changes toggle publishing, and selection
 * changes report the selection range. The cursor helpers clamp positions into the text, so callers
 * can restore focus after rebinding.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LimitEditText;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedEditCallback;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

public class LongFeedTextItemView extends FrameLayout {
    View rootView;
    EditText editText;
    Context context;
    /**
     * Created once on the first setData call and reused afterwards, so rebinding never stacks a
     * second watcher on the field.
     */
    TextWatcher textWatcher;
    OnFocusChangeListener focusListener;
    /**
     * Index of this block within the post, updated by each setData; text-change reports read it at
     * call time, so they follow the latest binding.
     */
    private int position;
    LimitEditText.SelectionListener selectionListener;

    public LongFeedTextItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedTextItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedTextItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_text_item, this);
        editText = (EditText) rootView.findViewById(R.id.edit);

    }

    /**
     * Sends the full current text, not a diff, as a fresh LongFeedItemData for this position; does
     * nothing when the Context is not a LongFeedEditCallback.
     */
    void notifyContentChanged() {
        if (context != null && context instanceof LongFeedEditCallback) {
            ((LongFeedEditCallback)context).onItemChanged(position, new LongFeedItemData(editText.getText().toString()));
        }
    }

    /**
     * 让光标移动到末尾
     */
    public void moveCursorToEnd() {
        // Passes the text length as the target, which focusAndSelect accepts as the last valid
        // caret index; null text yields 0.
        focusAndSelect(editText.getText() != null ? editText.getText().length() : 0);
    }

    /**
     * 获取焦点并弹出键盘
     */
    public void requestFocusAndShowKeyboard() {
        // The keyboard is requested only when focus was actually granted, since showSoftInput
        // works on a focused view.
        if (editText.requestFocus()) {
            InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText,0);
        }
    }

    /**
     * Classifies the caret: -1 at the very start (including empty text, since that check comes
     * first), 1 at or past the end, and 0 anywhere in between; with "abc", caret 0 gives -1, caret
     * 3 gives 1 and caret 2 gives 0.
     */
    public int getEidtSelection() {
        int selectionStart = editText.getSelectionStart();
        if (selectionStart == 0) {
            return -1;
        } else if (selectionStart >= editText.getText().toString().length()) {
            return 1;
        }
        return 0;
    }

    public int getPosition() {
        return position;
    }

    public int getSelectionStart(){
        return editText.getSelectionStart();
    }

    /**
     * The total comes from the host; without a LongFeedEditCallback host it is 0.
     */
    int getTotalTextLength() {
        if (context != null && context instanceof LongFeedEditCallback) {
            return ((LongFeedEditCallback) context).getTotalTextLength();
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(int position, LongFeedItemData data) {
        // The listeners are detached before setText, so loading bound data does not fire
        // notifyContentChanged or focus callbacks; they are reattached at the end of this method.
        editText.removeTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(null);
        this.position = position;
        editText.setText("" + data.data);
        // The hint shows only when the item asks for it; otherwise it is cleared, so a rebound
        // view does not keep an earlier hint.
        editText.setHint(data.needHint?"有趣的灵魂，才是快乐的源泉…":"");
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    notifyContentChanged();
                }
            };
        }

        if (focusListener == null) {
            // Gaining focus enables publishing in the host, and losing it disables publishing.
            focusListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (context instanceof LongFeedEditCallback) {
                        ((LongFeedEditCallback) context).setPublishEnabled(hasFocus);
                    }
                }
            };
        }

        editText.setOnFocusChangeListener(focusListener);
        editText.addTextChangedListener(textWatcher);
        boolean b = editText instanceof LimitEditText;
        if (b) {
            if (selectionListener == null) {
                // Built once and then reused; it forwards the position argument of the setData
                // call that created it, together with the new selection range.
                selectionListener = new LimitEditText.SelectionListener() {
                    @Override
                    public void onSelectionChanged(int selStart, int selEnd) {
                        if (context instanceof LongFeedEditCallback) {
                            ((LongFeedEditCallback) context).onTextEdited(position, selStart, selEnd);
                        }
                    }
                };
            }
            LimitEditText limitEditText = (LimitEditText)editText;
            limitEditText.setEditTextLis(selectionListener);

        }
    }

    /**
     * 根据position获取焦点 并设置光标位置
     * @param position
     */
    public void focusAndSelect(int position) {
        // Focusability is forced on first, so requestFocus can succeed even if the layout made the
        // field unfocusable.
        editText.setFocusable(true) ;//这里得到焦点
        editText.setFocusableInTouchMode(true) ;
        editText.requestFocus() ;
        if (!TextUtils.isEmpty(editText.getText())) {
            int count = editText.getText().length() ;
            // Out-of-range targets go to the end, not the start: with 5 characters, both 9 and -1
            // become 5, while empty text always gets 0.
            if (position < 0 || position > count) {
                position = count ;
            }
        } else {
            position = 0 ;
        }
        editText.setSelection(position) ;//设置光标位置
    }
}
