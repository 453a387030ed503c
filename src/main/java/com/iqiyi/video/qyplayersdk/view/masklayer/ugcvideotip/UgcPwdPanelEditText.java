/*
 * An EditText that shows a clear icon as its right compound drawable and empties itself when that
 * icon is tapped. Focus changes and text changes both go through setClearIconVisable: the icon
 * shows only while text is present, and losing focus hides it. Each text change also reports to an
 * optional ClearIconListener whether the field now has text.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.video.qyplayersdk.R;

import org.velreren.android.corejar.debug.DebugLog;

public class UgcPwdPanelEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {

    private ClearIconListener mListener;

    public UgcPwdPanelEditText(Context context) {
        super(context);
    }

    public UgcPwdPanelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    /**
     * Only the two- and three-argument constructors wire the focus and text listeners, so views
     * built with the one-argument constructor never show or toggle the clear icon.
     */
    public UgcPwdPanelEditText(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    /**
     * Ends with the icon hidden, so the field starts without a right drawable even if the layout
     * set one.
     */
    private void setupListeners() {
        Drawable pwdClearIcon = getCompoundDrawables()[2];
        if (pwdClearIcon == null) {
            pwdClearIcon = getResources().getDrawable(R.drawable.ugc_pwd_clear);
        }
        pwdClearIcon.setBounds(0, 0, pwdClearIcon.getIntrinsicWidth(), pwdClearIcon.getIntrinsicHeight());

        setClearIconVisable(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Replaces only the right (index 2) compound drawable and keeps the left, top and bottom ones.
     * A fresh icon gets intrinsic bounds because setCompoundDrawables draws with the bounds
     * already on the drawable; null removes the icon.
     */
    private void setClearIconVisable(boolean isVisable) {
        Drawable pwdClearIcon = null;
        if (isVisable) {
            pwdClearIcon = getResources().getDrawable(R.drawable.ugc_pwd_clear);
            pwdClearIcon.setBounds(0, 0, pwdClearIcon.getIntrinsicWidth(), pwdClearIcon.getIntrinsicHeight());

        }
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], pwdClearIcon,
                getCompoundDrawables()[3]);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the icon only if text is already present; losing focus always hides
        // it.
        if (hasFocus) {
            setClearIconVisable(getText().length() > 0);
            if (DebugLog.isDebug()) {
                DebugLog.log("UgcPwdPanelEditText", "Text length = "+getText().length());
            }
        } else {
            setClearIconVisable(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including setText, whatever the focus. Clearing through the icon
        // therefore hides it and reports false to the listener.
        setClearIconVisable(s.length() > 0);
        if (mListener != null) {
            mListener.onHasTextChanged(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The tap area is the band between the start of the total right padding (drawable
                // plus its padding) and the plain right padding. For example, width 300, total
                // right padding 60 and right padding 10 give 240 < x < 290. The vertical position
                // is not checked.
                boolean isInner = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInner) {
                    setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setmListener(ClearIconListener listener) {
        mListener = listener;
    }

    public interface ClearIconListener {
        void onHasTextChanged(boolean hasText);
    }
}
