/*
 * Comment input bar with two states: 0 shows a single-line field plus an action row of like and
 * comment counts, and 1 shows a dimmed background, a send icon and a field of up to four lines. A
 * text watcher keeps the typed draft in contentStr and caps it at 1000 characters; the draft is
 * restored on entering state 1 and shown as the hint in state 0. Keyboard visibility comes from a
 * KeyboardHeightProvider created on the first setInputState call, which needs the context to be an
 * Activity. Taps and state changes are forwarded to an InputActionListener, and release should be
 * called when the view is done to drop the watcher and close the provider.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightObserver;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightProvider;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.StringCleaner;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class FlatCommentDetailInputView extends LinearLayout implements View.OnClickListener, KeyboardHeightObserver {

    /**
     * The soft_bg view: visible only in state 1, and a tap on it returns the bar to state 0.
     */
    private View rootView;

    // action
    private View actionLayout;
    private TextView commentCountView;
    private TextView likeCountView;
    private ImageView likeIcon;
    private ImageView commentIcon;

    // layout
    private View contentLayout;
    private ImageView sendIcon;
    private EditText contentEdit;
    private Context context;
    /**
     * Draft text kept across state changes; it survives the field being cleared in state 0.
     */
    private String contentStr;
    private int contentLength;

    private View view;
    /**
     * Starts at -1, matching neither state, so the first setInputState call with 0 or 1 always
     * applies.
     */
    private int inputState = -1;
    private InputActionListener inputActionListener;

    private KeyboardHeightProvider keyboardHelper;
    /**
     * Last height reported by the keyboard provider; 0 until the first report.
     */
    private int keyboardHeight;

    private KeyboardHeightObserver keyboardHeightListener;
    /**
     * Passed to onCommentIconClick; setReplyMode switches it between the two values.
     */
    private String commentStatus = "comm_st_reply";
    private int commentTotal = 0;

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            contentLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // In state 0 the field is cleared by setInputState, and returning here keeps that
            // clear from wiping the saved draft.
            if (inputState == 0) {
                return;
            }
            contentStr = s.toString();
            // Send icon level 1 only for text that is not blank after trimming, so "   " leaves it
            // at level 0.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                sendIcon.setImageLevel(1);
            } else {
                sendIcon.setImageLevel(0);
            }
            // The watcher is removed around setText so the truncating edit does not re-enter it;
            // pasting 1200 characters keeps the first 1000, puts the cursor at the end and shows a
            // toast.
            if (s.length() > 1000) {
                contentEdit.removeTextChangedListener(this);
                contentStr = s.toString().substring(0, 1000);
                contentEdit.setText(contentStr);
                contentEdit.setSelection(1000);
                contentEdit.addTextChangedListener(this);
                if (context != null) {
                    ToastUtils2.showToast(context, R.string.input_over_long_toast);
                }
            }
        }
    };
    public FlatCommentDetailInputView(Context context) {
        this(context, null);
    }

    public FlatCommentDetailInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentDetailInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With this view passed as root, the layout's children are attached to this LinearLayout
        // and inflate returns this view.
        view = LayoutInflater.from(this.context).inflate(R.layout.view_flat_comment_detail_input, this);
        bindViews();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }


    private void bindViews() {
        contentEdit = view.findViewById(R.id.content);
        commentIcon = view.findViewById(R.id.comment_ic);
        commentCountView = view.findViewById(R.id.comment_count);
        actionLayout = view.findViewById(R.id.action_lay);
        rootView = view.findViewById(R.id.soft_bg);
        likeIcon = view.findViewById(R.id.like_ic);
        likeCountView = view.findViewById(R.id.like_count);
        contentLayout = view.findViewById(R.id.content_lay);
        sendIcon = view.findViewById(R.id.comment_send);

        sendIcon.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        rootView.setOnClickListener(this);
        contentEdit.addTextChangedListener(contentWatcher);

        // Gaining focus outside state 1 expands the bar for a logged-in user without toggling the
        // keyboard; otherwise login starts and the state is unchanged.
        contentEdit.setOnFocusChangeListener((arg0, isFocus) -> {
            if (isFocus && inputState != 1) {
                if (UserInfoHelper.isLogin()) {
                    setInputState(1, false);
                } else {
                    UserInfoHelper.login(context);
                }
            }
        });
    }

    private boolean isKeyboardShown() {
        // Visibility is inferred from the last reported height. It stays 0 until KeyboardHeightProvider is
        // created and reports.
        return keyboardHeight > 0;
    }

    /**
     * A toggle, so it is only called when no keyboard height has been reported, or it would close
     * a shown keyboard.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getContentStr() {
        return contentStr;
    }

    public interface InputActionListener {
        /**
         * 输入框状态改变的时候
         */
        void onInputStateChanged(int inputState);

        /**
         * 输入框被点击的时候
         */
        void onContentClick();

        /**
         * 发送按钮被点击的时候
         *
         * @param contentStr
         */
        void onSendClick(String contentStr);

        /**
         * 评论按钮被点击时。
         *
         * @param commentStatus
         */
        void onCommentIconClick(String commentStatus);

        /**
         * 喜欢按钮被点击时。
         */
        void onLikeClick();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        // Clicks are routed by identity against the bound views; listener calls are skipped when
        // no listener is set.
        if (v == contentEdit) {
            if (UserInfoHelper.isLogin()) {
                if (inputActionListener != null) {
                    inputActionListener.onContentClick();
                }
                setInputState(1, false);
            } else {
                UserInfoHelper.login(context);
            }

        } else if (v == commentIcon) {
            if (null != inputActionListener) {
                inputActionListener.onCommentIconClick(commentStatus);
            }
        } else if (v == rootView) {
            setInputState(0, false);
        } else if (v == sendIcon) {
            if (null != inputActionListener) {
                // The cleaned current field text is sent, not contentStr, with StringCleaner's
                // flags as given.
                String editStr = StringCleaner.cleanText(contentEdit.getText().toString(), true, true);
                inputActionListener.onSendClick(editStr);
            }
        } else if (v == likeIcon) {
            if (inputActionListener != null) {
                inputActionListener.onLikeClick();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCommentString(String s) {
        TextUtils.isEmpty(s);
    }

    /**
     * A null feed leaves the views unchanged; the comment count is narrowed to int before
     * formatting.
     */
    public void setData(FeedModel feed) {
        if (feed == null) {
            return;
        }
        commentTotal = (int) feed.getCommentCount();
        likeIcon.setImageResource(feed.isLiked() ? R.drawable.ic_like_48_pressed : R.drawable.ic_like_48_normal);
        likeCountView.setText(NumberFormatter.formatCountShort(feed.getLikeCount()));
        commentCountView.setText(NumberFormatter.formatCountShort(commentTotal));
    }

    /**
     * A like flag of 1 shows the pressed icon; any other value shows the normal one.
     */
    public void setData(FlatCommentBean comment) {
        if (comment == null) {
            return;
        }
        commentTotal = comment.getCommentTotal();
        likeIcon.setImageResource(comment.getIsLike() == 1 ? R.drawable.ic_like_48_pressed : R.drawable.ic_like_48_normal);
        likeCountView.setText(NumberFormatter.formatCountShort(comment.getLikes()));
        commentCountView.setText(NumberFormatter.formatCountShort(commentTotal));
    }

    /**
     * An empty hint keeps the current one; setInputState also replaces the hint on each state
     * change.
     */
    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            contentEdit.setHint(hint);
        }
    }

    public void setIFaceCommentDetailInputView(InputActionListener inputActionListener) {
        this.inputActionListener = inputActionListener;
    }

    /**
     * The keyboard provider is ensured before the early return, so even a repeated call creates
     * and starts it; a repeated state skips the UI work and the listener callback.
     */
    public void setInputState(int inputState, boolean isOpenSoft) {
        ensureKeyboardHelper();

        if (this.inputState == inputState) {
            return;
        }
        this.inputState = inputState;
        if (inputState == 0) {  // 未聚焦状态下
            contentEdit.setCursorVisible(false);
            rootView.setVisibility(View.INVISIBLE);

            sendIcon.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            contentEdit.setMaxLines(1);

            // inputState is already 0 here, so the watcher ignores this clear and contentStr keeps
            // the draft.
            contentEdit.setText("");
            if (!TextUtils.isEmpty(contentStr)) {
                // A saved draft becomes the hint in a darker color; with no draft the default hint
                // and lighter color are used.
                contentEdit.setHint(contentStr);
                contentEdit.setHintTextColor(getResources().getColor(R.color.color_b31a1a1a));
            } else {
                contentEdit.setHint(R.string.input_default_hint);
                contentEdit.setHintTextColor(getResources().getColor(R.color.color_661a1a1a));
            }

            // The layout params are changed in place so the field sits left of the action row in
            // this state.
            RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            rel.addRule(RelativeLayout.LEFT_OF, R.id.action_lay);

            // The keyboard is hidden only when a positive height was reported.
            if (isKeyboardShown()) {
                hideKeyboard();
            }

        } else if (inputState == 1) {
            contentEdit.setCursorVisible(true);
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();

            rootView.setVisibility(View.VISIBLE);

            sendIcon.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            contentEdit.setMaxLines(4);

            contentEdit.setHint(R.string.input_default_hint);
            contentEdit.setHintTextColor(getResources().getColor(R.color.color_661a1a1a));

            // The draft is put back with the cursor at its end.
            if (!TextUtils.isEmpty(contentStr)) {
                contentEdit.setText(contentStr);
                contentEdit.setSelection(contentStr.length());
            }

            // The keyboard is toggled only when asked and not already shown, since a toggle would
            // otherwise close it.
            if (isOpenSoft && !isKeyboardShown()) {
                toggleKeyboard();
            }

            RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            rel.addRule(RelativeLayout.LEFT_OF, R.id.comment_send);
        }

        // Called after the views are updated and only when the state actually changed.
        if (inputActionListener != null) {
            inputActionListener.onInputStateChanged(inputState);
        }
    }

    /**
     * Stores the height used by isKeyboardShown, then forwards it to any outside observer.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        keyboardHeight = height;
        if (keyboardHeightListener != null) {
            keyboardHeightListener.onKeyboardHeightChanged(height, orientation);
        }
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        keyboardHeightListener = observer;
    }

    public void setSoftBgColor(int softBgColor) {
        if (rootView != null) {
            rootView.setBackgroundColor(softBgColor);
        }
    }

    /**
     * Does nothing until ensureKeyboardHelper has created the provider.
     */
    public void stopKeyboardListening() {
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardHeightObserver(null);
        }
    }

    public void startKeyboardListening() {
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardHeightObserver(this);
        }
    }

    /**
     * The draft is cleared before the state change so state 0 shows the default hint; the send
     * icon is reset explicitly because the watcher returns early in state 0.
     */
    public void resetInput() {
        contentStr = "";
        contentEdit.setText(contentStr);
        setInputState(0, false);
        sendIcon.setImageLevel(0);
    }

    /**
     * Removes the watcher, closes the keyboard provider and drops the outside observer.
     */
    public void release() {
        if (contentEdit != null && contentWatcher != null) {
            contentEdit.removeTextChangedListener(contentWatcher);
        }
        if (keyboardHelper != null) {
            keyboardHelper.close();
        }
        if (keyboardHeightListener != null) {
            keyboardHeightListener = null;
        }
    }

    /**
     * Creates, registers and starts the provider once; the context must be an Activity or the cast
     * throws ClassCastException.
     */
    public void ensureKeyboardHelper() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHeightProvider((Activity) context);
            keyboardHelper.setKeyboardHeightObserver(this);
            keyboardHelper.start();
        }
    }

    /**
     * Reply mode sets the comment icon to level 0 and "comm_st_reply"; otherwise level 1 and
     * "comm_st_top".
     */
    public void setReplyMode(boolean isReplyMode) {
        if (null != commentIcon) {
            commentIcon.setImageLevel(isReplyMode ? 0 : 1);
        }
        commentStatus = isReplyMode ? "comm_st_reply" : "comm_st_top";
    }
}
