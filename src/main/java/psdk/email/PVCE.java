package psdk.email;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.logging.PBUtils;

/**
 * The verification-code field of the SMS dialogs: digits only, six of them; when the sixth is
 * typed its listener gets the code. After a refused code (setErrorPending) the text shows in the
 * theme's red until the user types again.
 */
public class PVCE extends EditText {
    /** Digits in a verification code. */
    public static final int CODE_LENGTH = 6;

    /** Told when the whole code has been typed. */
    public interface InputFinishListener {
        void onInputFinish(String code);
    }

    private InputFinishListener inputFinishListener;
    private boolean errorShown;

    public PVCE(Context context) {
        super(context);
        init();
    }

    public PVCE(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PVCE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (errorShown && count > 0) {
                    clearError();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && inputFinishListener != null) {
                    inputFinishListener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setInputFinishListener(InputFinishListener listener) {
        this.inputFinishListener = listener;
    }

    /** The code typed was refused: shown in red until the next digit. */
    public void setErrorPending() {
        errorShown = true;
        setTextColor(PBUtils.parseColor(ThemeHolder.getInstance().getTheme().colorRed));
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    private void clearError() {
        errorShown = false;
        setTextColor(PBUtils.parseColor(ThemeHolder.getInstance().getTheme().colorTextPrimary));
    }
}
