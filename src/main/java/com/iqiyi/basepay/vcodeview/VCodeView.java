/*
 * Verification-code widget made of a row of single-character boxes, a hint line and a captcha
 * image that reloads when tapped. Typed characters are appended to code, and focusIndex names the
 * box that takes the next one. The key listener writes keys into that box so the text watcher can
 * call appendChar. Deletes go through deleteLastChar with the clearing flag set, so the watcher
 * doesn't delete a second time. The focus listener keeps focus on focusIndex, and every change
 * reports completeness and text to the input listener.
 */
package com.iqiyi.basepay.vcodeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.user.UserInfoHelper;

/**
 * 验证码控件
 * 纯布局
 */
public class VCodeView extends FrameLayout implements View.OnClickListener {

    /**
     * 显示输入提示
     */
    private TextView hintView;
    /**
     * 编辑框的布局
     */
    private LinearLayout editorsContainer;
    private ImageView codeImage, refreshImage;
    private TextView refreshText;
    /**
     * refreshCode appends "&timestamp=" and the current time to this URL, so each refresh requests
     * a distinct address.
     */
    private String url = null;
    /**
     * 编辑框的数量
     */
    private int codeLength = 4;
    /**
     * 提示
     */
    private CharSequence hint;
    /**
     * 验证码编辑框集合，利于扩展，优化
     */
    private SparseArray<EditText> editTexts;
    /**
     * 当前焦点编辑框的键
     */
    private int focusIndex = 0;

    /**
     * 保存输入的内容
     */
    private StringBuilder code = new StringBuilder();

    /**
     * 是否处于删除键触发的清空事件
     */
    private boolean clearing = false;

    /**
     * 获取，刷新验证码
     */
    public void refreshCode() {
        // Clearing first means a new captcha always starts with empty boxes; when the user isn't
        // logged in, only the clear happens.
        clearCode();
        if (UserInfoHelper.isLogin()) {
            if (TextUtils.isEmpty(url)) {
                ToastHelper.showDebugToast(getContext(), "VCodeUrl is empty!");
            } else {
                LogUtil.logDebug("refreshCode-coupon", "url:::", url);
                CaptchaRefresher.refreshCaptcha(getContext(), refreshImage, codeImage,refreshText, url + "&timestamp="
                        + System.currentTimeMillis());
            }
        }
    }

