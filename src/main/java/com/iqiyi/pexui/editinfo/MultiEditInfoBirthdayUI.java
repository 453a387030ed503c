/*
 * Birthday step of the multi-page profile editor. The date picker opens at today's date, and the
 * label below it shows TempImageUtil.getAstro for the day selected on the calendar. Save rejects a
 * future date with a toast for the first part that is too late, then passes the converted birthday
 * to saveInfo. goToNextPage clears the birthday flag in UserPrefs, shows a success toast and
 * finishes the activity; the title's left action does the same without saving.
 */
package com.iqiyi.pexui.editinfo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;

import java.util.Calendar;

import psdk.email.PDatePicker;
import psdk.v.PTB;

public class MultiEditInfoBirthdayUI extends MultiEditinfoFragment {

    private PDatePicker datePicker;
    private TextView astroText;

    /**
     * The checks run from year to month to day, and a later part is compared only when the earlier
     * parts equal today's.
     */
    private void saveBirthday() {
        Calendar calendar = Calendar.getInstance();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        int currentYear = calendar.get(Calendar.YEAR);
        if (year > currentYear) {
            ToastHelper.showToast(activity, R.string.psdk_half_info_year_cant_set_future);
            return;
        }
        if (year == currentYear) {
            int currentMonth = calendar.get(Calendar.MONTH);
            if (month > currentMonth) {
                ToastHelper.showToast(activity, R.string.psdk_half_info_month_cant_set_future);
                return;
            }
            if (month == currentMonth) {
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (day > currentDay) {
                    ToastHelper.showToast(activity, R.string.psdk_half_info_day_cant_set_future);
                    return;
                }
            }
        }
        // Builds year-month-day with the 0-based month shifted up by one. Months 0 to 8 get a
        // leading zero, while the day does not: year 2001, month 2, day 5 gives "2001-03-5".
        String birth = year + "-";
        if (month < 9)
            birth = birth + "0";
        birth = birth + (month + 1) + "-" + day;
        // saveInfo receives the decimal text of the value TempImageUtil.parseDate returns for that
        // string.
        birth = String.valueOf(TempImageUtil.parseDate(birth));
        // The birthday goes in the second argument; the gender page uses the third.
        saveInfo("", birth, "");
    }

    @Override
    protected void goToNextPage() {
        UserPrefs.setBirthday(false);
        ToastHelper.showToast(activity, R.string.psdk_phone_my_account_reg_success);
        activity.finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.psdk_multieditinfo_birthday, container, false);
        PTB phoneTitleLayout = (PTB) root.findViewById(R.id.phoneTitleLayout);
        astroText = (TextView) root.findViewById(R.id.tv_astro);

        // Only the date layout is inflated with the Holo Light theme, through a cloned inflater;
        // the rest of the page keeps the activity theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        View dateSpinner = LayoutInflater.from(activity).cloneInContext(wrapper)
                .inflate(R.layout.psdk_fragment_date, container, false);
        datePicker = (PDatePicker) dateSpinner.findViewById(R.id.datePicker);
        // Keeps the picker's child fields from taking focus, so they are not edited by typing.
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        Calendar calendar = Calendar.getInstance();
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                astroText.setText(TempImageUtil.getAstro(activity, month, dayOfMonth));
            }
        });
        // Sets the label for the starting date, because the listener fires only on later changes.
        astroText.setText(TempImageUtil.getAstro(activity, datePicker.getMonth(), datePicker.getDayOfMonth()));

        FrameLayout holder = ((FrameLayout) root.findViewById(R.id.datePicker_holder));
        holder.addView(dateSpinner);

        root.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBirthday();
            }
        });
        // Leaving from the title finishes the activity with the same success toast and does not
        // save.
        phoneTitleLayout.getLeftTextTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToast(activity, R.string.psdk_phone_my_account_reg_success);
                activity.finish();
            }
        });

        return root;
    }
}
