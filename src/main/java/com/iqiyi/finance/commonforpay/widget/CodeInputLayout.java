/*
 * Lays out a fixed number of digit cells in a row and keeps the entered digits on a stack. The
 * stack's size is the index of the next empty cell. appendDigit and deleteLastDigit push or pop,
 * then refreshItems derives each cell's mode again. The last filled cell shows its digit, or a dot
 * when masking. The next cell shows the blinking bar while input is active, and the rest are
 * blanked. When the stack reaches the cell count, the completion listener gets the joined code.
 * Appending is ignored until startInput or reset(false) turns input on.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.R;

import java.util.Stack;

public class CodeInputLayout extends ViewGroup {

    /**
     * The cell currently showing the bar. refreshItems deactivates it before choosing the next
     * one.
     */
    private CodeInputItemView activeItem;
    /**
     * Digits in entry order. appendDigit's size check keeps the count at or below itemCount.
     */
    private Stack<String> codeStack = new Stack<>();

    private int itemMargin;
    private int itemCount;

    private int cursorWidth;
    private float textSize;

    @Nullable
    private Drawable itemBackground;
    @Nullable
    private Drawable startItemBackground;
    @Nullable
    private Drawable endItemBackground;

    /**
     * Sized from itemCount once, in addItems, and refilled on every measure pass.
     */
    private int[] itemWidths;

    private boolean inputActive = false;
    private boolean maskInput = false;

    public interface OnInputCompleteListener {
        void onInputComplete(String code, CodeInputLayout layout);
    }

    @Nullable
    private OnInputCompleteListener inputCompleteListener;

    public CodeInputLayout(Context context) {
        this(context, null);
    }

    public CodeInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first because addItems uses the item count, text size, cursor width
        // and backgrounds when it creates the cells.
        readAttributes(context, attrs, R.style.CodeInput_Box);
        addItems(context);
    }

    private void addItems(Context context) {
        itemWidths = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            addView(createItem(context, i));
        }
    }

    private CodeInputItemView createItem(Context context, int i) {
        CodeInputItemView itemView = new CodeInputItemView(context);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        itemView.setCursorWidth(cursorWidth);
        itemView.setTextColor(ContextCompat.getColor(context, R.color.f_code_input_bottom_line_active_color));
        // The first cell takes the start background. The last cell takes the end background only
        // when i > 0, so a single-cell row keeps the start one. Other cells, and first or last
        // cells without their own drawable, get a fresh copy from the constant state, so the cells
        // do not share one drawable's state.
        if (i == 0 && startItemBackground != null) {
            itemView.setBackgroundDrawable(startItemBackground);
        } else if (i > 0 && i == itemCount - 1 && endItemBackground != null) {
            itemView.setBackgroundDrawable(endItemBackground);
        } else if (itemBackground != null && itemBackground.getConstantState() != null) {
            itemView.setBackgroundDrawable(itemBackground.getConstantState().newDrawable());
        }
        return itemView;
    }

    private void readAttributes(Context context, AttributeSet attrs, int styleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeInputLayout, 0, styleRes);

        cursorWidth = typedArray.getDimensionPixelOffset(R.styleable.CodeInputLayout_cursorWidth,
                getResources().getDimensionPixelOffset(R.dimen.f_code_input_cursor_width));
        // Six cells unless the itemCount attribute says otherwise.
        itemCount = typedArray.getInteger(R.styleable.CodeInputLayout_itemCount, 6);
        textSize = typedArray.getDimensionPixelSize(R.styleable.CodeInputLayout_android_textSize,
                getResources().getDimensionPixelOffset(R.dimen.f_code_input_cursor_text_size));
        itemBackground = typedArray.getDrawable(R.styleable.CodeInputLayout_itemBackground);
        startItemBackground = typedArray.getDrawable(R.styleable.CodeInputLayout_startItemBackground);
        endItemBackground = typedArray.getDrawable(R.styleable.CodeInputLayout_endItemBackground);
        maskInput = typedArray.getBoolean(R.styleable.CodeInputLayout_isMask, false);
        itemMargin = typedArray.getDimensionPixelOffset(R.styleable.CodeInputLayout_itemMargin, 0);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

        int height = getResources()
                .getDimensionPixelOffset(R.dimen.f_code_input_height);
        int heightMeasure = MeasureSpec
                .makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // Example: totalWidth 323, itemMargin 10 and itemCount 6 leave 273 pixels for cells. That
        // gives itemWidth 45 and extra 3, so the widths are 46, 46, 46, 45, 45, 45.
        int itemWidth = (totalWidth - itemMargin * (itemCount - 1)) / itemCount;

        // spread the remaining pixels over the first items
        int extra = (totalWidth - itemMargin * (itemCount - 1)) % itemCount;
        for (int i = 0; i < itemCount; i++) {
            itemWidths[i] = 0;
            itemWidths[i] += itemWidth;
            // Post-decrement: the first extra cells each get one more pixel, until the count runs
            // out.
            if (extra-- > 0)
                itemWidths[i] += 1;
        }
        int width = 0;
        width += itemMargin * (itemCount - 1);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int measuredWidth = MeasureSpec.makeMeasureSpec(itemWidths[i], MeasureSpec.EXACTLY);
            child.measure(measuredWidth, heightMeasure);
            width += child.getMeasuredWidth();
        }
        // Both sizes resolve against EXACTLY specs. The width is therefore the summed cells plus
        // margins, equal to totalWidth, and the height is the f_code_input_height resource.
        setMeasuredDimension(resolveSizeAndState(width,
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0),
                resolveSizeAndState(itemWidth, heightMeasure, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells go left to right from x 0, with itemMargin between neighbours.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth() + itemMargin;
        }
    }

    public void setOnInputCompleteListener(@Nullable OnInputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Ignored while input is inactive or all cells are full. The listener fires only on the push
     * that fills the last cell, after the cells are refreshed.
     */
    public void appendDigit(String digit) {
        if (!inputActive)
            return;

        if (codeStack.size() < itemCount) {
            codeStack.push(digit);
            refreshItems();
            if (codeStack.size() == itemCount && inputCompleteListener != null) {
                inputCompleteListener.onInputComplete(getCode(), this);
            }
        }

    }

    /**
     * Returns the removed digit, or "" when nothing was entered. Unlike appendDigit, it works even
     * while input is inactive.
     */
    public String deleteLastDigit() {
        String digit = "";
        if (!codeStack.isEmpty()) {
            digit = codeStack.pop();
            refreshItems();
        }
        return digit;
    }

    public void startInput() {
        inputActive = true;
        refreshItems();
    }

    /**
     * Example with 6 cells, 2 digits and input active: cell 2 gets the bar, cell 1 shows the
     * second digit, and cells 3 to 5 are blanked. Only the last filled cell is rewritten. Earlier
     * cells keep the text they were given when they were last. After a delete, the cell that held
     * the popped digit becomes the bar cell, and bar mode hides its leftover text.
     */
    private void refreshItems() {
        int codeSize = codeStack.size();
        if (inputActive) {
            if (activeItem != null)
                activeItem.setActivated(false);
            // With all cells full, no cell gets the bar.
            if (codeSize < getChildCount()) {
                activeItem = (CodeInputItemView) getChildAt(codeSize);
                // blinking bar cursor on the next empty item
                activeItem.setInputMode(2);
                activeItem.setActivated(true);
            }
        } else {
            if (activeItem != null)
                activeItem.setActivated(false);
        }

        if (codeSize - 1 >= 0 && codeSize - 1 < getChildCount()) {
            CodeInputItemView itemView = (CodeInputItemView) getChildAt(codeSize - 1);
            // The isEmpty check turns a null entry into an empty string.
            itemView.setText(TextUtils.isEmpty(codeStack.peek()) ? "" : codeStack.peek());
            // 1: masked dot, 0: plain text
            itemView.setInputMode(maskInput ? 1 : 0);
        }

        // While active, the loop starts one past codeSize, so the bar cell is left alone. While
        // inactive, it starts at codeSize, which blanks the former bar cell as well.
        for (int i = inputActive ? codeSize + 1 : codeSize; i < getChildCount(); i++) {
            CodeInputItemView itemView = (CodeInputItemView) getChildAt(i);
            itemView.setText("");
            itemView.setInputMode(0);
        }
    }

    /**
     * Joins the digits in push order. Returns "" when empty.
     */
    public String getCode() {
        if (codeStack.isEmpty())
            return "";
        StringBuilder builder = new StringBuilder();
        for (String s : codeStack) {
            builder.append(s);
        }
        return builder.toString();
    }

    public void clear() {
        reset(false);
    }

    /**
     * reset(true) clears and disables input. reset(false), which clear() uses, clears and keeps
     * input enabled.
     */
    public void reset(boolean inactive) {
        inputActive = !inactive;
        codeStack.clear();
        refreshItems();
    }
}
