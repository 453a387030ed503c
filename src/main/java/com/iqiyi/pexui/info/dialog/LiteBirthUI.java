/*
 * Shows a half-screen date picker for the user's birthday, refuses dates after today, and sends
 * the chosen date to the server as a timestamp string. createContentView builds the views and sets
 * the picker to the date captured in the calendar field, and the calendar view's listener enables
 * saving only while the selection differs from that date. A save click first runs
 * validateAndSaveBirthday, which fills the birthday field, and then passes that value to
 * updatePersonalInfo. When the server answers "success", the same value goes into the cached user
 * record and the host activity is closed.
 */
package com.iqiyi.pexui.info.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.TempImageUtil;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import java.util.Calendar;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.email.PDatePicker;
import ui.dialog.DialogHelper;

public class LiteBirthUI extends LiteBaseFragment
{

    private View rootView;

    private TextView titleText;
    private ImageView closeButton;
    private PDatePicker datePicker;
    private TextView saveButton;
    /**
     * Today's date, captured once in createContentView; it is both the picker's starting date and
     * the reference the date-change listener compares against.
     */
    private Calendar calendar;

    /**
     * Timestamp string built by validateAndSaveBirthday and read later by the network callback, so
     * it must be set before the request is sent.
     */
    private String birthday;

    /**
     * Checks that the picked date is not in the future and, if so, stores it as a timestamp string.
     */
    private boolean validateAndSaveBirthday() 
    {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        Calendar cal = Calendar.getInstance();
        // Fields are compared from largest to smallest: month is checked only when the year is the
        // current year, and day only when the month is also current.
        if(year > cal.get(Calendar.YEAR)){
            ToastHelper.showToast(activity, activity.getString(R.string.psdk_half_info_year_cant_set_future));
            return false;
        }
        if(year == cal.get(Calendar.YEAR)){
            if(month > cal.get(Calendar.MONTH)){
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_half_info_month_cant_set_future));
                return false;
            }
            if(month == cal.get(Calendar.MONTH)){
                if(day > cal.get(Calendar.DAY_OF_MONTH)){
                    ToastHelper.showToast(activity, activity.getString(R.string.psdk_half_info_day_cant_set_future));
                    return false;
                }
            }
        }
        // DatePicker months are zero-based, so this yields a one-based, two-digit month: month 2
        // gives "03" and month 10 gives "11". The day is not padded, so 5 March 2020 becomes
        // "2020-03-5" before conversion.
        String ret1 = (month < 9) ? "0" + (month + 1) : "" + (month + 1);
        birthday = year + "-" + ret1 + "-" + day;
        // The formatted date is replaced by the string form of TempImageUtil.toTimestamp, and that
        // string is what gets sent and cached.
        birthday = String.valueOf(TempImageUtil.toTimestamp(birthday));
        return true;
    }

    private void finishAfterSave() 
    {
        UserPrefs.setBirthday(false);
        finishHostActivity();
    }

    @Override
    protected void handleBackKey() 
    {
        finishHostActivity();
    }

    protected View inflateView() 
    {
        // Inflating through a Holo Light theme wrapper makes this layout, including the date
        // picker, use that theme instead of the activity's own.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.cloneInContext(wrapper).inflate(R.layout.psdk_half_info_birth, null); 
    }

    public void showLoading() 
    {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    public static void show(LiteAccountActivity activity) 
    {
        new LiteBirthUI().showFragment(activity, "LiteBirthUI");
    }

    public void hideLoading() 
    {
        activity.dismissLoadingBar();
    }

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) 
    {
        rootView = inflateView();
        titleText = (TextView)rootView.findViewById(R.id.psdk_half_info_title);
        closeButton = (ImageView)rootView.findViewById(R.id.psdk_half_info_close);
        datePicker = (PDatePicker)rootView.findViewById(R.id.psdk_half_info_datepicker);
        saveButton = (TextView)rootView.findViewById(R.id.psdk_half_info_save);
        titleText.setText(R.string.psdk_half_info_select_birth_title);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                activity.finish();
                AltPingbackSender.sendPassportActEmbed("psprt_close", "psprt_embed_bith");
            }
        });
        // Blocking descendant focus keeps the picker's inner fields from taking focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        calendar = Calendar.getInstance();
        datePicker.updateDate(calendar.get(Calendar.YEAR), 
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // Save is disabled only while the selection equals the captured "today" date;
                // picking any other day, including a future one, enables it, and the future check
                // happens on click.
                if(year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) && dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportActEmbed("psprt_bith_ok", "psprt_embed_bith");
                // A rejected date has already shown its toast, so the click stops before the
                // loading bar appears or a request is made.
                if(!validateAndSaveBirthday()) return;
                showLoading();
                PassportExtraApi.updatePersonalInfo("", "", "", birthday, "", "", new ResponseCallback<String>() {
                    @Override
                    public void onFailed(Object arg0) {
                        // The callback can arrive after the fragment has been removed, so it
                        // returns before touching the activity or views.
                        if(!isAdded()) return;
                        hideLoading();
                        ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(!isAdded()) return;
                        hideLoading();
                        if(!TextUtils.isEmpty(response) && response.equals("success")) {
                            UserInfo user = PassportManager.getUserInfo();
                            // The cached user gets the same timestamp string that was sent, which
                            // keeps local data in line with the server.
                            user.getLoginResponse().birthday = birthday;
                            PassportManager.saveUserInfo(user);
                            ToastHelper.showToast(activity, R.string.psdk_half_info_save_success);
                            finishAfterSave();
                        } else if(response.startsWith("P00181")) {
                            // For a response such as "P00181#msg", the dialog shows "msg". If
                            // there is no '#', indexOf returns -1 and the whole response is shown.
                            int start = response.indexOf("#");
                            String msg = response.substring(start + 1);
                            DialogHelper.showSignInFailedDialog(activity, msg, null);
                        } else {
                            ToastHelper.showToast(activity, R.string.psdk_half_info_save_failed);
                        }
                    }
                });
            }
        });
        // Reports a page view for this screen each time its content view is created.
        AltPingbackSender.sendActEmbed("psprt_embed_bith");
        return wrapView(rootView);
    }

}
