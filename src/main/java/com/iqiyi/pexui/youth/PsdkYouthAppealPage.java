/*
 * Runs the steps of a youth-mode appeal on one page, showing either an identity layout or an
 * ID-tail layout. onViewCreated reads a page type and a JSON payload from the activity's transform
 * Bundle, binds every view, then dispatchPageType fills the real name, the process id and, for the
 * tail step, the suffix length. In the identity layout the user types a phone number and uploads a
 * photo through EditInfoAvatarHelper, which reports back through this page's EditInfoView
 * callbacks; submit sends the process id, phone and uploaded picture URL. In the tail layout the
 * entered digits are checked locally, then verified by the server, and success routes to the
 * youth-mode settings page with the returned token. The picUploaded and fullPicShown flags gate
 * the submit button, the full-size preview and back-key handling.
 */
package com.iqiyi.pexui.youth;

import app.login.lite.keyboard.KeyboardUtils;
import ui.dialog.DialogHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.DataCallback;
import com.iqiyi.passportsdk.youth.YouthApi;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoAvatarHelper;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import psdk.email.PDV;
import psdk.email.PLL;

public class PsdkYouthAppealPage extends PUIPage implements View.OnClickListener, EditInfoView {

    // 1 首页，用户身份信息
    // 2 上传照片页
    // 3 尾号校验页面
    // 三个页面在同一个ui 中 通过type 区分 每个页面Gone掉对应的view 并填充相应数据

    private TextView submitCheck;
    /**
     * Overlay holding the full-size photo; it starts hidden and is toggled by showFullPic,
     * hideFullPic and the back key.
     */
    private PLL fullPicLayout;
    // 尾号层布局 区分手机层布局
    private PLL tailLayout;
    // 手机层布局 区分尾号层布局
    private PLL identityLayout;
    // 手机号输入框 注意同时设置清除按钮的时机和展示逻辑
    private EditText phoneInput;
    // 清除按钮 注意不要和“查看原图”弄混淆
    private ImageView phoneClear;
    // 上传文案
    private TextView uploadTip;
    // 上传方法
    private EditInfoAvatarHelper uploadHelper;
    // 展示身份图片缩略图
    private PDV identityPic;
    // 展示身份图片原图
    private PDV fullPic;
    // 展示真实姓名
    private TextView realNameText;
    // 尾号层真实姓名
    private TextView tailRealName;
    // 传入的流程信息
    private JSONObject youthData;
    // 身份证尾号输入框 注意处理清除按钮展示时机
    private EditText tailIdInput;
    // 尾号层校验提交按钮
    private TextView tailSubmit;
    // 清除按钮
    private ImageView tailClear;
    // 提示信息
    private TextView tailTips;
    // 顶部提示
    private TextView tailTopTips;
    // 页面类型
    private int pageType;
    // 身份证尾号长度
    private int idSuffixLen;
    // 是否已经向服务端提交上传照片
    private boolean picUploaded = false;
    // 是否已经展示全图
    private boolean fullPicShown = false;
    // 实名
    private String realName;
    // 服务端返回图片
    private String picUrl;
    // 关于流程的id，尾号层和照片层需要
    private String processId;

    /**
     * The upload helper calls these around its work; they map onto the activity's loading bar.
     */
    @Override
    public void showLoading() {
        mActivity.showLoadingBar(null, false);
    }

    @Override
    public void hideLoading() {
        mActivity.dismissLoadingBar();
    }

    /**
     * The failure, cancel and local-image callbacks do nothing, so in those cases picUploaded,
     * picUrl and the submit button keep their current values.
     */
    @Override
    public void onUploadFailure(String msg) {

    }

    @Override
    public void onEditCancel() {

    }

    @Override
    public void onLocalImageReady(String localFile) {
    }

