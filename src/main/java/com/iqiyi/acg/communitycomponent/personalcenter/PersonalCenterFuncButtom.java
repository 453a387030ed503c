/*
 * Text button in the personal center action bar whose look comes from two values. mode picks what
 * it is: hidden, edit, or one of two follow looks. state is 1 while the header is expanded and 2
 * once PersonalCenterActionBarBehavior finds it mostly collapsed. Each setter redraws only when
 * its value changes, and nothing redraws on construction, so the XML look stays until the first
 * change.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class PersonalCenterFuncButtom extends AppCompatTextView {

    /**
     * 0 hidden, 1 edit button, 2 and 3 follow button with the normal and pressed backgrounds.
     */
    private int mode = 0;
    private int state = 1;

    public PersonalCenterFuncButtom(Context context) {
        super(context);
    }

    public PersonalCenterFuncButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCenterFuncButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Writes the width into the existing layout params, so it must run after the view has a
     * parent.
     */
    private void updateAppearance() {
        switch (mode) {
            case 0:
                setVisibility(INVISIBLE);
                break;
            case 1:
                setText(getResources().getString(R.string.personal_center_edit));

                getLayoutParams().width = ScreenUtils2.dp2px(48f);

                // Expanded header: centred white 12 sp text on the edit background. Collapsed
                // header: right-aligned 16 sp dark text with no background.
                if (state == 1) {
                    setGravity(Gravity.CENTER);
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_personal_center_actionbar_edit));
                    setTextColor(getResources().getColor(R.color.color_ffffffff));
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    setBackgroundDrawable(null);
                    setTextColor(getResources().getColor(R.color.color_b31a1a1a));
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                setVisibility(VISIBLE);
                break;
            case 2:
                getLayoutParams().width = ScreenUtils2.dp2px(60f);
                setBackgroundDrawable(getResources().getDrawable(R.drawable.follow_normal_public));
                // The follow looks stay hidden while the header is expanded and appear only once
                // it is collapsed.
                setVisibility(state == 1 ? INVISIBLE : VISIBLE);
                break;
            case 3:
                getLayoutParams().width = ScreenUtils2.dp2px(60f);
                setBackgroundDrawable(getResources().getDrawable(R.drawable.follow_pressed_public));
                setVisibility(state == 1 ? INVISIBLE : VISIBLE);
                break;
            default:
                break;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            updateAppearance();
        }
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            updateAppearance();
        }

    }
}
