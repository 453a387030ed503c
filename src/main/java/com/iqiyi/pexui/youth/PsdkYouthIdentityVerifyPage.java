/*
 * Collects a real name and an ID number for youth-mode identity checking and moves to the appeal
 * page once the server accepts them. onViewCreated first reads processId from the transform data,
 * then binds the views and listeners. Typing keeps the clear icons and the next button in step
 * with the fields. Tapping next validates both inputs locally, sends them to
 * YouthApi.verifyRealName2 with processId, and on success passes the returned process_id and
 * real_name to the appeal page as JSON in a Bundle.
 */
package com.iqiyi.pexui.youth;

import app.login.lite.keyboard.KeyboardUtils;
import ui.dialog.DialogHelper;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.youth.YouthApi;
import com.iqiyi.passportsdk.auth.DataCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;

public class PsdkYouthIdentityVerifyPage extends PUIPage implements View.OnClickListener {

    private EditText identityEdit;
    private EditText realNameEdit;
    /**
     * Filled once by loadProcessId; stays null if the transform data is not a Bundle or its JSON
     * cannot be parsed, and is then sent as is.
     */
    private String processId;
    private TextView nextButton;
    private ImageView realNameClear;
    private ImageView identityClear;

    /**
     * Validates in a fixed order: the name is checked first, so an invalid name shows only the
     * name toast even when the ID number is also wrong. For example, a single-character Chinese
     * name is 2 GBK bytes and is rejected, a two-character one is 4 bytes and passes, and ASCII
     * "ab" (2 bytes) fails while "abc" (3 bytes) passes.
     */
    private void verifyIdentity() {
        String realname = realNameEdit.getText().toString();
        try {
            // A name taking two bytes or fewer in GBK is rejected
            if (realname.getBytes("GBK").length > 2) {
                String identity = identityEdit.getText().toString();
                if (PBUtils.isValidIdCard(identity)) {
                    // The keyboard is hidden and the loading bar shown before the async call; each
                    // of the three callbacks dismisses the bar first, so it never stays up
                    // whatever the outcome.
                    KeyboardUtils.hideKeyboard(realNameEdit);
                    mActivity.showLoginLoadingBar(null);
                    YouthApi.verifyRealName2(processId, realname, identity, new DataCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            mActivity.dismissLoadingBar();
                            // This local shadows the field: the process id forwarded is the one in
                            // the response, not the one the request was sent with.
                            String processId = JsonUtils.getStringOrEmpty(data, "process_id");
                            String realName = JsonUtils.getStringOrEmpty(data, "real_name");
                            gotoAppealPage(processId, realName);
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {
                            mActivity.dismissLoadingBar();
                            DialogHelper.showSignInFailedDialogAndTrack(mActivity, errorMsg, null);
                        }

                        @Override
                        public void onProgress(Object data) {
                            mActivity.dismissLoadingBar();
                            ToastHelper.showToast(
                                    PassportManager.getAppContext(), R.string.psdk_net_err);
                        }
                    });
                } else {
                    ToastHelper.showToast(
                            mActivity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
                }
            } else {
                ToastHelper.showToast(
                        mActivity.getApplicationContext(), R.string.psdk_please_enter_corrent_name);
            }
        } catch (UnsupportedEncodingException e) {
            ExceptionHelper.printException(e);
        }
    }

    /**
     * Expects the Bundle to carry a JSON string under "youth_json_data" with a "process_id"
     * member, the same shape gotoAppealPage writes for the next page.
     */
    private void loadProcessId() {
        Object data = mActivity.getTransformData();
        if (data instanceof Bundle) {
            String jsonData = ((Bundle) data).getString("youth_json_data");
            try {
                processId = JsonUtils.getStringOrEmpty(new JSONObject(jsonData), "process_id");
            } catch (JSONException e) {
                ExceptionHelper.printException(e);
            }
        }
    }

    /**
     * Called from both text watchers, so the button is enabled only while neither field is blank.
     * Content checks wait until verifyIdentity runs.
     */
    private void updateNextButton() {
        String realname = realNameEdit.getText().toString();
        String identity = identityEdit.getText().toString();
        nextButton.setEnabled(!PBUtils.isBlank(realname) && !PBUtils.isBlank(identity));
    }

    /**
     * Wraps both values in one JSON string under the shared "youth_json_data" key, so the
     * receiving page can parse it the way loadProcessId does here. If building the JSON fails,
     * nothing is navigated.
     */
    private void gotoAppealPage(String processId, String realName) {
        Bundle bundle = new Bundle();

        JSONObject res = new JSONObject();
        try {
            res.put("process_id", processId);
            res.put("real_name", realName);
            bundle.putString("youth_json_data", String.valueOf(res));
            mActivity.replaceUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), true, bundle);
        } catch (JSONException e) {
            ExceptionHelper.printException(e);
        }
    }

    private void setRealNameClearVisible(boolean show) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does not
        // shift when it toggles.
        realNameClear.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void setIdentityClearVisible(boolean show) {
        identityClear.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_layout_youth_indetity_info;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_iv_real_name_clear) {
            // Clearing fires afterTextChanged, which hides this icon and disables the next button
            // without any extra call here.
            realNameEdit.setText(null);
        } else if (id == R.id.psdk_identity_clear) {
            identityEdit.setText(null);
        } else if (id == R.id.psdk_tv_next) {
            verifyIdentity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the views are bound because it only needs the activity's transform data.
        loadProcessId();

        realNameClear = view.findViewById(R.id.psdk_iv_real_name_clear);
        realNameClear.setOnClickListener(this);
        realNameEdit = view.findViewById(R.id.psdk_et_realname);
        identityClear = view.findViewById(R.id.psdk_identity_clear);
        identityClear.setOnClickListener(this);
        nextButton = view.findViewById(R.id.psdk_tv_next);
        nextButton.setOnClickListener(this);
        identityEdit = view.findViewById(R.id.psdk_et_phone_num);

        realNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keyed on length, so whitespace-only text still shows the icon while typing.
                setRealNameClearVisible(s.length() > 0);
                updateNextButton();
            }
        });
        realNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon shows only while the field has focus and non-blank text; losing focus
                // always hides it.
                if (hasFocus) {
                    setRealNameClearVisible(!PBUtils.isBlank(realNameEdit.getText().toString()));
                } else {
                    setRealNameClearVisible(false);
                }
            }
        });

        identityEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pairing as the name field: icon visibility follows the text, and the next
                // button is re-evaluated on every edit.
                setIdentityClearVisible(s.length() > 0);
                updateNextButton();
            }
        });
        identityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setIdentityClearVisible(!PBUtils.isBlank(identityEdit.getText().toString()));
                } else {
                    setIdentityClearVisible(false);
                }
            }
        });
    }
}
