/*
 * Full-screen popup that shows a PDatePicker inflated under a Holo Light theme and set to the
 * given date. OK passes the picker's date to the OnDateSetListener, dismisses, and then calls
 * onPick(true). Cancel calls onPick(false) and then dismisses. A tap on the root layout dismisses
 * without notifying anyone. The page becomes the callback only if it implements
 * DatePickerCallback.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import psdk.email.PDatePicker;

public class DatePopupWindow extends PopupWindow {


    /**
     * isOk is true after OK, once the listener already has the date. It is false on Cancel. The
     * method is not called when the root layout is tapped.
     */
    public interface DatePickerCallback {

        void onPick(boolean isOk);
    }

    /**
     * Stays null unless the page implements the interface, so every use is null-checked.
     */
    private DatePickerCallback callback;

    /**
     * Keeps the OK label that the layout defines.
     */
    public DatePopupWindow(final Activity context, PUIPage page,   final DatePickerDialog.OnDateSetListener listener,
                           int year, int monthOfYear, int dayOfMonth) {
        this(context, page, listener, year, monthOfYear, dayOfMonth, false);
    }

    public DatePopupWindow(final Activity context, PUIPage page,  final DatePickerDialog.OnDateSetListener listener,
                           int year, int monthOfYear, int dayOfMonth, boolean isUnderLine) {
        // Content fills the screen both ways, so the root layout itself acts as the outside area
        // that dismisses on tap.
        super(context.getLayoutInflater().inflate(R.layout.psdk_date_modify_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setOutsideTouchable(false);
        setFocusable(true);

        if (page instanceof DatePickerCallback) {
            callback = (DatePickerCallback) page;
        }

        LinearLayout llPicker = (LinearLayout) getContentView().findViewById(R.id.ll_picker);
        TextView tvCancel = (TextView) getContentView().findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) getContentView().findViewById(R.id.tv_sexy_ok);

        // In this mode the OK button shows the save label instead.
        if(isUnderLine){
            tvOk.setText(context.getString(R.string.psdk_phone_my_account_save));
        }

        // Inflate the picker with the Holo Light theme
        Context themeContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cloned inflater uses the themed context, so only this picker's inflation gets the
        // theme.
        inflater = inflater.cloneInContext(themeContext);
        View customView = inflater.inflate(R.layout.psdk_fragment_date, null, false);
        final PDatePicker datePicker = (PDatePicker) customView.findViewById(R.id.datePicker);
        // The inner fields cannot take focus, so no soft keyboard opens inside the picker.
        datePicker.setDescendantFocusability(android.widget.DatePicker.FOCUS_BLOCK_DESCENDANTS); // disable edit
        // monthOfYear is zero-based as in DatePicker, so (2000, 0, 15) shows 15 January 2000.
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
        llPicker.addView(customView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPick(false);
                }
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the picker's values as they are now, with a zero-based month.
                // The callback only fires after dismiss.
                listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dismiss();
                if (callback != null) {
                    callback.onPick(true);
                }
            }
        });

        // A click on the whole layout only dismisses the popup
        getContentView().findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