    /**
     * A blank URL is ignored. Otherwise the URL is kept for submitPhoneAppeal and showFullPic, and
     * the thumbnail shows it. The photo was one of submit's two conditions, so submit is
     * re-checked here.
     */
    @Override
    public void onUploadSuccess(String onlineUrl) {
        if (!PBUtils.isBlank(onlineUrl)) {
            picUrl = onlineUrl;
            picUploaded = true;
            //上传成功后可以查看大图
            identityPic.setImageURI(onlineUrl);
            updateSubmitState();
            uploadTip.setText(R.string.psdk_upload_again);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_layout_youth_appeal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the upload helper with no filtering by request code here.
        uploadHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_phone_clear) {
            // 清除当前正在输入的手机号
            phoneInput.setText(null);
        } else if (id == R.id.psdk_click_upload_tv) {
            // 选择要上传的照片
            uploadHelper.showAvatarPopupMenu();
        } else if (id == R.id.psdk_tv_submit_check) {
            // 提交当前的照片和手机号信息
            submitPhoneAppeal();
        } else if (id == R.id.psdk_tail_identity_clear) {
            // 清除尾号输入框
            tailIdInput.setText(null);
        } else if (id == R.id.psdk_tv_tail_submit) {
            // 提交尾号信息
            checkTailIdentity();
        } else if (id == R.id.psdk_iv_identity_pic) {
            // 点击缩略图展示原图
            showFullPic();
        } else if (id == R.id.psdk_iv_full_pic) {
            // 点击全图隐藏全图
            hideFullPic();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Temporary images held by the helper are cleared when the view is torn down.
        uploadHelper.clearTempImage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order. An open full-size preview is closed first and the key
        // consumed. Otherwise the helper's onBackPressed result decides whether the key is
        // consumed. Other keys go to the superclass.
        if(fullPicShown && keyCode == KeyEvent.KEYCODE_BACK) {
            hideFullPic();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return uploadHelper.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
        dispatchPageType(pageType, youthData);
    }

    /**
     * With no uploaded photo the button is always disabled. With a photo, it is enabled once the
     * phone text is non-empty. This method never disables it again after that.
     */
    private void updateSubmitState() {
        if (!picUploaded) {
            submitCheck.setEnabled(false);
            return;
        }

        if (!CallerUtils.isEmpty(phoneInput.getText().toString())) {
            submitCheck.setEnabled(true);
        }
    }

    private void hideFullPic() {
        fullPicShown = false;
        fullPicLayout.setVisibility(View.GONE);
    }

    /**
     * A blank name leaves both labels as they are. The name goes into both layouts because either
     * one may be the one shown.
     */
    private void fillRealName() {
        if (!PBUtils.isBlank(realName)) {
            realNameText.setText(realName);
            tailRealName.setText(realName);
        }
    }

    /**
     * The phone is checked first, against country code "86", and the photo second; that order
     * decides which toast the user sees when both are missing.
     */
    private void submitPhoneAppeal() {
        String phoneNumber = phoneInput.getText().toString();
        if (!CallerUtils.isValidPhone("86", phoneNumber)) {
            ToastHelper.showToast(mActivity.getApplicationContext(),
                    R.string.psdk_please_enter_corrent_phone_num);
            return;
        }

        if (!picUploaded) {
            ToastHelper.showToast(mActivity.getApplicationContext(),
                    R.string.psdk_please_upload_pic);
            return;
        }

        KeyboardUtils.hideKeyboard(phoneInput);
        mActivity.showLoginLoadingBar(null);
        YouthApi.checkRealName2(processId, phoneNumber, "", picUrl, new DataCallback<String>() {

            @Override
            public void onSuccess(String data) {
                // The helper's dialog shows the server's message on success as well. Closing it on
                // success sends the back key to leave the page.
                mActivity.dismissLoadingBar();
                //成功就结束该页面
                DialogHelper.showSignInFailedDialogAndTrack(mActivity, data, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mActivity.sendBackKey();
                    }
                });
            }

            @Override
            public void onFailed(String t, String data) {
                mActivity.dismissLoadingBar();
                DialogHelper.showSignInFailedDialogAndTrack(mActivity, data, null);
            }

            @Override
            public void onProgress(Object t) {
                mActivity.dismissLoadingBar();
                ToastHelper.showToast(mActivity.getApplicationContext(), R.string.psdk_net_err);
            }
        });
    }

    /**
     * picUrl is set only on a successful upload, so the preview can never open without an image to
     * show.
     */
    private void showFullPic() {
        if (!picUploaded) {
            return;
        }
        fullPicShown = true;
        fullPicLayout.setVisibility(View.VISIBLE);
        fullPic.setImageURI(picUrl);
    }

