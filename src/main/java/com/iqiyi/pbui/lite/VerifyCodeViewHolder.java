/*
 * Drives a six-block verification-code entry, in which each EditText holds one digit and has a
 * matching underline view. focusIndex names the active block: a BlockTextWatcher on each block
 * moves it forward when a digit is typed and back when a previous block is cleared. A custom
 * KeyListener turns the delete key into clearing a block and appends digit keys. fillDigits
 * spreads a multi-digit string across the blocks by leaving the rest in pendingDigits for the
 * watchers to use. delayHandler's message 0 ends the cooldown and resets every underline.
 */
package com.iqiyi.pbui.lite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.baseui.R;

import java.util.ArrayList;

public class VerifyCodeViewHolder {
    private VerifyCodeListener listener;

    /**
     * Blocks 0 to 5 in screen order; blockLines at the same index holds that block's underline.
     */
    public ArrayList<EditText> blockInputs;
    public ArrayList<View> blockLines;
    /**
     * Index of the active block, always from 0 to 5 as the watcher and delete logic move it.
     */
    public int focusIndex = 0;

    public VerifyCodeViewHolder(View root, VerifyCodeListener listener) {
        this.listener = listener;
        blockInputs = new ArrayList<>();
        blockLines = new ArrayList<>();
        blockInputs.add((EditText) root.findViewById(R.id.enter_pwd_block1));
        blockInputs.add((EditText) root.findViewById(R.id.enter_pwd_block2));
        blockInputs.add((EditText) root.findViewById(R.id.enter_pwd_block3));
        blockInputs.add((EditText) root.findViewById(R.id.enter_pwd_block4));
        blockInputs.add((EditText) root.findViewById(R.id.enter_pwd_block5));
        blockInputs.add((EditText) root.findViewById(R.id.enter_pwd_block6));

        blockLines.add(root.findViewById(R.id.vcode_line1));
        blockLines.add(root.findViewById(R.id.vcode_line2));
        blockLines.add(root.findViewById(R.id.vcode_line3));
        blockLines.add(root.findViewById(R.id.vcode_line4));
        blockLines.add(root.findViewById(R.id.vcode_line5));
        blockLines.add(root.findViewById(R.id.vcode_line6));

        for (EditText et : blockInputs) {
            et.addTextChangedListener(new BlockTextWatcher());
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Reports the block named by focusIndex rather than the view that gained
                    // focus.
                    if (hasFocus)
                        VerifyCodeViewHolder.this.listener.onBlockSelected(getCurrentBlock());
                }
            });
            // Delete clears the previous block; digit keys are appended to the current block
            et.setKeyListener(new KeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }

                @Override
                public boolean onKeyUp(View view, Editable content, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // During cooldown, delete only asks delayHandler to end the cooldown and
                        // reset the underlines; no digit is cleared.
                        if (inCooldown) {
                            delayHandler.sendEmptyMessage(0);
                        } else {
                            // A filled last block is cleared itself. Block 0 has no previous block
                            // to clear.
                            if (focusIndex == 5 && getCurrentBlock().length() > 0) {
                                getCurrentBlock().setText(null);
                            } else if (focusIndex != 0) {
                                // Clearing the previous block fires that block's watcher on its
                                // delete path, which moves focusIndex back to it.
                                blockInputs.get(focusIndex - 1).setText(null);
                            }
                        }
                        // Consuming the delete keeps the default key handling from also editing
                        // the text.
                        return true;
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        // Maps the key code to its digit, so KEYCODE_7 appends "7". The append
                        // goes through the block's filters, so a block that already holds a digit
                        // rejects it.
                        getCurrentBlock().getText().append(keyCode - KeyEvent.KEYCODE_0 + "");
                        return false;
                    }
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable content, int states) {
                }

                @Override
                public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onKeyOther(View view, Editable content, KeyEvent event) {
                    return false;
                }
            });
            et.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Accepts the insertion unchanged (null) only when every inserted character is
                    // a digit, and drops all of it ("") otherwise. A deletion inserts nothing and
                    // so passes.
                    boolean allDigit = true;
                    while (start < end) {
                        if (!Character.isDigit(source.charAt(start++))) {
                            allDigit = false;
                            break;
                        }
                    }
                    if (allDigit)
                        return null;
                    return "";
                }
            }, new InputFilter.LengthFilter(1)});
        }
        root.findViewById(R.id.enter_pwd_edits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the block row reports the active block, as focus does.
                VerifyCodeViewHolder.this.listener.onBlockSelected(getCurrentBlock());
            }
        });
        phoneText = (TextView) root.findViewById(R.id.tv_sms_phone);
        verifyCodeText = (TextView) root.findViewById(R.id.tv_verify_code);
        verifyCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyCodeViewHolder.this.listener.onResendClicked();
            }
        });
    }

    public TextView phoneText;
    public TextView verifyCodeText;

    public EditText getCurrentBlock() {
        return blockInputs.get(focusIndex);
    }

    /**
     * While true, the delete key does not clear digits. delayHandler's message 0 sets it back to
     * false.
     */
    public boolean inCooldown = false;

    /**
     * Digits still to place from fillDigits; each watcher that sees a new digit takes the first
     * one for the next block.
     */
    public String pendingDigits;

    /**
     * The string must hold at least one character. From block 0, "123456" writes "1" and keeps
     * "23456", and the watchers then fill blocks 1 to 5 in turn and end in onLastBlockFilled.
     */
    public void fillDigits(String string) {
        PassportLog.logFormatted("SmsCodeViewHolder--> ", "the parse date is : ", string);
        char c = string.charAt(0);
        if (string.length() > 1)
            pendingDigits = string.substring(1);
        getCurrentBlock().setText(String.valueOf(c));
        getCurrentBlock().setSelection(String.valueOf(c).length());
    }

    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts message 0 instead of resetting directly, so the reset runs in delayHandler on
            // the main looper.
            delayHandler.sendEmptyMessage(0);
        }
    };

    public Handler delayHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // Cancels any reset still scheduled, so it does not run a second time.
                removeCallbacks(resetRunnable);
                for (View line : blockLines) {
                    line.setEnabled(true);
                    line.setSelected(false);
                }
                inCooldown = false;
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Tells typing from deleting by comparing the text lengths from beforeTextChanged. An empty
     * block given "7" has count 0 and after 1, which is typing; clearing "7" has count 1 and after
     * 0, which is deleting. Replacing one digit with another matches neither.
     */
    private class BlockTextWatcher implements TextWatcher {
        int newLength;
        int oldLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            newLength = after;
            oldLength = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (newLength == oldLength + 1) { // 输入
                // A disabled underline marks the block as filled.
                blockLines.get(focusIndex).setEnabled(false);
                if (focusIndex == 5) {
                    // Focus stays on block 5 once the last digit is in.
                    listener.onLastBlockFilled();
                } else {
                    focusIndex++;
                    getCurrentBlock().requestFocus();
                    if (pendingDigits != null && pendingDigits.length() > 0) {
                        char c = pendingDigits.charAt(0);
                        if (pendingDigits.length() > 1)
                            pendingDigits = pendingDigits.substring(1);
                        else pendingDigits = null;
                        // Setting the new block's text fires that block's watcher, which moves on
                        // and takes the next pending digit, so the paste cascades through the
                        // blocks.
                        getCurrentBlock().setText(String.valueOf(c));
                    }
                }
            } else if (newLength == oldLength - 1) { // 删除
                // Block 0, or a cleared current block, stays focused, and its underline is
                // re-enabled.
                if (focusIndex != 0 && s != getCurrentBlock().getText()) {
                    // Example: focus on block 3 with delete pressed clears block 2, so focusIndex
                    // becomes 2, block 2's underline is re-enabled and block 2 takes focus.
                    focusIndex--;
                }
                blockLines.get(focusIndex).setEnabled(true);
                getCurrentBlock().requestFocus();
            }
        }
    }
}
