/*
 * Shows a panel of six one-character boxes in which the user types part of an ID number, then
 * sends the joined characters to a certificate check. The host must call inflateView before
 * showInfo, because showInfo and the input watchers use the views that inflateView looks up. Focus
 * moves forward as each box is filled and back as boxes are cleared, and filling the sixth box
 * starts submitIdno. A "SUCC" check status reaches the OnResultCallback as its result, and the
 * close button reports an empty string through notifyCancel. The activity, partner and callback
 * are set through setters and are read by submitIdno, close and the analytics calls.
 */
package com.iqiyi.commoncashier.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.config.CashierSdk;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.commoncashier.pingback.CashierAnalytics;
import com.iqiyi.commoncashier.model.CertData;
import com.velreren.net.adapter.INetworkCallback;

public class PayCheckPartIdnoView extends LinearLayout {

    /**
     * Holds the value returned by inflate with this view as the parent, so it is this view, and
     * the layout's children are added directly to it.
     */
    private View rootView;

    private ImageView closeButton;
    private TextView infoText;
    /**
     * Only the first box is enabled when entry begins; addInputWatchers disables the other five
     * and each one is enabled only once the box before it holds one character.
     */
    private EditText digitEdit1;
    private EditText digitEdit2;
    private EditText digitEdit3;
    private EditText digitEdit4;
    private EditText digitEdit5;
    private EditText digitEdit6;

    /**
     * One divider per box, re-skinned whenever its box gains or loses a character.
     */
    private View editDivider1;
    private View editDivider2;
    private View editDivider3;
    private View editDivider4;
    private View editDivider5;
    private View editDivider6;

    /**
     * The watchers are kept in fields so removeInputWatchers can detach the same instances that
     * addInputWatchers attached.
     */
    private TextWatcher inputWatcher1;
    private TextWatcher inputWatcher2;
    private TextWatcher inputWatcher3;
    private TextWatcher inputWatcher4;
    private TextWatcher inputWatcher5;
    private TextWatcher inputWatcher6;

    /**
     * Used to hide the soft keyboard and passed to the certificate request, so it should be set
     * before the panel is shown or submitted.
     */
    private Activity activity;

    /**
     * Read only by the analytics calls in showInfo and submitIdno.
     */
    private String partner;

    /**
     * May be left unset: notifyCancel checks it for null.
     */
    private OnResultCallback callback;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    /**
     * None of the constructors inflate the layout, so every view field stays null until
     * inflateView runs.
     */
    public PayCheckPartIdnoView(Context context) {
        super(context);
    }

    public PayCheckPartIdnoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayCheckPartIdnoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PayCheckPartIdnoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each removal checks both the box and its watcher for null, so close is harmless before
     * inflateView or showInfo has run. Key listeners set on boxes two to six are not detached
     * here.
     */
    private void removeInputWatchers() {
        if (inputWatcher1 != null && digitEdit1 != null) {
            digitEdit1.removeTextChangedListener(inputWatcher1);
        }

        if (inputWatcher2 != null && digitEdit2 != null) {
            digitEdit2.removeTextChangedListener(inputWatcher2);
        }

        if (inputWatcher3 != null && digitEdit3 != null) {
            digitEdit3.removeTextChangedListener(inputWatcher3);
        }
        if (inputWatcher4 != null && digitEdit4 != null) {
            digitEdit4.removeTextChangedListener(inputWatcher4);
        }
        if (inputWatcher5 != null && digitEdit5 != null) {
            digitEdit5.removeTextChangedListener(inputWatcher5);
        }
        if (inputWatcher6 != null && digitEdit6 != null) {
            digitEdit6.removeTextChangedListener(inputWatcher6);
        }
    }