    /**
     * The length must equal idSuffixLen. All characters before the last two must be numeric, and
     * the second-to-last must be numeric too. The last character is not checked. Example with
     * idSuffixLen 4: "12X4" fails on "X"; "123X" passes and is submitted.
     */
    private void checkTailIdentity() {
        String input = tailIdInput.getText().toString();
        if (PBUtils.isBlank(input) || input.length() != idSuffixLen) {
            ToastHelper.showToast(mActivity.getApplicationContext(),
                    R.string.psdk_please_enter_corrent_tail_identity);
            return;
        }
        if (!PBUtils.isNumeric(input.substring(0, idSuffixLen - 2))) {
            ToastHelper.showToast(mActivity.getApplicationContext(),
                    R.string.psdk_please_enter_corrent_tail_identity);
            return;
        }
        String char17 = input.substring(idSuffixLen - 2, idSuffixLen - 1);
        if (PBUtils.isNumeric(char17) || "".equalsIgnoreCase(char17)) {
            KeyboardUtils.hideKeyboard(tailIdInput);
            submitTailIdentity(input);
        } else {
            ToastHelper.showToast(mActivity.getApplicationContext(),
                    R.string.psdk_please_enter_corrent_tail_identity);
        }
    }

    /**
     * If the data is not a Bundle, pageType keeps its default 0 and youthData stays null.
     * dispatchPageType then shows the identity layout with no name. Invalid JSON is logged and
     * also leaves youthData null.
     */
    private void readArguments() {
        Object data = mActivity.getTransformData();
        if (data instanceof Bundle) {
            Bundle arg = (Bundle) data;
            pageType = arg.getInt("youth_page_type");
            String jsonString = arg.getString("youth_json_data");
            if (!PBUtils.isBlank(jsonString)) {
                try {
                    youthData = new JSONObject(jsonString);
                } catch (JSONException e) {
                    ExceptionHelper.printException(e);
                }
            }
        }
    }

    // 展示用户身份信息
    private void showIdentityLayout() {
        tailLayout.setVisibility(View.GONE);
        identityLayout.setVisibility(View.VISIBLE);
    }

    // 展示尾号检查页面
    private void showTailLayout() {
        tailLayout.setVisibility(View.VISIBLE);
        identityLayout.setVisibility(View.GONE);
    }

    /**
     * Types 0 and 1 both show the identity layout; 1 only adds the upload-again text. Type 2 shows
     * the tail layout. Any other value is logged and closes the page with the back key.
     */
    private void dispatchPageType(int pageType, JSONObject data) {
        switch (pageType) {
            case 0:
                loadIdentityInfo(data);
                break;
            case 1:
                loadUploadInfo(data);
                break;
            case 2:
                loadTailInfo(data);
                break;
            default:
                PassportLog.logDebug("PsdkYouthAppealPage--->", "none of useful pageType");
                mActivity.sendBackKey();
                break;
        }
    }

    /**
     * With null data, the name and process id stay unset, but the identity layout is still shown.
     */
    private void loadIdentityInfo(JSONObject data) {
        if (data != null) {
            realName = JsonUtils.getStringOrEmpty(data, "real_name");
            processId = JsonUtils.getStringOrEmpty(data, "process_id");
            fillRealName();
        }
        showIdentityLayout();
    }

    /**
     * Same as loadIdentityInfo, except the upload tip switches to the upload-again text.
     */
    private void loadUploadInfo(JSONObject data) {
        if (data != null) {
            realName = JsonUtils.getStringOrEmpty(data, "real_name");
            processId = JsonUtils.getStringOrEmpty(data, "process_id");
            fillRealName();
            uploadTip.setText(R.string.psdk_upload_again);
        }
        showIdentityLayout();
    }

    private void loadTailInfo(JSONObject data) {
        if (data != null) {
            realName = JsonUtils.getStringOrEmpty(data, "real_name");
            processId = JsonUtils.getStringOrEmpty(data, "process_id");
            String topTip = JsonUtils.getStringOrEmpty(data, "msg");
            // A missing key gives 0. This length drives the tip text here, tail submit's enabled
            // state and the length check in checkTailIdentity.
            idSuffixLen = JsonUtils.getIntOrZero(data, "id_no_suffix_len");
            tailTips.setText(getString(R.string.psdk_youth_identity_card_id_tail8, idSuffixLen));
            if (!PBUtils.isBlank(topTip)) {
                tailTopTips.setText(topTip);
            }
            fillRealName();
        }

        // The tail layout is shown even when data is null, in which case idSuffixLen stays 0.
        showTailLayout();
    }

