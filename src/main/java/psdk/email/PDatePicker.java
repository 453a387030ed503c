/*
 * Date picker that, on API levels up to 28, restyles its spinner-mode month, day and year
 * NumberPickers through reflection. It looks up their view ids in the platform's internal R.id
 * class, then writes private NumberPicker fields for the selection divider, its height, the input
 * text colour and the wheel paint colour. On higher levels the constructor skips this, and the
 * platform look stays.
 */
package psdk.email;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.iqiyi.passportsdk.utils.PassportLogger;

import java.lang.reflect.Field;

public class PDatePicker extends DatePicker {
    public PDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(Build.VERSION.SDK_INT <= 28) {
            applyPickerStyle();
        }
    }

    /**
     * Finds the month, day and year pickers by internal ids, then sets their private divider,
     * input text and wheel paint. Any listed lookup or access failure is logged and the default
     * look stays, as it does when a picker is missing (calendar mode).
     */
    private void applyPickerStyle() {
        Class<?> idClass;
        try {
            // Internal ids are not in the public SDK, so the class is found by name at runtime;
            // getField and then getInt(null) read each static int id.
            idClass = Class.forName("com.android.internal.R$id");
            Field MONTH_Field = idClass.getField("month");
            Field DAY_Field = idClass.getField("day");
            Field YEAR_Field = idClass.getField("year");

            int month = MONTH_Field.getInt(null);
            int day = DAY_Field.getInt(null);
            int year = YEAR_Field.getInt(null);

            NumberPicker monthPicker = (NumberPicker) findViewById(month);
            NumberPicker dayPicker = (NumberPicker) findViewById(day);
            NumberPicker yearPicker = (NumberPicker) findViewById(year);
            // Returning here happens before any NumberPicker field is touched, so the picker stays
            // fully unstyled.
            if (monthPicker == null || dayPicker == null || yearPicker == null) {
                return;
            }

            Class<?> pickerClass = Class.forName("android.widget.NumberPicker");
            // getDeclaredField finds private fields declared on NumberPicker itself, and
            // setAccessible is needed before they can be read or written.
            Field mSelectionDivider = pickerClass.getDeclaredField("mSelectionDivider");
            Field mSelectionDividerHeight = pickerClass.getDeclaredField("mSelectionDividerHeight");
            Field mInputText = pickerClass.getDeclaredField("mInputText");
            Field mSelectionWheelPaint = pickerClass.getDeclaredField("mSelectorWheelPaint");
            mSelectionDivider.setAccessible(true);
            mSelectionDividerHeight.setAccessible(true);
            mInputText.setAccessible(true);
            mSelectionWheelPaint.setAccessible(true);

            // One ColorDrawable instance is shared by all three pickers as their divider.
            ColorDrawable colorDrawable = new ColorDrawable(Color.LTGRAY);
            mSelectionDivider.set(monthPicker, colorDrawable);
            mSelectionDivider.set(dayPicker, colorDrawable);
            mSelectionDivider.set(yearPicker, colorDrawable);
            //set divider
            mSelectionDividerHeight.set(monthPicker, 1);
            mSelectionDividerHeight.set(dayPicker, 1);
            mSelectionDividerHeight.set(yearPicker, 1);
            //set input edit text color
            EditText monthInputText = (EditText) mInputText.get(monthPicker);
            EditText dayInputText = (EditText) mInputText.get(dayPicker);
            EditText yearInputText = (EditText) mInputText.get(yearPicker);

            // The centre text and the wheel paint are both set, because the wheel's other values
            // are drawn with their own Paint.
            monthInputText.setTextColor(Color.BLACK);
            dayInputText.setTextColor(Color.BLACK);
            yearInputText.setTextColor(Color.BLACK);

            //set selection wheel paint
            Paint monthPaint = (Paint) mSelectionWheelPaint.get(monthPicker);
            Paint dayPaint = (Paint) mSelectionWheelPaint.get(dayPicker);
            Paint yearPaint = (Paint) mSelectionWheelPaint.get(yearPicker);
            monthPaint.setColor(Color.BLACK);
            dayPaint.setColor(Color.BLACK);
            yearPaint.setColor(Color.BLACK);
        } catch (ClassNotFoundException e) {
            // Every listed failure is logged with its message under the same tag. Changes made
            // before the failure stay, so the pickers can end up partly styled.
            PassportLogger.logFormatted("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (NoSuchFieldException e) {
            PassportLogger.logFormatted("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (IllegalAccessException e) {
            PassportLogger.logFormatted("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (IllegalArgumentException e) {
            PassportLogger.logFormatted("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        }
    }
}
