/*
 * Edits either the nickname (editType 1) or the self-introduction (any other type) in a single
 * layout. onViewCreated reads the type and a prefill from the activity's transform data and shows
 * the matching section. It then sets the limit (30 or 280 units by CallerUtils.getCharCount), sets
 * up the top bar, loads tips, and attaches the text watcher, which also applies the prefill. The
 * watcher keeps the counter and clear button up to date, trims text that is too long, and enables
 * Save only when the text differs from initialText. Saving checks the length, posts through
 * PassportExtraApi.updateNicknameOrIntro, and on success writes the value into the local UserInfo
 * and leaves. exitAllowed decides whether the back key leaves at once or goes through the
 * unsaved-changes check.
 */
package com.iqiyi.pexui.editinfo;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.Tag;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;

import app.login.lite.keyboard.AccountUiHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

import psdk.email.PLL;

public class PhoneEditRealInfoPage extends PUIPage  implements View.OnClickListener {

    private final String TAG  = "PhoneEditRealInfoPage-->";
    private TextView  tipsText ;
    /**
     * Measured with CallerUtils.getCharCount, not String.length: 30 for nicknames, 280 for
     * introductions.
     */
    private int maxLength;

    /**
     * While false, the back key is intercepted and runs checkAndExit. finishPage sets it before
     * sending back, so that resent key passes through to super.
     */
    private boolean exitAllowed = false;
    /**
     * Looked up only in nickname mode. It is null for introductions, which is why the watcher
     * null-checks it.
     */
    private ImageView clearButton;
    private TextView countTips;
    private EditText editText;
    private RecyclerView nickRecList;
    private PLL nickRecLayout;
    private int editType;   //type = 1代表修改昵称类型
    private String sourceFlag;
    /**
     * Baseline for isTextChanged. It is the passed-in prefill, or else the account's current
     * value.
     */
    private String initialText;
    private String pingbackPage;
    /**
     * Fetches suggestions for the name that was sent. The row is shown only if the page is still
     * attached, the code is "A00000", and at least one tag parses. Any other outcome is only
     * logged.
     */
    private void requestNickRecommend(final String nickName){
        PassportExtraApi.getNickRecommend(nickName, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(!isAdded()){
                    return;
                }
                String code = JsonUtils.getStringOrEmpty(jsonObject,"code") ;
                if("A00000".equals(code)){
                    JSONArray array = JsonUtils.getJsonArray(jsonObject,"data");
                    List<Tag> tagList = Tag.parseTags(array);
                    if(tagList.size() > 0){
                        showNickRecommend(tagList);
                    }
                }else{
                    PassportLogger.log(TAG,"nickRecommend code is "+code);
                }

            }

            @Override
            public void onFailed(Object o) {
                PassportLogger.log(TAG,"nickRecommend onFailed");
            }
        });
    }

    /**
     * Builds a new adapter on each call. Tapping a tag replaces the text and moves the cursor to
     * the end, which fires the watcher and so updates the counter and Save. A pingback with the
     * tag's type is sent per tap, and one with a null type is sent when the row appears.
     */
    private void showNickRecommend(List<Tag> list) {
        nickRecLayout.setVisibility(View.VISIBLE);
        NickRecommendAdapter adapter = new NickRecommendAdapter(list,mActivity);
        adapter.setOnRecommendClickListener(new NickRecommendAdapter.OnRecommendClickListener() {
            @Override
            public void onRecommendClick(Tag tag) {
                editText.setText(tag.nickname);
                editText.setSelection(tag.nickname.length());
                AltPingbackSender.sendActWithFields(tag.type,"nick_recommend",pingbackPage);
            }
        });
        // The tags wrap in rows, left-aligned (flexbox's setters under their own names; the
        // shrunk f/e/d/g calls were: wrap, row direction, stretched items, start-justified).
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mActivity);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        nickRecList.setLayoutManager(flexboxLayoutManager);
        nickRecList.setAdapter(adapter);
        AltPingbackSender.sendActWithFields(null,"nick_recommend",pingbackPage);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_fragment_edit_nickname_selfinfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void hideKeyboard(){
        AccountUiHelper.hideSoftkeyboard(mActivity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.psdk_iv_nickname_clear) {
            editText.setText(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets through every key except back, and lets back through once exitAllowed is set.
        // Otherwise back is consumed: for example, back with exitAllowed false runs checkAndExit
        // and returns true.
        if ( !(!exitAllowed && KeyEvent.KEYCODE_BACK == keyCode) ) {
            return super.onKeyDown(keyCode, event);
        }

        checkAndExit();
        return true;
    }

	@Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        View editNicknameTemp = contentView.findViewById( R.id.rl_nickname);
        View editSelfInfoTemp = contentView.findViewById( R.id.rl_self_intro);

        // If the transform data is not a Bundle, editType keeps its field default 0 and the
        // introduction branch runs. A Bundle without the key yields 1, the nickname branch.
        Object prev = mActivity.getTransformData();
        if(prev instanceof Bundle) {
            Bundle bundle = (Bundle) prev;
            editType = bundle.getInt("KEY_EDIT_REAL_INFO_TYPE", 1);
            initialText = bundle.getString("KEY_EDIT_INFO_IMPORT_NAME");
        }

        tipsText = (TextView)contentView.findViewById( R.id.psdk_tv_tips);
        nickRecLayout = (PLL)contentView.findViewById(R.id.psdk_ll_nick_rec);
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        if(editType == 1) {
            // "0" when the stored nickname is flagged missing, else "1". It travels with each
            // pingback from this page.
            sourceFlag = UserPrefs.isNickMissing()?"0":"1";
            countTips = (TextView) contentView.findViewById(R.id.psdk_tv_nickname_num_tips);
            clearButton = (ImageView) contentView.findViewById( R.id.psdk_iv_nickname_clear);
            editText = (EditText) contentView.findViewById( R.id.psdk_et_nickname);
            nickRecList = (RecyclerView)contentView.findViewById( R.id.psdk_nick_rec);
            editText.setHint(R.string.psdk_editinfo_good_name_hint);

            maxLength = 30;
            clearButton.setOnClickListener(this);

            editNicknameTemp.setVisibility( View.VISIBLE);
            editSelfInfoTemp.setVisibility( View.GONE);
            // The account's nickname is used as prefill only if one exists and nothing was passed
            // in. The introduction branch falls back to the account's value whenever nothing was
            // passed in.
            if(!UserPrefs.isNickMissing() && PBUtils.isBlank(initialText)) {
                initialText = userInfo.getLoginResponse().uname;
            }
            pingbackPage = "nkname_edit";
        }else{
            sourceFlag = UserPrefs.needsSelfIntro()?"0":"1";
            countTips = (TextView) contentView.findViewById(R.id.psdk_tv_self_intro_num_tips);
            editText = (EditText) contentView.findViewById( R.id.psdk_et_self_intro);
            editText.setHint(R.string.psdk_editinfo_intro_hint);

            maxLength = 280;

            editNicknameTemp.setVisibility( View.GONE);
            editSelfInfoTemp.setVisibility( View.VISIBLE);
            if(PBUtils.isBlank(initialText)) {
                initialText = userInfo.getLoginResponse().self_intro;
            }
            pingbackPage = "sign_edit";
        }
        AltPingbackSender.sendActWithBlock(pingbackPage,sourceFlag);

        // setupTopBar first leaves Save disabled. bindTextWatcher then applies the prefill through
        // the watcher, and since the prefill equals initialText, Save stays disabled.
        setupTopBar();
        loadTips();
        bindTextWatcher();
    }

    /**
     * Expects a JSON array: element 0 holds the nickname tip and element 1 the introduction tip,
     * each under "msg". A blank value or bad JSON leaves the layout's default text.
     */
    private void showTips(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject object = JsonUtils.getJsonObjectAt(jsonArray, editType == 1 ? 0 : 1);
            String tipsTemp = JsonUtils.getStringOrEmpty(object, "msg");
            if (!PBUtils.isBlank(tipsTemp)) {
                tipsText.setText(tipsTemp);
            }
        } catch (JSONException e) {
            PassportLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Uses the cached description from UserPrefs when it is not blank. Otherwise it fetches it via
     * requestMsgConfig and shows it on success; a failure is only logged.
     */
    private void loadTips() {
        String infoTipsTemp = UserPrefs.getEditInfoDes();
        if (PBUtils.isBlank(infoTipsTemp)) {
            PassportApi.requestMsgConfig(new ResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    showTips(data);
                }

                @Override
                public void onFailed(Object data) {
                    PassportLogger.log(TAG, "tips is null ,so return");
                }

            });
            return;
        }
        showTips(infoTipsTemp);
    }

    private void bindTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editTempStr = String.valueOf(s);
                if (PBUtils.isBlank(editTempStr) && null != clearButton) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else if (null != clearButton) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // The count comes from getCharCount, the same measure used for maxLength and for
                // the checks in submitEdit.
                int numTemp = CallerUtils.getCharCount(editTempStr);
                // Too long: show a toast and trim. The setText inside limitTextLength re-enters
                // this watcher with the trimmed text, which takes the else branch, so the counter
                // ends up correct.
                if (numTemp > maxLength) {
                    if(editType == 1){
                        ToastHelper.showToast(mActivity, R.string.psdk_half_info_nickname_within_number);
                        limitTextLength(editTempStr,30);
                    }else{
                        ToastHelper.showToast(mActivity, R.string.psdk_intro_max);
                        limitTextLength(editTempStr,280);
                    }
                } else {
                    countTips.setText(numTemp + "/" + maxLength);
                }
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the listener is attached, so a non-empty prefill updates the counter and
        // clear button through the watcher.
        setupInitialText();
    }



    private void setupInitialText(){

        // An empty prefill sets no text and so fires no watcher, which is why the counter, e.g.
        // "0/30", and the clear button are set here by hand.
        if (!TextUtils.isEmpty(initialText)) {
            editText.setText(initialText);
            Editable editable = editText.getText();
            editText.setSelection(editable.toString().length());
        }else{
            countTips.setText("0/"+maxLength);
            if (null != clearButton) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
        editText.requestFocus();
        AccountUiHelper.showSoftKeyboard(editText,mActivity);
    }

    private void setupTopBar(){
        // Requires the host activity to be a PhoneAccountActivity, since the back and save buttons
        // belong to its top bar.
        PhoneAccountActivity phoneAccountActivity = (PhoneAccountActivity) mActivity;
        ImageView imgBack = phoneAccountActivity.getTopLeftBackBtn();
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editType == 1) {
                    AltPingbackSender.sendActFull("back","top_navigation_bar","nkname_edit",sourceFlag);
                }else{
                    AltPingbackSender.sendActFull("back","top_navigation_bar","sign_edit",sourceFlag);
                }
                checkAndExit();
            }
        });

        TextView saveBtn = phoneAccountActivity.getTopRightButton();
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0 , 0, 0);
        // Starts disabled and is turned on by updateSaveButton once the text differs from
        // initialText.
        saveBtn.setEnabled(false);
        saveBtn.setText(R.string.psdk_phone_my_account_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editType == 1) {
                    AltPingbackSender.sendActFull("save_nkname","top_navigation_bar","nkname_edit",sourceFlag);
                }else{
                    AltPingbackSender.sendActFull("save_sign","top_navigation_bar","sign_edit",sourceFlag);
                }
                hideKeyboard();
                submitEdit();
            }
        });
    }
    /**
     * The flag must be set before sendBackKey, so onKeyDown hands the key to super instead of
     * running the check again.
     */
    private void finishPage(){
        exitAllowed = true;
        mActivity.sendBackKey();
    }
    private void checkAndExit() {
        AccountUiHelper.hideSoftkeyboard(mActivity);

        checkUnsavedChanges();
    }

    /**
     * Compares against initialText, which may be a passed-in prefill rather than the account's
     * value.
     */
    private boolean isTextChanged(){
        return !editText.getText().toString().equals(initialText);
    }
    private void updateSaveButton() {
        TextView saveBtn = ((PhoneAccountActivity) mActivity).getTopRightButton();
        saveBtn.setEnabled(isTextChanged());
    }

    /**
     * Compares against the account's stored value, not initialText. It asks only when the text is
     * non-empty, differs, and exit is not yet allowed. The dialog's discard button leaves, and its
     * save button submits, which leaves on success. Every other case, including an emptied field,
     * leaves right away.
     */
    private void checkUnsavedChanges() {
        if (!isAdded()) {
            return;
        }
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        String origin = editType == 1 ? userInfo.getLoginResponse().uname : userInfo.getLoginResponse().self_intro;
        String edit = editText.getText().toString();
        if (!TextUtils.isEmpty(edit) && !exitAllowed && !edit.equals(origin)) {
            ConfirmDialog.showWarn(mActivity,
                    null,
                    getString(R.string.psdk_phone_my_account_is_save),
                    getString(R.string.psdk_phone_my_account_not_save),
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            exitAllowed = true;
                            finishPage();
                        }
                    },
                    getString(R.string.psdk_phone_my_account_save),
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            submitEdit();
                        }
                    });
            return;
        }
        finishPage( );
    }

    /**
     * Writes the edited value into the login response, clears the matching missing flag, sends a
     * pingback, and saves the UserInfo.
     */
    private void saveLocalInfo(){
        UserInfo userInfo = PassportManager.getUserInfo();
        String edit = editText.getText().toString();
        if (editType == 1) {
            userInfo.getLoginResponse().uname = edit;
            UserPrefs.setNick(false);
            AltPingbackSender.sendActFull("save_nkname_suc","",pingbackPage,sourceFlag);
        }else{
            userInfo.getLoginResponse().self_intro = edit;
            UserPrefs.setSelfIntro(false);
            AltPingbackSender.sendActFull("save_sign_suc","",pingbackPage,sourceFlag);
        }
        PassportManager.saveUserInfo(userInfo);
    }

    /**
     * A nickname must count 4 to 30 inclusive: 3 or 31 shows a toast and sends nothing. An
     * introduction has only the upper bound of 280, so empty is allowed. The field not being
     * edited is sent as "".
     */
    private void submitEdit() {
        String editStr = editText.getText().toString();
        int numInfo = CallerUtils.getCharCount(editStr);
        if (editType == 1) {
            if (numInfo > 30 || numInfo < 4) {
                Context context = mActivity.getApplicationContext();
                ToastHelper.showToast(context, R.string.psdk_half_info_nickname_must_be_legal);
                return;
            }
            submitInfo(editStr, "");
        } else {
            if (numInfo > 280) {
                Context context = mActivity.getApplicationContext();
                ToastHelper.showToast(context, R.string.psdk_intro_max);
                return;
            }
            submitInfo("", editStr);
        }

    }

    /**
     * Drops one char from the end until the count is within iMaxNum. It then writes the text back
     * and restores the cursor, clamped to the new length: a cursor at 35 in text trimmed to 30
     * chars lands at 30.
     */
    private void limitTextLength(String totalString , int iMaxNum){

        String temp = totalString;
        while(CallerUtils.getCharCount(temp) > iMaxNum){
            temp = temp.substring( 0, temp.length()-1);
        }
        int editEnd =  editText.getSelectionEnd();
        int num = CallerUtils.getCharCount(temp);
        countTips.setText( num +"/"+maxLength);
        editText.setText(temp);

        editText.setSelection(Math.min(editEnd,temp.length()));
    }

    /**
     * Without a login response nothing happens: no loading bar and no message.
     */
    private void submitInfo(String nicknameTemp, String selfIntroTemp) {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        if ( null == userInfo.getLoginResponse()) {
            return;
        }
        updateRemoteInfo(nicknameTemp, selfIntroTemp);

    }

    private void updateRemoteInfo(final String nicknameTemp, final String selfIntroTemp) {
        // The loading bar is dismissed in both callbacks.
        mActivity.showLoadingBar(getString( R.string.psdk_tips_saving), false);
        PassportExtraApi.updateNicknameOrIntro(nicknameTemp, selfIntroTemp, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                mActivity.dismissLoadingBar();
                if(!isAdded()){
                    return;
                }
                Context context;
                JSONObject result;
                try {
                    result = new JSONObject(data);
                } catch (JSONException e) {
                    PassportLogger.log(TAG, e.getMessage());
                    context = mActivity.getApplicationContext();
                    ToastHelper.showToast(context, R.string.psdk_half_info_save_failed);
                    return;
                }
                String errorcode = JsonUtils.getStringOrEmpty(result,"code");
                String msg = JsonUtils.getStringOrEmpty(result,"msg");

                // Success: show a toast, update local data, and leave.
                if("A00000".equals(errorcode)) {
                    context = mActivity.getApplicationContext();
                    ToastHelper.showToast(context, R.string.psdk_half_info_save_success);
                    saveLocalInfo();
                    exitAllowed = true;
                    finishPage( );
                }else{
                    // This code only allows a later exit without the dialog. The page stays open
                    // and shows the server's msg.
                    if("P00181".equals(errorcode)){
                        exitAllowed = true;
                    }
                    // This code triggers suggestions for the submitted nickname alongside the
                    // server's msg.
                    if("P00600".equals(errorcode)){
                        requestNickRecommend(nicknameTemp);
                    }
                    Context appContext = mActivity.getApplicationContext();
                    ToastHelper.showToast(appContext, msg);
                }
            }

            @Override
            public void onFailed(Object data) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
                // Runs only in nickname mode, the only mode with a suggestion row.
                if(editType == 1) {
                    requestNickRecommend(nicknameTemp);
                }
            }
        });
    }

}