    private void initViews(View root) {
        identityLayout = root.findViewById(R.id.psdk_ll_identity_layout);
        // All three layouts start hidden; dispatchPageType then reveals exactly one of
        // identityLayout and tailLayout.
        identityLayout.setVisibility(View.GONE);

        tailLayout = root.findViewById(R.id.psdk_ll_identity_tail_layout);
        tailLayout.setVisibility(View.GONE);

        fullPicLayout = root.findViewById(R.id.psdk_ll_full_pic);
        fullPicLayout.setVisibility(View.GONE);

        realNameText = root.findViewById(R.id.psdk_tv_realname);

        phoneInput = root.findViewById(R.id.psdk_et_phone_num);
        phoneClear = root.findViewById(R.id.psdk_phone_clear);
        phoneClear.setOnClickListener(this);

        uploadTip = root.findViewById(R.id.psdk_click_upload_tv);
        uploadTip.setOnClickListener(this);

        identityPic = root.findViewById(R.id.psdk_iv_identity_pic);
        identityPic.setOnClickListener(this);

        fullPic = root.findViewById(R.id.psdk_iv_full_pic);
        fullPic.setOnClickListener(this);

        // The helper must exist before any click, activity result, back key or onDestroyView
        // reaches it; all of these call it without a null check.
        uploadHelper = new EditInfoAvatarHelper(mActivity, this, this, root, null);
        uploadHelper.avatarView = identityPic;
        uploadHelper.setYouthMode(true);

        submitCheck = root.findViewById(R.id.psdk_tv_submit_check);
        submitCheck.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is re-checked only while there is text. The clear button simply follows
                // whether any text exists.
                if(s.length() > 0) {
                    updateSubmitState();
                }
                setPhoneClearVisible(s.length() > 0);
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and is not blank, and
                // hides whenever focus leaves.
                if(hasFocus) {
                    setPhoneClearVisible(!PBUtils.isBlank(phoneInput.getText().toString()));
                } else {
                    setPhoneClearVisible(false);
                }
            }
        });

        tailRealName = root.findViewById(R.id.psdk_tv_tail_real_name);
        tailIdInput = root.findViewById(R.id.psdk_et_tail_identity_card);
        tailClear = root.findViewById(R.id.psdk_tail_identity_clear);
        tailClear.setOnClickListener(this);

        tailTips = root.findViewById(R.id.psdk_tv_tail_identity_tips);
        tailTopTips = root.findViewById(R.id.psdk_tv_tail_top_tips);

        tailSubmit = root.findViewById(R.id.psdk_tv_tail_submit);
        tailSubmit.setOnClickListener(this);
        tailIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tail submit is enabled only at the exact length, e.g. 4 characters when
                // idSuffixLen is 4. Longer and shorter input both disable it.
                tailSubmit.setEnabled(s.length() == idSuffixLen);
                setTailClearVisible(s.length() > 0);
            }
        });
        tailIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    setTailClearVisible(!PBUtils.isBlank(tailIdInput.getText().toString()));
                } else {
                    setTailClearVisible(false);
                }
            }
        });
    }

    // 提交尾号
    private void submitTailIdentity(final String tail) {
        // The loading bar is dismissed in every callback branch below.
        mActivity.showLoginLoadingBar(null);
        YouthApi.verifyIdentityTailNum2(tail, processId, new DataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mActivity.dismissLoadingBar();
                // The server's success string is passed on as the token. The activity is finished
                // afterwards, so back does not return to this appeal.
                QYIntent intent = new QYIntent("iqiyi://router/youth_model_set");
                intent.withParams("type", 4);
                intent.withParams("token", s);
                ActivityRouter.getInstance().start(mActivity, intent);
                mActivity.finish();
            }

            @Override
            public void onFailed(String t, String data) {
                mActivity.dismissLoadingBar();
                DialogHelper.showSignInFailedDialogAndTrack(mActivity, data, null);
            }

            @Override
            public void onProgress(Object t) {
                mActivity.dismissLoadingBar();
                ToastHelper.showToast(mActivity.getApplicationContext(), R.string.psdk_net_err);
            }
        });

    }

    private void setTailClearVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the input does not shift when it
        // appears.
        tailClear.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setPhoneClearVisible(boolean visible) {
        // Same rule as the tail clear button: INVISIBLE keeps the layout from shifting.
        phoneClear.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
