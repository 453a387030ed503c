/*
 * Adds a marketing event reminder to the device calendar or, as a fallback, registers a phone
 * number with a backend endpoint for an SMS reminder. subscribe stores the event fields as
 * instance state and validates them, then branches on calendar permission. With permission it goes
 * straight to the calendar write; after a remembered refusal it opens the phone-number dialog;
 * otherwise it shows a prompt whose outcome leads to one of the two. Outcomes reach the
 * WebActionCallback as codes 10, 11 or 12, along with dialogs or toasts. Two keys in the
 * "webview_sp" preferences carry state across calls: whether calendar permission was refused, and
 * the last phone number entered.
 */
package com.iqiyi.webcontainer.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import calendar.event.core.model.CalendarEvent;

/**
 * Phone Subscribe Marketing
 */

public class PhoneSubscribeMarketing {
    /**
     * Host for every dialog and permission check; the permission request path casts it to
     * CommonWebView.
     */
    private Activity activity;
    /**
     * Receives 10 after a calendar event is added, 11 with the backend code when the SMS
     * subscription is accepted or already exists, and 12 when parameters are invalid, the calendar
     * write fails, the request fails or the backend code is unexpected.
     */
    private WebActionCallback callback;                //回调接口

    /**
     * Sent to the backend as interfaceCode; only the SMS path reads it.
     */
    private String interfaceCode;
    private String eventTitle;
    /**
     * The three times are in milliseconds, converted from the seconds strings given to subscribe,
     * and are 0 when a string did not parse.
     */
    private long startTime;
    private long endTime;
    private long remindTime;
    private String eventUrl;
    private String eventDesc;


