/*
 * A numeric keypad built in code inside an inflated container. Three rows hold digits 1–9, and a
 * bottom row holds an inert left key, the 0 key and a delete key, all separated by 1-pixel
 * dividers. The digits array maps key positions to digits. It is filled in order and is shuffled
 * only when shuffleDigits is true, which it starts as false. Digit clicks push the key text onto
 * inputHistory and report action 0 with that text. Delete pops the history when it is non-empty
 * and reports action 1. The key views and dividers are kept in public fields and lists for callers
 * to restyle.
 */
package com.iqiyi.finance.commonforpay.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class FinanceKeyboard extends RelativeLayout {

    /**
     * Position-to-digit map: index 0 labels the bottom-row key, and indices 1–9 fill the grid row
     * by row.
     */
    private final int[] digits = new int[10];
    private boolean shuffleDigits = false;
    private final Random random = new Random();
    /**
     * Stack of the key labels pressed so far, shrunk by one on each delete press.
     */
    private Stack<CharSequence> inputHistory = new Stack<>();

    private KeyboardActionListener listener;

    public FinanceKeyboard(Context context) {
        this(context, null);
    }

    public FinanceKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinanceKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.f_lay_keyboard, this);

        resetDigits();

        buildKeyRows(context);
    }

    /**
     * Fisher–Yates shuffle: each position i, from 9 down, swaps with a random index in 0..i, so
     * every ordering is equally likely; at i = 0 it swaps with itself.
     */
    private void shuffleArray() {
        for (int i = 9; i >= 0; i--) {
            int m = random.nextInt(i + 1);
            swapDigits(m, i);
        }
    }

    /**
     * Runs only before the keys are built; labels are fixed when each key is created, so changing
     * digits afterwards would not relabel any key.
     */
    private void resetDigits() {
        for (int i = 0; i < 10; i++) {
            digits[i] = i;
        }
        if (shuffleDigits) {
            shuffleArray();
        }
    }

    private void swapDigits(int i, int j) {
        int temp = digits[i];
        digits[i] = digits[j];
        digits[j] = temp;
    }

    /**
     * 生成按键布局
     */
    private void buildKeyRows(Context context) {
        LinearLayout container = findViewById(R.id.w_keyb_layout);
        // Starts at 1 because digits[0] is reserved for the bottom row; row i, column j reads
        // digits[1 + 3i + j], giving 1-2-3, 4-5-6, 7-8-9 when unshuffled.
        int index = 1;
        for (int i = 0; i < 3; i++) {
            LinearLayout keyRow = createRow(context);
            for (int j = 0; j < 3; j++) {
                keyRow.addView(createDigitKey(context, String.valueOf(digits[index]), R.drawable.w_keyboard_op_bg));
                if (j < 2) {// 除了最后一个不需要，之间都需要加竖直分割线
                    keyRow.addView(createDivider(context, 0));
                }
                index++;
            }
            container.addView(keyRow);
            // A horizontal divider follows every grid row, including the third, so one also
            // separates the grid from the bottom row.
            container.addView(createDivider(context, 1));
        }
        container.addView(createBottomRow(context));
    }

    /**
     * 行(columnLayout)
     */
    private LinearLayout createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 1 gives the three grid rows and the bottom row equal shares of the
        // container.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        row.setLayoutParams(lp);
        return row;
    }

    /**
     * 数字。
     */
    private TextView createDigitKey(Context context, String digit, int background) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        // Width 0 with weight 1 gives all keys in a row equal widths; the 1-pixel dividers between
        // them keep their fixed size.
        lp.width = 0;

        TextView keyText = new TextView(context);
        keyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        keyText.setText(digit);
        keyText.setTextColor(Color.BLACK);
        keyText.getPaint().setFakeBoldText(true);
        keyText.setGravity(Gravity.CENTER);
        // Resource ids are positive, so 0 or -1 means no background.
        if (background > 0) {
            keyText.setBackgroundResource(background);
        }
        keyText.setLayoutParams(lp);
        keyText.setTag(digit);
        // The key's own text is what gets reported, so the listener receives the digit shown on
        // the key, not a position.
        keyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                CharSequence text = tv.getText();
                inputHistory.push(text);
                if (listener != null) {
                    listener.onKeyboardAction(0, tv.getText().toString());
                }
            }
        });
        // Collected for every digit key, including 0 from the bottom row, which makes ten entries
        // once building finishes.
        digitViews.add(keyText);
        return keyText;
    }

    /**
     * Field initializers run before the constructor body despite this position, so the list
     * already exists when buildKeyRows adds to it.
     */
    public List<TextView> digitViews = new ArrayList<>();

    /**
     * 水平/垂直按键间隔。
     */
    private View createDivider(Context context, int divideMode) {
        // Mode 0 gives a 1-pixel-wide full-height line between keys, and mode 1 a 1-pixel-tall
        // full-width line between rows; other modes set no layout params. Sizes are raw pixels,
        // not dp.
        View separator = new View(context);
        LinearLayout.LayoutParams lp = null;
        if (divideMode == 0) {// 0是水平，表明是纵向的
            lp = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        } else if (1 == divideMode) {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        }
        if (null != lp) {
            separator.setLayoutParams(lp);
        }
        separator.setBackgroundColor(context.getResources().getColor(R.color.p_color_8b8b8b));
        dividers.add(separator);
        return separator;
    }

    public List<View> dividers = new ArrayList<>();

    /**
     * 生成中间带数字的行
     */
    private View createBottomRow(Context context) {
        LinearLayout bottomRow = createRow(context);
        // 左键
        leftKey = createFunctionKey(context, R.drawable.w_keyboard_d_bg, -1, "h", false);
        bottomRow.addView(leftKey);
        // 分割线
        bottomRow.addView(createDivider(context, 0));
        // 数字0
        bottomRow.addView(createDigitKey(context, String.valueOf(digits[0]), R.drawable.w_keyboard_op_bg));
        // 分割线
        bottomRow.addView(createDivider(context, 0));
        // 右键
        deleteKey = createFunctionKey(context, R.drawable.w_keyboard_d_bg, R.drawable.p_w_kb_dele_icon, "d", true);
        bottomRow.addView(deleteKey);
        return bottomRow;
    }

    public View leftKey;
    public View deleteKey;

    /**
     * Returns a weighted cell that centers a TextView, which serves as the icon through its
     * background. The tag identifies the key, and needClick chooses between the delete handler and
     * setClickable(false).
     */
    private View createFunctionKey(Context context, int bgResId, int srcId, String tag, boolean needClick) {
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLp.weight = 1;
        contentLp.width = 0;
        LinearLayout item = new LinearLayout(context);
        item.setGravity(Gravity.CENTER);
        if (bgResId > 0) {
            item.setBackgroundResource(bgResId);
        }
        item.setLayoutParams(contentLp);


        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView icon = new TextView(context);
        icon.setGravity(Gravity.CENTER);
        if (srcId > 0) {
            icon.setBackgroundResource(srcId);
        }
        icon.setLayoutParams(iconLp);
        item.addView(icon);
        item.setTag(tag);
        if (needClick) {
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pop is guarded so deleting with no recorded input cannot throw
                    // EmptyStackException; the listener is told about the delete either way.
                    if (!inputHistory.empty()) {
                        inputHistory.pop();
                    }
                    if (listener != null) {
                        listener.onKeyboardAction(1, null);
                    }
                }
            });
        } else {
            item.setClickable(false);
        }
        return item;
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }
}
