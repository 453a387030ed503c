/*
 * Keeps a nickname edit field and its helper views in step with what the user types. Each text
 * change is passed to the presenter and updates the clear button, count label and hint. The four
 * public views must be assigned before initInput, which installs the watcher. The changed flag is
 * only stored and read back through its setter and getter.
 */
package app.account.profile;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * 昵称编辑处理器
 */
public class NicknameEditHolder {
    private PBActivity activity;
    private EditInfoView presenter;
    private boolean changed = false;

    /**
     * 输入框
     */
    public EditText nicknameInput;
    /**
     * 输入框的清除按钮
     */
    public ImageView clearButton;
    /**
     * 提示View
     */
    public TextView hintView;
    /**
     * 字数显示
     */
    public TextView countView;

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean getChanged() {
        return changed;
    }

    public NicknameEditHolder(PBActivity activity, EditInfoView presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * Input is set to plain text and the cursor is placed at the end of any existing text.
     */
    public void initInput() {
        nicknameInput.addTextChangedListener(new NicknameWatcher());
        nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nicknameInput.setSelection(nicknameInput.getText().length());
    }

    /**
     * 输入框监听器
     */
    private class NicknameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Example: for non-empty text whose counted length is 31, the count label turns to the
         * warning color and the limit toast shows. This repeats on each change while the count
         * stays above 30; at 30 or below the label uses the hint color. Empty text hides the clear
         * button and the count.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String nickname = String.valueOf(s);
            presenter.onNicknameChanged(nickname);
            // The hint is hidden on every change, empty or not.
            hintView.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.INVISIBLE);
                countView.setVisibility(View.INVISIBLE);

            } else {
                clearButton.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                if (CallerUtils.getCharCount(nickname) > 30) {
                    countView.setTextColor(PBUtils.parseColor("#d0021b"));
                    ToastHelper.showToast(activity, R.string.psdk_half_info_nickname_within_number);
                } else {
                    countView.setTextColor(activity.getResources().getColor(R.color.psdk_text_hint_color));
                }
                countView.setText(activity.getString(R.string.psdk_half_info_edit_num_count, CallerUtils.getCharCount(nickname)));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