    /**
     * Fields stay unset until subscribe fills them, so the other methods only work after a
     * subscribe call.
     */
    public PhoneSubscribeMarketing(Activity activity, WebActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Rejects a missing activity or URL, any non-positive time (including unparsable ones, which
     * toMillis turns into 0), a start after the end, or a reminder after the start. For example,
     * start 1000 s, end 2000 s and reminder 900 s pass, while a reminder of 1100 s fails; equal
     * times are allowed.
     */
    private boolean checkParams() {
        if (activity == null || TextUtils.isEmpty(eventUrl) || startTime <= 0 || endTime <= 0 || remindTime <= 0 || startTime > endTime || remindTime > startTime) {
            WebViewLog.d("PhoneSubscribeMarketing", "H5传入的参数不合法！");
            return false;
        }
        WebViewLog.d("PhoneSubscribeMarketing", "H5传入的参数合法");
        return true;
    }

    /**
     * In addCalendarEvent, onResult(1) counts as newly added and any other value as already
     * present; onError carries a failure message.
     */
    public interface SubscribeCallback {
        void onResult(int result);

        void onError(String e);
    }

    /**
     * The prompt-refused, prompt-cancelled and remembered-refusal paths all end here; it only
     * opens the number dialog, and the backend request waits for valid input.
     */
    private void sendSmsNotice() {
        WebViewLog.d("PhoneSubscribeMarketing", "走短信通知逻辑");
        showPhoneInputDialog();
    }


    /**
     * Requires exactly 11 characters, all digits: "12345678901" passes, while a 10-digit string or
     * "123-4567890" fails.
     */
    private boolean isValidPhone(String phone) {
        return !StringUtils.isEmpty(phone) && phone.length() == 11 && isDigits(phone);
    }


    /**
     * 订阅
     */
    public void subscribe(String interfaceCode, String eventName, String startTime, String endTime, String eventRemindTime, String eventLinkUrl, String description) {

        // Each call overwrites the fields, so later dialog and network callbacks read whichever
        // subscription was set last.
        this.interfaceCode = interfaceCode;
        this.eventTitle = eventName;
        this.startTime = toMillis(startTime);
        this.endTime = toMillis(endTime);
        this.remindTime = toMillis(eventRemindTime);
        this.eventUrl = eventLinkUrl;
        this.eventDesc = description;

        //1.校验传入的参数是否合法
        if (!checkParams()) {
            // Invalid input ends the flow here with a failure toast and code 12, before any
            // permission check.
            ToastUtils.defaultToast(activity, R.string.phone_calendar_event_add_failure);
            callback.onAction(12, null);
            return;
        }

        //2.检查日历权限
        if (hasCalendarPermission(activity)) {//有日历权限，直接添加活动日历
            WebViewLog.d("PhoneSubscribeMarketing", "有日历权限");
            //保存是否拥有日历权限到本地
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", false, "webview_sp");
            addCalendarEvent();
        } else {    //没有日历权限
            // The flag is set only when the system prompt is denied; tapping the rationale
            // dialog's negative button does not set it.
            if (SharedPreferencesFactory.get(activity, "SP_HAS_REJECTED_CALENDAR_PERMISSSION", false, "webview_sp")) {
                //用户拒绝过权限，直接走短信提醒
                WebViewLog.d("PhoneSubscribeMarketing", "用户拒绝过日历权限，直接短信提醒");
                sendSmsNotice();
            } else {
                //没有日历权限，弹出权限请求弹框
                WebViewLog.d("PhoneSubscribeMarketing", "没有日历权限，弹出权限请求弹框");
                showCalendarPermissionDialog();
            }

        }

    }

    private void addCalendarEvent() {
        WebViewLog.d("PhoneSubscribeMarketing", "添加活动到日历-----开始");
        // The builder gets the millisecond times; CalendarEventWriter reports back asynchronously
        // through the SubscribeCallback.
        CalendarEvent.CalendarEventBuilder eventBuilder = new CalendarEvent.CalendarEventBuilder();
        eventBuilder.setTitle(eventTitle);  //日历闹铃标题
        eventBuilder.setStartTime(startTime); //活动开始时间
        eventBuilder.setEndTime(endTime); //活动结束时间
        eventBuilder.setRemindTime(remindTime);  //日历闹铃提醒时间
        eventBuilder.setUrl(eventUrl);    //活动链接
        eventBuilder.setDescription(eventDesc);
        CalendarEvent calendarEvent = eventBuilder.build();
        WebViewLog.d("PhoneSubscribeMarketing", "待添加的CalendarEvent：", calendarEvent.toString());

        CalendarEventWriter.addEvent(activity, calendarEvent, new SubscribeCallback() {
            @Override
            public void onResult(int rst) {
                // Only result 1 reports 10; any other result shows the already-subscribed dialog
                // and reports nothing to the callback.
                if (rst == 1) {
                    WebViewLog.d("PhoneSubscribeMarketing", "添加活动到日历-----成功！");
                    showMessageDialog(activity.getResources().getString(R.string.phone_calendar_event_add_sucsess));
                    callback.onAction(10, null);
                } else {
                    WebViewLog.d("PhoneSubscribeMarketing", "已经日历预约过了！");
                    showMessageDialog(activity.getResources().getString(R.string.phone_has_subscribed));
                }
            }

            @Override
            public void onError(String ex) {
                WebViewLog.d("PhoneSubscribeMarketing", "添加活动到日历-----失败！");
                WebViewLog.d("PhoneSubscribeMarketing", "失败信息：", ex);
                callback.onAction(12, null);
                ToastUtils.defaultToast(QyContext.getAppContext(), R.string.phone_calendar_event_add_failure);
            }
        });

    }

    /**
     * Parses whole seconds and scales to milliseconds, so "1700" becomes 1700000; null or
     * non-numeric text throws NumberFormatException and yields 0, which checkParams rejects.
     */
    private long toMillis(String timeInSeconds) {
        try {
            return Long.parseLong(timeInSeconds) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 判断是否具有日历权限
     *
     * @return true:已获取权限，不必请求  false:未获取权限
     */
    private boolean hasCalendarPermission(Context context) {
        WebViewLog.d("PhoneSubscribeMarketing", "首先检查日历权限");
        //6.0以下不需要请求权限
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (context == null) {
            return false;
        }

        int read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
        int write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);

        // Both read and write must be granted; missing either sends subscribe to the prompt or SMS
        // path.
        return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 计算字符串是否都是数字
     */
    private boolean isDigits(String text) {
        // The pattern also matches an empty string; isValidPhone's length check of 11 excludes
        // that case.
        String regEx = "[0-9]*";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(text);
        return !(!matcher.matches());
    }

    private void showMessageDialog(String message) {
        // One-button dialog shared by the success and already-subscribed messages; the button only
        // dismisses it.
        AbstractAlertDialog.Builder builder = (AbstractAlertDialog.Builder) new AlertDialog1.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.show();
    }


    /**
     * 请求后台订阅接口
     */
    private void requestSubscribe(String phone) {
        // GET request carrying interfaceCode and the entered phone number, the latter as the uid
        // parameter.
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url("https://act.vip.example/api/process.action")
                .method(Request.Method.GET)
                .addParam("interfaceCode", interfaceCode)
                .addParam("uid", phone)
                .build(JSONObject.class);

        WebViewLog.d("PhoneSubscribeMarketing", "营销后台URL：", request.getUrl());

        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onErrorResponse(HttpException e) {
                // Network or HTTP failure reports 12 with no code and shows the failure toast.
                callback.onAction(12, null);
                ToastUtils.defaultToast(activity, R.string.phone_calendar_event_add_failure);
                WebViewLog.d("PhoneSubscribeMarketing", e.getMessage());
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                WebViewLog.d("PhoneSubscribeMarketing", "请求营销后台成功！");
                handleSubscribeResponse(jsonObject);
            }
        });

    }

    /**
     * Reads code, msg and data.ruleId, of which only code drives the outcome. "A00000" and
     * "Q00382" both report 11 with the code, differing only in the dialog text; any other code
     * reports 12 with that code.
     */
    private void handleSubscribeResponse(final JSONObject jsonObject) {
        String code = JsonUtils.getString(jsonObject, "code");
        String msg = JsonUtils.getString(jsonObject, "msg");
        String ruleId = JsonUtils.getString(JsonUtils.getJSONObject(jsonObject, "data"), "ruleId");
        WebViewLog.d("PhoneSubscribeMarketing", "onResponse # code-->", code);
        WebViewLog.d("PhoneSubscribeMarketing", "onResponse # msg-->", msg);
        WebViewLog.d("PhoneSubscribeMarketing", "onResponse # ruleId-->", ruleId);
        if (StringUtils.equals((CharSequence) code, (CharSequence) "A00000")) {
            callback.onAction(11, code);
            showMessageDialog(activity.getResources().getString(R.string.phone_calendar_event_add_sucsess));
        } else if (StringUtils.equals((CharSequence) code, (CharSequence) "Q00382")) {
            callback.onAction(11, code);
            showMessageDialog(activity.getResources().getString(R.string.phone_has_subscribed));
        } else {
            callback.onAction(12, code);
            ToastUtils.defaultToast(activity, R.string.phone_calendar_event_add_failure);
        }
    }

    private void showCalendarPermissionDialog() {
        // Explanation dialog shown before the system prompt. The positive button dismisses it and
        // requests both calendar permissions with request code 100; the negative button goes to
        // the SMS path.
        AbstractAlertDialog.Builder builder = (AbstractAlertDialog.Builder) new AlertDialog2.Builder(activity)
                .setTitle(R.string.phone_iqiyi_want_to_access_calendar)
                .setMessage(R.string.phone_iqiyi_want_to_access_calendar)
                .setPositiveButton(R.string.phone_allow_permission_request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                        ((CommonWebView) activity).requestPermissionsWithCallback(100, permissions, new IPermissionsCallBack() {
                            @Override
                            public void onRequestPermissionsResult(String[] requestPermissions, int[] grantResults, int type) {
                                // Results with fewer than two entries fall back to SMS without
                                // setting the refusal flag.
                                if (requestPermissions.length < 2 || grantResults.length < 2) {
                                    WebViewLog.d("PhoneSubscribeMarketing", "onRequestPermissionsResult invalid，走短信通知逻辑");
                                    //此时走短信提醒逻辑
                                    sendSmsNotice();
                                    return;
                                }

                                // Only request code 100 is handled; any other type ends the flow
                                // with no further action or callback.
                                if (type == 100) {
                                    // Both grants are needed; a partial grant counts as a refusal,
                                    // is remembered, and falls back to SMS.
                                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                        WebViewLog.d("PhoneSubscribeMarketing", "用户授予日历读写权限");
                                        addCalendarEvent();
                                    } else {
                                        WebViewLog.d("PhoneSubscribeMarketing", "用户拒绝授予日历权限");
                                        //保存拒绝后的结果到本地
                                        SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", true, "webview_sp");

                                        //权限被拒，走短信提醒逻辑
                                        sendSmsNotice();
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton(R.string.phone_forBid_permission_request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebViewLog.d("PhoneSubscribeMarketing", "取消权限请求");
                        //走短信通知逻辑
                        sendSmsNotice();
                    }
                });

        builder.show();
    }


    private void showPhoneInputDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_input_phone_num, null);
        final EditText phoneEdit = (EditText) view.findViewById(R.id.phone_num_edittext);

        //获取本地保存的uid，默认显示在输入框中
        String userPhone = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_USER_PHONE_FOR_SUBSCRIBE", "", "webview_sp");
        if (isValidPhone(userPhone)) {
            phoneEdit.setText(userPhone);
            phoneEdit.requestFocus();
            phoneEdit.setSelection(userPhone.length());
        }

        Dialog dialog = new CustomDialog.Builder(activity)
                .setContentView(view)
                .setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Invalid input only shows a toast; the number is saved and the request
                        // sent only when it passes isValidPhone.
                        String phoneValue = phoneEdit.getText().toString();
                        if (!isValidPhone(phoneValue)) {
                            ToastUtils.defaultToast(activity, R.string.phone_phone_num_is_invalid);
                        } else {
                            //保存输入的uid到本地
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_USER_PHONE_FOR_SUBSCRIBE", phoneValue, "webview_sp");

                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            //请求后台订阅接口短信通知
                            requestSubscribe(phoneValue);
                        }
                    }
                })
                .setNegativeButton(R.string.phone_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebViewLog.d("PhoneSubscribeMarketing", "取消输入手机号");

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create();
        // The keyboard request waits until the dialog is showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showSoftKeyboard(activity);
            }
        });
        dialog.show();

    }

    private void showSoftKeyboard(Activity activity) {
        // Does nothing without a focused view in the activity or when the input method service is
        // unavailable.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager == null) return;
            mInputMethodManager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