    // Each digit box moves focus to the next one when filled and back to the previous one when cleared.
    private void addInputWatchers() {
        // The first box has no key listener; a delete key on an empty first box has no earlier box
        // to move to.
        if (digitEdit1 != null) {
            inputWatcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String userName = digitEdit1.getText().toString();
                    // Both conditions mean one character was just typed into an empty box: typing
                    // "7" into an empty box gives length 1 and before 0, while deleting that "7"
                    // gives length 0 and before 1 and falls to the else branch.
                    if (userName.length() == 1 && before == 0) {
                        digitEdit2.setEnabled(true);
                        digitEdit2.requestFocus();
                        SkinUtils.applyViewSkin(editDivider1, "");
                    } else {
                        // Any other change, such as a deletion or a replacement, disables the next
                        // box again so the user cannot skip ahead with this box empty.
                        digitEdit2.setEnabled(false);
                        SkinUtils.applyViewSkin(editDivider1, "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // The box is cleared before the watcher is attached, so this reset does not run the
            // watcher and does not move focus.
            digitEdit1.setText("");
            digitEdit1.requestFocus();
            SkinUtils.applyViewSkin(editDivider1, "");
            // Attached last so the reset above leaves the second box disabled.
            digitEdit1.addTextChangedListener(inputWatcher1);
        }

        if (digitEdit2 != null) {
            inputWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String userName = digitEdit2.getText().toString();
                    // Same rule as the first box: a single character typed into an empty box
                    // enables and focuses the third box.
                    if (userName.length() == 1 && before == 0) {
                        digitEdit3.setEnabled(true);
                        digitEdit3.requestFocus();
                        SkinUtils.applyViewSkin(editDivider2, "");
                    } else {
                        // Unlike the first box, an emptied or replaced second box also sends focus
                        // back to the first box.
                        digitEdit3.setEnabled(false);
                        digitEdit1.requestFocus();
                        SkinUtils.applyViewSkin(editDivider2, "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // Reset before the watcher is attached, so clearing any earlier text does not trigger
            // the focus logic.
            digitEdit2.setText("");
            // Disabled at start; the first box's watcher enables it after the first character.
            digitEdit2.setEnabled(false);
            SkinUtils.applyViewSkin(editDivider2, "");
            digitEdit2.addTextChangedListener(inputWatcher2);
            digitEdit2.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Handles backspace on a box that is already empty, where no text change
                    // happens and the watcher does not fire.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (CommonUtils.isEmpty(digitEdit2.getText().toString())) {
                            digitEdit1.requestFocus();
                            SkinUtils.applyViewSkin(editDivider2, "");
                            digitEdit2.setEnabled(false);
                            // Returning true consumes the key so it is not passed on to the box,
                            // which has no text to delete.
                            return true;
                        }
                    }
                    // Any other key, or delete on a box that still holds text, is left to the
                    // box's normal handling, which then runs the watcher.
                    return false;
                }
            });
        }
        if (digitEdit3 != null) {
            inputWatcher3 = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Boxes three to five repeat the second box's rules, each one pointing at its
                    // own neighbours.
                    String psd = digitEdit3.getText().toString();
                    if (psd.length() == 1 && before == 0) {
                        digitEdit4.setEnabled(true);
                        digitEdit4.requestFocus();
                        SkinUtils.applyViewSkin(editDivider3, "");
                    } else {
                        digitEdit4.setEnabled(false);
                        digitEdit2.requestFocus();
                        SkinUtils.applyViewSkin(editDivider3, "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // Reset, disabled and listened to in the same order as the second box, for the same
            // reasons.
            digitEdit3.setText("");
            digitEdit3.setEnabled(false);
            SkinUtils.applyViewSkin(editDivider3, "");
            digitEdit3.addTextChangedListener(inputWatcher3);
            digitEdit3.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (CommonUtils.isEmpty(digitEdit3.getText().toString())) {
                            digitEdit2.requestFocus();
                            SkinUtils.applyViewSkin(editDivider3, "");
                            digitEdit3.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (digitEdit4 != null) {
            inputWatcher4 = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A character in the fourth box unlocks the fifth; emptying it disables the
                    // fifth and moves focus back to the third.
                    String psd = digitEdit4.getText().toString();
                    if (psd.length() == 1 && before == 0) {
                        digitEdit5.setEnabled(true);
                        digitEdit5.requestFocus();
                        SkinUtils.applyViewSkin(editDivider4, "");
                    } else {
                        digitEdit5.setEnabled(false);
                        digitEdit3.requestFocus();
                        SkinUtils.applyViewSkin(editDivider4, "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            digitEdit4.setText("");
            digitEdit4.setEnabled(false);
            SkinUtils.applyViewSkin(editDivider4, "");
            digitEdit4.addTextChangedListener(inputWatcher4);
            digitEdit4.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (CommonUtils.isEmpty(digitEdit4.getText().toString())) {
                            digitEdit3.requestFocus();
                            SkinUtils.applyViewSkin(editDivider4, "");
                            digitEdit4.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (digitEdit5 != null) {
            inputWatcher5 = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A character in the fifth box unlocks the sixth; emptying it disables the
                    // sixth and moves focus back to the fourth.
                    String psd = digitEdit5.getText().toString();
                    if (psd.length() == 1 && before == 0) {
                        digitEdit6.setEnabled(true);
                        digitEdit6.requestFocus();
                        SkinUtils.applyViewSkin(editDivider5, "");
                    } else {
                        digitEdit6.setEnabled(false);
                        digitEdit4.requestFocus();
                        SkinUtils.applyViewSkin(editDivider5, "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            digitEdit5.setText("");
            digitEdit5.setEnabled(false);
            SkinUtils.applyViewSkin(editDivider5, "");
            digitEdit5.addTextChangedListener(inputWatcher5);
            digitEdit5.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (CommonUtils.isEmpty(digitEdit5.getText().toString())) {
                            digitEdit4.requestFocus();
                            SkinUtils.applyViewSkin(editDivider5, "");
                            digitEdit5.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (digitEdit6 != null) {
            inputWatcher6 = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String psd = digitEdit6.getText().toString();
                    // The sixth box has no next box, so one character typed into it submits all
                    // six boxes at once.
                    if (psd.length() == 1 && before == 0) {
                        SkinUtils.applyViewSkin(editDivider6, "");
                        submitIdno();
                    } else {
                        // Emptying the last box only moves focus back; it has no next box to
                        // disable.
                        digitEdit5.requestFocus();
                        SkinUtils.applyViewSkin(editDivider6, "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // Reset before the watcher is attached, so the clear does not call submitIdno.
            digitEdit6.setText("");
            digitEdit6.setEnabled(false);
            SkinUtils.applyViewSkin(editDivider6, "");
            digitEdit6.addTextChangedListener(inputWatcher6);
            digitEdit6.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Backspace on an empty last box steps back to the fifth box and disables
                        // this one, as the other boxes do.
                        if (CommonUtils.isEmpty(digitEdit6.getText().toString())) {
                            digitEdit5.requestFocus();
                            SkinUtils.applyViewSkin(editDivider6, "");
                            digitEdit6.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Called from inflateView after the views are looked up, so the skin calls reach real views.
     */
    private void initViews() {
        // Sets up the cashier configuration for the environment read from this view's context, and
        // then the SDK, on each inflation.
        CashierConfigurator.init(getContext(), ApiEnvironment.fromContext(getContext()));
        CashierSdk.setup();
        SkinUtils.applyViewSkin(findViewById(R.id.p_top_transparent_layout), "");
        SkinUtils.applyViewSkin(findViewById(R.id.p_main_container), "");
        SkinUtils.applyTextSkin((TextView) findViewById(R.id.check_title), "");
        SkinUtils.applyImageSkin((ImageView) findViewById(R.id.check_close_btn), "pic_common_close");
        SkinUtils.applyViewSkin(findViewById(R.id.divider), "");
        SkinUtils.applyTextSkin(infoText, "");
        // The casts let the text skin reach the digit boxes, since each EditText is a TextView.
        SkinUtils.applyTextSkin((TextView) digitEdit1, "");
        SkinUtils.applyTextSkin((TextView) digitEdit2, "");
        SkinUtils.applyTextSkin((TextView) digitEdit3, "");
        SkinUtils.applyTextSkin((TextView) digitEdit4, "");
        SkinUtils.applyTextSkin((TextView) digitEdit5, "");
        SkinUtils.applyTextSkin((TextView) digitEdit6, "");
    }

    /**
     * Wires the close button, shows the prompt, resets and wires all six boxes and records a show
     * event; it needs inflateView to have run first.
     */
    public void showInfo(String realIdno) {
        if (closeButton != null) {
            // Closing hides the panel and then reports an empty result, so the callback always
            // sees the panel already gone.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    notifyCancel();
                }
            });
        }
        if (infoText != null) {
            // The string resource is formatted with realIdno as its argument before any span is
            // added.
            String ori = getContext().getString(R.string.p_qd_check_idno_info, realIdno);
            SpannableString ss = new SpannableString(ori);
            // Colours the characters from offset 17 up to 18 plus the length of realIdno; for a
            // realIdno of length 4 that is offsets 17 to 22 of the formatted string.
            ss.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("")), 17, 18 + realIdno.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoText.setText(ss);
        }
        // Clears every box and re-attaches fresh watchers, so each showing starts from an empty
        // first box with focus on it.
        addInputWatchers();
        CashierAnalytics.sendIdnoCheckShow(partner);
    }

    /**
     * Hides the panel, detaches the text watchers so later text changes cannot move focus or
     * submit, and hides the keyboard.
     */
    public void close() {
        this.setVisibility(View.GONE);
        removeInputWatchers();
        CommonUtils.hideSoftInput(activity);
    }

    /**
     * Reports an empty string as the result; submitIdno reports the status "SUCC" on success, so
     * the two outcomes can be told apart.
     */
    public void notifyCancel() {
        if (callback != null) {
            callback.onCheckResult("");
        }
    }

    /**
     * Must be called before showInfo; it attaches the layout to this view, stores its children in
     * the fields and applies the skin.
     */
    public void inflateView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_check_part_idno, this);
        closeButton = (ImageView) rootView.findViewById(R.id.check_close_btn);
        infoText = (TextView) rootView.findViewById(R.id.check_info);
        digitEdit1 = (EditText) rootView.findViewById(R.id.identification_edit1);
        digitEdit2 = (EditText) rootView.findViewById(R.id.identification_edit2);
        digitEdit3 = (EditText) rootView.findViewById(R.id.identification_edit3);
        digitEdit4 = (EditText) rootView.findViewById(R.id.identification_edit4);
        digitEdit5 = (EditText) rootView.findViewById(R.id.identification_edit5);
        digitEdit6 = (EditText) rootView.findViewById(R.id.identification_edit6);

        editDivider1 = rootView.findViewById(R.id.edit_divider1);
        editDivider2 = rootView.findViewById(R.id.edit_divider2);
        editDivider3 = rootView.findViewById(R.id.edit_divider3);
        editDivider4 = rootView.findViewById(R.id.edit_divider4);
        editDivider5 = rootView.findViewById(R.id.edit_divider5);
        editDivider6 = rootView.findViewById(R.id.edit_divider6);
        // Runs last, because the skin calls inside it use the fields filled in above.
        initViews();
    }

    /**
     * Hides the keyboard, joins the box texts in order and sends them to the certificate check.
     */
    public void submitIdno() {
        CommonUtils.hideSoftInput(activity);
        // Each box adds its text in order, so boxes holding "1" to "6" give "123456"; a null box
        // adds nothing.
        String idno = "";
        if (digitEdit1 != null) {
            idno = digitEdit1.getText().toString();
        }
        if (digitEdit2 != null) {
            idno += digitEdit2.getText().toString();
        }
        if (digitEdit3 != null) {
            idno += digitEdit3.getText().toString();
        }
        if (digitEdit4 != null) {
            idno += digitEdit4.getText().toString();
        }
        if (digitEdit5 != null) {
            idno += digitEdit5.getText().toString();
        }
        if (digitEdit6 != null) {
            idno += digitEdit6.getText().toString();
        }
        // The first two request arguments are empty strings; only the joined characters are sent
        // as the value to check.
        CertRequestFactory.createCertRequest(activity, "", "", idno).sendRequest(new INetworkCallback<CertData>() {
            @Override
            public void onErrorResponse(Exception error) {
                // A failed request shows the generic error message and leaves the panel open with
                // its boxes filled.
                PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
            }

            @Override
            public void onResponse(CertData data) {
                if (data != null) {
                    String status = data.checkStatus;
                    // Any status other than "SUCC" shows the server's message when one is given,
                    // otherwise the generic error.
                    if (!"SUCC".equals(status)) {
                        if (CommonUtils.isEmpty(data.msg)) {
                            PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                        } else {
                            PayToast.showToast(getContext(), data.msg);
                        }
                    } else {
                        // Only a successful check reaches the callback, and the result passed on
                        // is the status itself.
                        callback.onCheckResult(status);
                    }

                } else {
                    PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                }
            }
        });
        // The confirm event is recorded once per submission, after the request is sent, whatever
        // its outcome.
        CashierAnalytics.sendIdnoCheckConfirm(partner);
    }

    /**
     * Receives "SUCC" after a passed check and an empty string after the panel is closed with its
     * close button.
     */
    public interface OnResultCallback {
        void onCheckResult(String result);
    }
}