    /**
     * 设置验证码图片地址，刷新时会追加时间戳
     */
    public void setVCodeUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return code.toString();
    }

    public void setHint(@StringRes int hint) {
        setHint(getResources().getString(hint));
    }

    public void setHint(CharSequence sequence) {
        hint = sequence;
        hintView.setText(hint);
    }

    /**
     * 控件点击
     */
    @Override
    public void onClick(View v) {
        // The image, the icon and the retry text all trigger the same refresh.
        if (v.getId() == R.id.p_vcode_refresh || v.getId() == R.id.p_vcode_image || v.getId() == R.id.p_vcode_refresh_text) {
            refreshCode();
        }
    }

    public VCodeView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public VCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public VCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 界面初始化
     *
     * @param attrs   布局中设置的属性
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VCodeView);
            if (a != null) {
                // Defaults to 4 boxes. Without attrs, codeLength keeps its default of 4.
                codeLength = a.getInteger(R.styleable.VCodeView_code_length, 4);
                hint = a.getString(R.styleable.VCodeView_android_hint);
                a.recycle();
            }
        }

        // Falls back to the bundled hint when no attributes are given or they supply no hint.
        if (TextUtils.isEmpty(hint)) {
            hint = context.getString(R.string.p_input_msg_code_2_hint);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached to this FrameLayout, so the views looked up below are its children.
        View vCodeView = inflater.inflate(R.layout.p_base_vcode_view, this, true);

        hintView = vCodeView.findViewById(R.id.p_vcode_hint_text);
        editorsContainer = vCodeView.findViewById(R.id.p_vcode_editors);
        codeImage = vCodeView.findViewById(R.id.p_vcode_image);
        refreshImage = vCodeView.findViewById(R.id.p_vcode_refresh);
        refreshText = vCodeView.findViewById(R.id.p_vcode_refresh_text);

        // Boxes are keyed 0..codeLength-1; the same numbers are stored as their tags and used as
        // focusIndex.
        editTexts = new SparseArray<>(codeLength);
        for (int i = 0; i < codeLength; ++i) {
            EditText editText = createEditText(inflater, i);
            editTexts.put(i, editText);
        }

        hintView.setText(hint);
        hintView.setVisibility(VISIBLE);

        codeImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    /**
     * 创建编辑框
     */
    private EditText createEditText(LayoutInflater inflater, final int index) {
        EditText editText = (EditText) inflater.inflate(R.layout.p_base_vcode_edit_text, null);
        editText.setBackgroundResource(R.drawable.p_vcode_editor_bg);
        // Each box keeps at most one character. Empty source (a deletion) passes through as empty,
        // letters and digits go through the length limit, and anything else is rejected. So
        // pasting "1a" into an empty box keeps "1", while "#" is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (TextUtils.isEmpty(source)) {
                    return "";
                }

                if (source.toString().matches("[A-Za-z0-9]*")) {
                    return result;
                }
                return "";
            }
        }});

        // The index tag lets the focus listener tell which box gained focus.
        editText.setTag(index);
        editText.setOnFocusChangeListener(focusChangeListener);

        // Zero width with weight 1 splits the row evenly, and every box after the first gets a
        // left margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        if (index != 0) {
            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.p_dimen_8), 0, 0, 0);
        }

        editText.addTextChangedListener(textWatcher);
        editText.setKeyListener(keyListener);

        editorsContainer.addView(editText, lp);

        return editText;
    }

    /**
     * 文字改变监听器
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty box means a character has just landed, so it is recorded; an empty box
            // while clearing is false counts as a deletion of its own.
            if (s != null) {
                if (s.length() > 0) {
                    VCodeView.this.appendChar(s.toString());
                } else if (s.length() == 0 && !clearing) {//如果是清空事件，由deleteLastChar保证下面的逻辑
                    deleteLastChar();//删除最后一个字符
                }
            }
            // Reset here so the flag covers only the single watcher call caused by
            // deleteLastChar's clear.
            if (clearing) {
                clearing = false;
            }
        }
    };
    /**
     * 键盘监听器
     */
    private final KeyListener keyListener = new KeyListener() {
        @Override
        public int getInputType() {
            // Plain text input with suggestions turned off.
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }

        @Override
        public boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
            return false;
        }

        @Override
        public boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
            // Delete sets clearing before deleteLastChar empties the box, so the watcher's
            // empty-text call skips its own delete; without the flag, one press would remove two
            // characters.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                clearing = true;//进入清空事件
                deleteLastChar();
                return true;
            } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // A digit key is written into the focused box (KEYCODE_7 gives "7"), and the
                // watcher then records it and moves focus.
                editTexts.get(focusIndex).getText().append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                return true;
            } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                // Appends the letter itself, upper case when shift is pressed.
                char base = keyEvent.isShiftPressed() ? 'A' : 'a';
                // For example, KEYCODE_C with shift gives 'A' + 2, which is 'C'.
                editTexts.get(focusIndex).getText().append(String.valueOf((char) (base + keyCode - KeyEvent.KEYCODE_A)));
                return true;
            } else {
                // Other keys are not handled here and return false.
                return false;
            }
        }

        @Override
        public boolean onKeyOther(View v, Editable editable, KeyEvent event) {
            return false;
        }

        @Override
        public void clearMetaKeyState(View view, Editable editable, int i) {
        }
    };

    public void setIOnFocusChangeListener(OnFocusListener listener) {
        focusListener = listener;
    }

    public void setVCodeInputListener(OnCodeInputListener listener) {
        inputListener = listener;
    }

    private OnFocusListener focusListener;
    private OnCodeInputListener inputListener;
    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        /**
         *
         * @param v         获得或失去焦点的v
         * @param hasFocus  是否获于焦点
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusListener != null) {
                focusListener.onFocusChanged(v);
            }
            if (hasFocus) {
                Object tag = v.getTag();
                //防止v获得焦点后，输入的当前View不是v
                if (tag instanceof Integer && ((int) tag != focusIndex)) {
                    editTexts.get(focusIndex).requestFocus();
                }
            }
        }
    };

    /**
     * 追加输入字符
     */
    private void appendChar(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (code.length() == codeLength) {//已经全部输入
            return;
        }
        // Only the first character of the box text is kept. The box just filled is highlighted,
        // and focus moves right unless that box is the last. With four boxes, filling box 3 leaves
        // focusIndex at 3.
        code.append(str.charAt(0));
        setHighlight(editTexts.get(focusIndex), true);
        if (focusIndex + 1 < codeLength) {
            focusIndex++;
            editTexts.get(focusIndex).requestFocus();
        }
        notifyInputChanged();
    }

    private void deleteLastChar() {
        // While the code is short of full, focusIndex points at the empty box after the last
        // character, so it steps back first; when the code is full it already sits on the last
        // box. With four boxes, "12" at index 2 becomes "1" at index 1, and "1234" at index 3
        // becomes "123" at index 3.
        if (focusIndex > 0 && code.length() < codeLength) {
            focusIndex--;
        }
        if (focusIndex >= editTexts.size()) {
            return;
        }
        EditText editText = editTexts.get(focusIndex);
        setHighlight(editText, false);
        TextKeyListener.clear(editText.getText());
        if (code.length() > 0) {
            code.deleteCharAt(focusIndex);
        }
        editText.requestFocus();
        notifyInputChanged();
    }

    private void notifyInputChanged() {
        updateHintVisibility();
        if (inputListener != null) {
            // complete is true only when code holds exactly codeLength characters.
            inputListener.onInputChanged(code.length() == codeLength, code.toString());
        }
    }

    private void updateHintVisibility() {
        hintView.setVisibility(code.length() > 0 ? GONE : VISIBLE);
    }

    private void setHighlight(@NonNull EditText editText, boolean show) {
        editText.setBackgroundResource(show ? R.drawable.p_vcode_editor_bg_highlight : R.drawable.p_vcode_editor_bg);
    }

    /**
     * Does nothing when there is no input. Otherwise it empties code and every box, returns focus
     * to box 0 and reports (false, null) rather than an empty string.
     */
    private void clearCode() {
        if (code.length() > 0) {
            // 清空已输入
            code.delete(0, code.length());
            for (int i = 0; i < codeLength; ++i) {
                EditText editText = editTexts.get(i);
                TextKeyListener.clear(editText.getText());
                setHighlight(editText, false);
            }
            updateHintVisibility();
            // 焦点第一位
            focusIndex = 0;
            editTexts.get(0).requestFocus();
            if (inputListener != null) {
                inputListener.onInputChanged(false, null);
            }
        }
    }

    /**
     * 焦点变化监听
     */
    public interface OnFocusListener {
        /**
         * v的焦点发生变化
         */
        void onFocusChanged(View v);
    }

    /**
     * 验证码输入监听
     */
    public interface OnCodeInputListener {

        /**
         * 输入变化
         *
         * @param complete 是否输入完成
         * @param text     输入的文字
         */
        void onInputChanged(boolean complete, @Nullable String text);
    }
}
