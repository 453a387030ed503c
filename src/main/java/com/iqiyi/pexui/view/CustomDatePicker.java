/*
 * Recolours the three spinners of a DatePicker through reflection: it finds them by the platform's
 * internal view ids, then writes each NumberPicker's private divider drawable, divider height and
 * text colours. Any lookup or access failure is logged, and the picker keeps its default look for
 * whatever was not yet changed.
 */
package com.iqiyi.pexui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.iqiyi.passportsdk.utils.PassportLogger;

import java.lang.reflect.Field;

/**
 * 1.设置年月日选择器的分割线颜色和高度
 * 2.设置字体颜色为黑色
 **/

public class CustomDatePicker extends DatePicker {
    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
		/* 设置分割线 */
        try {
            // The ids are static fields of the hidden internal R class, so getInt(null) reads them
            // without an instance; a missing class or field throws and lands in the catch blocks.
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            Field monthField = idClass.getField("month");
            Field dayField = idClass.getField("day");
            Field yearField = idClass.getField("year");

            // If an id is missing from the layout, findViewById gives null and the spinners are
            // left unstyled.
            NumberPicker monthPicker = (NumberPicker) findViewById(monthField.getInt(null));
            NumberPicker dayPicker = (NumberPicker) findViewById(dayField.getInt(null));
            NumberPicker yearPicker = (NumberPicker) findViewById(yearField.getInt(null));
            if (monthPicker == null || dayPicker == null || yearPicker == null) {
                return;
            }

            Class<?> pickerClass = Class.forName("android.widget.NumberPicker");
            // These are private NumberPicker members, so getDeclaredField plus setAccessible is
            // needed; all four are looked up before any write, so a missing field throws
            // NoSuchFieldException before anything changes.
            Field selectionDivider = pickerClass.getDeclaredField("mSelectionDivider");
            Field selectionDividerHeight = pickerClass.getDeclaredField("mSelectionDividerHeight");
            Field inputText = pickerClass.getDeclaredField("mInputText");
            Field selectorWheelPaint = pickerClass.getDeclaredField("mSelectorWheelPaint");

            selectionDivider.setAccessible(true);
            selectionDividerHeight.setAccessible(true);
            inputText.setAccessible(true);
            selectorWheelPaint.setAccessible(true);

            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CCCCCC"));

            // One ColorDrawable instance is shared by all three pickers.
            selectionDivider.set(monthPicker, colorDrawable);
            selectionDivider.set(dayPicker, colorDrawable);
            selectionDivider.set(yearPicker, colorDrawable);

            // The value 1 is written directly, with no density scaling.
            selectionDividerHeight.set(monthPicker, 1);
            selectionDividerHeight.set(dayPicker, 1);
            selectionDividerHeight.set(yearPicker, 1);

            EditText monthText = ((EditText) inputText.get(monthPicker));
            EditText dayText = ((EditText) inputText.get(dayPicker));
            EditText yearText = ((EditText) inputText.get(yearPicker));

            // The editable centre text and the Paint that draws the neighbouring wheel values are
            // separate, so both are set to black; changing only one would leave a spinner
            // two-coloured.
            monthText.setTextColor(Color.BLACK);
            dayText.setTextColor(Color.BLACK);
            yearText.setTextColor(Color.BLACK);
            ((Paint) selectorWheelPaint.get(monthPicker)).setColor(Color.BLACK);
            ((Paint) selectorWheelPaint.get(dayPicker)).setColor(Color.BLACK);
            ((Paint) selectorWheelPaint.get(yearPicker)).setColor(Color.BLACK);
        } catch (ClassNotFoundException e) {
            // Each catch only logs the message; the constructor returns normally, and the date
            // picker still works with default styling.
            PassportLogger.log("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (NoSuchFieldException e) {
            PassportLogger.log("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (IllegalAccessException e) {
            PassportLogger.log("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (IllegalArgumentException e) {
            PassportLogger.log("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        }
    }
}
