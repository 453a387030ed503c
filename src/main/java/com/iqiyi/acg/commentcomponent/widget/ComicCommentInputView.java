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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;

/**
 * The input box of the comment, reply and danmaku screen: an icon for what is being written, the
 * text field (no longer than the screen's long limit) and a send button that hands the text to
 * the hosting ComicCommentInputActivity, which checks and sends it. Tapping outside the box closes
 * the screen.
 */
public class ComicCommentInputView extends LinearLayout implements View.OnClickListener {
    private EditText contentEdit;
    private ImageView typeIcon;
    private TextView sendButton;
    private View outside;
    private int shortLength;
    private int longLength;

    public ComicCommentInputView(Context context) {
        this(context, null);
    }

    public ComicCommentInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicCommentInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_comic_comment_input, this);
        outside = findViewById(R.id.comic_input_outside);
        contentEdit = findViewById(R.id.comic_input_content);
        typeIcon = findViewById(R.id.comic_input_type);
        sendButton = findViewById(R.id.comic_input_send);
        sendButton.setOnClickListener(this);
        outside.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the send button lights up once there is something besides blanks
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        sendButton.setEnabled(false);
    }

    /** The icon of what is being written: comment, danmaku or reply. */
    public void setInputType(int iconRes) {
        typeIcon.setImageResource(iconRes);
    }

    /** The text may be no longer than longLength; shortLength is the screen's minimum, checked on send. */
    public void setLimitLenght(int shortLength, int longLength) {
        this.shortLength = shortLength;
        this.longLength = longLength;
        if (longLength > 0) {
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(longLength)});
        }
    }

    public void setContentStr(String content) {
        contentEdit.setText(content == null ? "" : content);
        contentEdit.setSelection(contentEdit.getText().length());
    }

    public String getContentStr() {
        return contentEdit.getText().toString();
    }

    public void setHint(String hint) {
        contentEdit.setHint(hint);
    }

    public void requestInputFocus() {
        contentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void onHostResume() {
    }

    public void onHostPause() {
        hideKeyboard();
    }

    public void onHostDestroy() {
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            if (getContext() instanceof ComicCommentInputActivity) {
                ((ComicCommentInputActivity) getContext()).submitComment(getContentStr());
            }
        } else if (v == outside) {
            if (getContext() instanceof ComicCommentInputActivity) {
                ((ComicCommentInputActivity) getContext()).finish();
            }
        }
    }
}
