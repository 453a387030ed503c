/*
 * A two-state reply bar that its host drives through the listener interface. The constructor caps
 * the field, wires the prompt and send taps and puts the bar into state 0. Every state change goes
 * through setInputState, which swaps the two layouts, moves focus and the keyboard, and then
 * reports the new state to the host. onClick handles the login check and the send, and onHostPause
 * folds an empty field back to the prompt.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

/**
 * The reply bar under a comment's reply list. State 0: a one-line prompt ("reply to ..."); state 1:
 * the open field with a send button. Opening it or sending asks a guest to sign in first; a send
 * hands the trimmed text (at most 1000 characters) to the host and empties the field.
 */
public class ComicCommentListInputView extends LinearLayout implements View.OnClickListener {
    /**
     * The LengthFilter cuts typed or pasted text at this count, so a send never carries more than
     * 1000 characters.
     */
    private static final int MAX_LENGTH = 1000;

    private TextView promptView;
    private View editLayout;
    private EditText contentEdit;
    private TextView sendButton;
    /**
     * Starting at -1 keeps the constructor's setInputState(0, false) from being skipped by the
     * same-state guard; no listener is set yet, so the host hears nothing of that first change.
     */
    private int inputState = -1;
    private IFaceCommentListInputView listener;

    public ComicCommentListInputView(Context context) {
        this(context, null);
    }

    public ComicCommentListInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicCommentListInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_comic_comment_list_input, this);
        promptView = findViewById(R.id.comment_list_input_prompt);
        editLayout = findViewById(R.id.comment_list_input_edit_lay);
        contentEdit = findViewById(R.id.comment_list_input_content);
        sendButton = findViewById(R.id.comment_list_input_send);
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-blank text enables sending: "   " leaves the button disabled.
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        promptView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The field starts empty and the watcher has not fired yet, so the button has to be
        // disabled here.
        sendButton.setEnabled(false);
        setInputState(0, false);
    }

    public void setIFaceCommentListInputView(IFaceCommentListInputView listener) {
        this.listener = listener;
    }

    public String getContentStr() {
        return contentEdit.getText().toString();
    }

    public void setHint(String hint) {
        promptView.setText(hint);
        contentEdit.setHint(hint);
    }

    /** 0: the prompt only; 1: the open field (with the keyboard when asked). */
    public void setInputState(int state, boolean openKeyboard) {
        // Asking for the current state again does nothing: no keyboard call and no listener call.
        if (state == inputState) {
            return;
        }
        inputState = state;
        promptView.setVisibility(state == 0 ? VISIBLE : GONE);
        editLayout.setVisibility(state == 1 ? VISIBLE : GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (state == 1) {
            // Focus moves to the field even when openKeyboard is false.
            contentEdit.requestFocus();
            if (openKeyboard && imm != null) {
                imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (imm != null) {
            // Leaving state 1 closes the keyboard through the field's window token.
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
        // The host hears the change only after both layouts and the keyboard are updated.
        if (listener != null) {
            listener.onInputStateChanged(state);
        }
    }

    public int getInputState() {
        return inputState;
    }

    public void onHostResume() {
    }

    public void onHostPause() {
        // The check is on untrimmed text, so a field holding only spaces stays open; any draft
        // keeps the field showing.
        if (TextUtils.isEmpty(getContentStr())) {
            setInputState(0, false);
        }
    }

    public void onHostDestroy() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == promptView) {
            // onEditClick reaches the host before the login check, so even a guest's tap is
            // reported.
            if (listener != null) {
                listener.onEditClick();
            }
            // A guest gets requestLogin and the bar stays in state 0.
            if (!UserInfoHelper.isLogin()) {
                if (listener != null) {
                    listener.requestLogin();
                }
                return;
            }
            setInputState(1, true);
        } else if (v == sendButton) {
            // As with the prompt, onSendClick is reported before the login check.
            if (listener != null) {
                listener.onSendClick();
            }
            if (!UserInfoHelper.isLogin()) {
                if (listener != null) {
                    listener.requestLogin();
                }
                return;
            }
            // For example, "  hi " is sent as "hi". Blank text returns here and leaves the field
            // untouched.
            String content = getContentStr().trim();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (listener != null) {
                listener.onSendComment(content);
            }
            // Emptying the field fires the watcher, which disables the button; the bar then folds
            // back to the prompt and hides the keyboard.
            contentEdit.setText("");
            setInputState(0, false);
        }
    }

    /** What the host of the reply bar is told. */
    public interface IFaceCommentListInputView {
        void requestLogin();

        void onEditClick();

        void onSendClick();

        void onInputStateChanged(int inputState);

        void onSendComment(String content);
    }
}
