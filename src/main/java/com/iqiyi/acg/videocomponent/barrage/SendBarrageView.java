/*
 * Shows the player's barrage input panel: a text field limited to 25 characters, a palette of nine
 * color buttons and a send button. It moves between four display states that decide whether the
 * view, the soft keyboard and the palette are visible. KeyboardHeightProvider reports the keyboard
 * height, which sizes the palette to match and tells setBarrageState whether toggling the keyboard
 * will show or hide it. Clicks, state changes and the sent text with its six-digit hex color go
 * out through BarrageSendCallback. The context must be an Activity, and release closes the
 * keyboard provider when the panel is done.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightObserver;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightProvider;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;

public class SendBarrageView extends LinearLayout implements View.OnClickListener, KeyboardHeightObserver {
    /**
     * Set by the host through setIFaceSendBarrageView. Every call site checks for null, so it may
     * stay unset.
     */
    public interface BarrageSendCallback{
        void onStateChanged(int state);     // 状态改变
        void onEvent(String block, String rseat, String r);    // 事件点上报
        void onBarrageSend(String barrageText, String color);   //发送弹幕
    }

    private Context context;
    private View rootView;
    private View parentView, sendButton, chooseColorButton;
    private ImageView whiteButton, blackButton, yellowButton, greenButton, pinkButton, blueButton, violetButton, redButton, funButton;
    private EditText inputEditText;
    private TextView countText;
    private View colorLayout;
    private BarrageSendCallback callback;
    /**
     * Last height from the keyboard provider; 0 is read as the keyboard not being up.
     */
    private int keyboardHeight;
    /**
     * Starts at -1 so the setBarrageState(3) call in initViews is not skipped by its same-state
     * check.
     */
    private int barrageState = -1;
    /**
     * Default white, matching whiteButton being shown selected at level 1 in initViews.
     */
    private String selectedColor = "ffffff";

    private KeyboardHeightProvider keyboardHelper;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the characters left against the 25 limit used at send time. Typing 27
            // characters shows -2 in the warning color, and 25 shows 0 in grey.
            countText.setText("" + (25 - s.length()));
            countText.setTextColor(Color.parseColor(s.length() > 25 ? "#FF65B3" : "#CCCCCC"));
        }
    };

    /**
     * Every event uses block "player" and the same rseat, and r names the control that was
     * clicked.
     */
    private void reportClick(String r){
        if(callback != null)
            callback.onEvent("player", "3400301", r);
    }

    public void setIFaceSendBarrageView(BarrageSendCallback callback){
        this.callback = callback;
    }

    public SendBarrageView(Context context) {
        this(context, null);
    }

    public SendBarrageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendBarrageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void toggleKeyboard(){
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so
        // callers check hasKeyboardHeight first to get the direction they want.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews(){
        rootView = LayoutInflater.from(context).inflate(R.layout.player_send_barrage_view, this);
        parentView = rootView.findViewById(R.id.parent);
        parentView.setOnClickListener(this);
        countText = (TextView) rootView.findViewById(R.id.font_count);
        funButton = (ImageView) rootView.findViewById(R.id.fun); funButton.setOnClickListener(this);
        whiteButton = (ImageView) rootView.findViewById(R.id.white); whiteButton.setImageLevel(1); whiteButton.setOnClickListener(this);
        blackButton = (ImageView) rootView.findViewById(R.id.black); blackButton.setOnClickListener(this);
        yellowButton = (ImageView) rootView.findViewById(R.id.yellow); yellowButton.setOnClickListener(this);
        greenButton = (ImageView) rootView.findViewById(R.id.green); greenButton.setOnClickListener(this);
        pinkButton = (ImageView) rootView.findViewById(R.id.pink); pinkButton.setOnClickListener(this);
        blueButton = (ImageView) rootView.findViewById(R.id.blue); blueButton.setOnClickListener(this);
        violetButton = (ImageView) rootView.findViewById(R.id.violet); violetButton.setOnClickListener(this);
        redButton = (ImageView) rootView.findViewById(R.id.red); redButton.setOnClickListener(this);

        sendButton = rootView.findViewById(R.id.send); sendButton.setOnClickListener(this);
        chooseColorButton = rootView.findViewById(R.id.choose_color); chooseColorButton.setOnClickListener(this);
        colorLayout = rootView.findViewById(R.id.color_lay);
        inputEditText = (EditText) rootView.findViewById(R.id.tx_barrage);

        // The cast throws ClassCastException unless the view is created with an Activity context.
        keyboardHelper = new KeyboardHeightProvider((Activity) context);
        keyboardHelper.setKeyboardHeightObserver(this);
        keyboardHelper.start();

        inputEditText.addTextChangedListener(textWatcher);
        // Starts hidden. The callback cannot be set yet during construction, so this first state
        // is not reported.
        setBarrageState(3);
    }

    private boolean isFunVip2(){
        // Returns false unless the context implements PlayerControlCallback.
        if(context != null && context instanceof PlayerControlCallback)
            return ((PlayerControlCallback)context).isFunVip();
        return false;
    }

    private boolean hasKeyboardHeight(){
        return keyboardHeight != 0;
    }

    @Override
    public void onClick(View v) {
        if(v == sendButton){
            reportClick("brsend");
            // Blank input, including spaces only, is cleared with a toast. More than 25 characters
            // keeps the text and shows a warning. Otherwise the panel is hidden through state 3,
            // then the text is sent with selectedColor and the field is cleared.
            if(!TextUtils.isEmpty(inputEditText.getText()) && !TextUtils.isEmpty(inputEditText.getText().toString().trim())){
                if(inputEditText.getText().length() > 25) {
                    ToastUtils2.showToast(context, "哎呀字数超了(∗´ ⃔ ` )");
                } else {
                    setBarrageState(3);
                    if(callback != null)
                        callback.onBarrageSend(inputEditText.getText().toString(), selectedColor);
                    inputEditText.setText("");
                }
            }
            else {
                inputEditText.setText("");
                ToastUtils2.showToast(context, "发送的内容不能为空哦!");
            }
        } else if(v == chooseColorButton){

            reportClick("br_color");
            // Toggles between the palette (state 2) and keyboard input (state 1); from any other
            // state the palette is made visible first.
            if(barrageState == 2) {
                setBarrageState(1);
            } else {
                colorLayout.setVisibility(VISIBLE);
                setBarrageState(2);
            }
        } else if(v == funButton) {
            reportClick("color_1");
            // The fun button uses level 0 for non-VIP, 1 for VIP but not chosen and 2 for chosen.
            // A click on the chosen one does nothing after the report.
            if(funButton.getDrawable().getLevel() == 2) return;
            if(context == null || !(context instanceof PlayerControlCallback)) return;
            // A non-VIP user gets no color change. resumePlayback is called only when the context
            // also implements VideoDetailCallback, and the cast relies on the check above.
            if(!isFunVip2()) {
                if (context != null && context instanceof VideoDetailCallback)
                    ((PlayerControlCallback) context).resumePlayback();
            }else {
                // Choosing the fun color clears every plain color button to level 0.
                selectedColor = "ff6f6f";
                funButton.setImageLevel(2);
                whiteButton.setImageLevel(0);
                blackButton.setImageLevel(0);
                yellowButton.setImageLevel(0);
                greenButton.setImageLevel(0);
                pinkButton.setImageLevel(0);
                blueButton.setImageLevel(0);
                violetButton.setImageLevel(0);
                redButton.setImageLevel(0);
            }
        } else if(v == whiteButton){
            reportClick("color_2");
            // Plain color buttons use level 1 for selected and 0 otherwise, and reselecting the
            // current color does nothing. Each branch below repeats this pattern with its own hex
            // value and event name, and sets the fun button back to 1 or 0 according to VIP state.
            if(whiteButton.getDrawable().getLevel() == 1) return;
            selectedColor = "ffffff";
            funButton.setImageLevel(isFunVip2() ? 1 : 0);
            whiteButton.setImageLevel(1);
            blackButton.setImageLevel(0);
            yellowButton.setImageLevel(0);
            greenButton.setImageLevel(0);
            pinkButton.setImageLevel(0);
            blueButton.setImageLevel(0);
            violetButton.setImageLevel(0);
            redButton.setImageLevel(0);
        } else if(v == blackButton){
            reportClick("color_3");
            if(blackButton.getDrawable().getLevel() == 1) return;
            selectedColor = "000000";
            funButton.setImageLevel(isFunVip2() ? 1 : 0);
            whiteButton.setImageLevel(0);
            blackButton.setImageLevel(1);
            yellowButton.setImageLevel(0);
            greenButton.setImageLevel(0);
            pinkButton.setImageLevel(0);
            blueButton.setImageLevel(0);
            violetButton.setImageLevel(0);
            redButton.setImageLevel(0);
        } else if(v == yellowButton){
            reportClick("color_4");
            if(yellowButton.getDrawable().getLevel() == 1) return;
            selectedColor = "fef102";
            funButton.setImageLevel(isFunVip2() ? 1 : 0);
            whiteButton.setImageLevel(0);
            blackButton.setImageLevel(0);
            yellowButton.setImageLevel(1);
            greenButton.setImageLevel(0);
            pinkButton.setImageLevel(0);
            blueButton.setImageLevel(0);
            violetButton.setImageLevel(0);
            redButton.setImageLevel(0);
        } else if(v == greenButton){
            reportClick("color_5");
            if(greenButton.getDrawable().getLevel() == 1) return;
            selectedColor = "00ff10";
            funButton.setImageLevel(isFunVip2() ? 1 : 0);
            whiteButton.setImageLevel(0);
            blackButton.setImageLevel(0);
            yellowButton.setImageLevel(0);
            greenButton.setImageLevel(1);
            pinkButton.setImageLevel(0);
            blueButton.setImageLevel(0);
            violetButton.setImageLevel(0);
            redButton.setImageLevel(0);
        } else if(v == pinkButton){
            reportClick("color_6");
            if(pinkButton.getDrawable().getLevel() == 1) return;
            selectedColor = "ff8eb3";
            funButton.setImageLevel(isFunVip2() ? 1 : 0);
            whiteButton.setImageLevel(0);
            blackButton.setImageLevel(0);
            yellowButton.setImageLevel(0);
            greenButton.setImageLevel(0);
            pinkButton.setImageLevel(1);
            blueButton.setImageLevel(0);
            violetButton.setImageLevel(0);
            redButton.setImageLevel(0);
        } else if(v == blueButton){
            reportClick("color_7");
            if(blueButton.getDrawable().getLevel() == 1) return;
            selectedColor = "2db9ff";
            funButton.setImageLevel(isFunVip2() ? 1 : 0);
            whiteButton.setImageLevel(0);
            blackButton.setImageLevel(0);
            yellowButton.setImageLevel(0);
            greenButton.setImageLevel(0);
            pinkButton.setImageLevel(0);
            blueButton.setImageLevel(1);
            violetButton.setImageLevel(0);
            redButton.setImageLevel(0);
        } else if(v == violetButton){
            reportClick("color_8");
            if(violetButton.getDrawable().getLevel() == 1) return;
            selectedColor = "a172fe";
            funButton.setImageLevel(isFunVip2() ? 1 : 0);
            whiteButton.setImageLevel(0);
            blackButton.setImageLevel(0);
            yellowButton.setImageLevel(0);
            greenButton.setImageLevel(0);
            pinkButton.setImageLevel(0);
            blueButton.setImageLevel(0);
            violetButton.setImageLevel(1);
            redButton.setImageLevel(0);
        } else if(v == redButton){
            reportClick("color_9");
            if(redButton.getDrawable().getLevel() == 1) return;
            selectedColor = "ff3e3e";
            funButton.setImageLevel(isFunVip2() ? 1 : 0);
            whiteButton.setImageLevel(0);
            blackButton.setImageLevel(0);
            yellowButton.setImageLevel(0);
            greenButton.setImageLevel(0);
            pinkButton.setImageLevel(0);
            blueButton.setImageLevel(0);
            violetButton.setImageLevel(0);
            redButton.setImageLevel(1);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int state) {
        this.keyboardHeight = keyboardHeight;
        // Only a positive height resizes the palette to the keyboard's height, so switching
        // between keyboard and palette keeps the panel the same size.
        if(keyboardHeight > 0) {
            ViewGroup.LayoutParams layoutParams = colorLayout.getLayoutParams();
            if(keyboardHeight != layoutParams.height) {
                layoutParams.height = keyboardHeight;
                colorLayout.setLayoutParams(layoutParams);
            }
            // The palette stays visible only if the user was in palette state. The state is then
            // set to 1 directly, without setBarrageState, so no onStateChanged is sent.
            colorLayout.setVisibility(barrageState == 2 ? VISIBLE : INVISIBLE);
            barrageState = 1;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait stops keyboard height updates. Any other orientation refreshes the fun button
        // and reattaches the observer through refreshFunVipState.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            detachKeyboardHelper();
        } else {
            refreshFunVipState();
        }
    }

    public void refreshFunVipState(){
        // A VIP user keeps a chosen fun color (level 2), and only level 0 is raised to 1. A
        // non-VIP user who had the fun color falls back to white.
        if(isFunVip2()) {
            if (funButton.getDrawable().getLevel() == 0)
                funButton.setImageLevel(1);
        } else {
            if(funButton.getDrawable().getLevel() == 2) {
                whiteButton.setImageLevel(1);
                // Like every other color value this one has no leading '#'.
                selectedColor = "ffffff";
            }
            funButton.setImageLevel(0);
        }

        // Reattaches this view as the observer, undoing detachKeyboardHelper.
        if(keyboardHelper != null)
            keyboardHelper.setKeyboardHeightObserver(this);
    }

    public void detachKeyboardHelper(){
        // Stops height reports from reaching this view until refreshFunVipState sets the observer
        // again.
        if(keyboardHelper != null)
            keyboardHelper.setKeyboardHeightObserver(null);
    }

    public int getBarrageState(){
        return this.barrageState;
    }

    public void setBarrageState(int state){
        // Repeating the current state does nothing and reports nothing. State 0 only shows the
        // view. State 1 shows it with focus on the text field and the palette invisible. State 2
        // shows the palette and hides the keyboard, and state 3 hides the keyboard and the whole
        // view.
        if(barrageState == state) return;
        barrageState = state;
        if(state == 0){
            setVisibility(VISIBLE);
        } else if(state == 1){
            setVisibility(VISIBLE);
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            // Toggling when a height is already known would hide the keyboard instead of opening
            // it.
            if(!hasKeyboardHeight()) toggleKeyboard();
            colorLayout.setVisibility(INVISIBLE);
        } else if(state == 2){
            setVisibility(VISIBLE);
            if(hasKeyboardHeight())  toggleKeyboard();
            colorLayout.setVisibility(VISIBLE);
        } else if(state == 3){
            if(hasKeyboardHeight())  toggleKeyboard();
            setVisibility(GONE);
        }
        // Reported after the views have changed, once for each new state.
        if(callback != null) callback.onStateChanged(state);
    }

    public void release(){
        // Stops the keyboard provider and detaches the text watcher; call this when the panel is
        // discarded.
        if(keyboardHelper != null) keyboardHelper.close();
        if(textWatcher != null) inputEditText.removeTextChangedListener(textWatcher);
    }

}
