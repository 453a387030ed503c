/*
 * Chooses day or night resources for payment screens and restyles their views with them. A static
 * nightMode flag, set through setNightMode, decides whether getColor and getDrawable swap a
 * requested resource id for its mapped night id; if the map has no entry, they use the requested
 * id. The apply methods find views by id in title bars, SMS and password panels, code inputs,
 * keyboards and loading layouts, then set colors and backgrounds through those two lookups. Each
 * apply call styles views once, so views styled before a mode change keep their look until an
 * apply method runs on them again.
 */
package com.iqiyi.finance.commonforpay.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.state.inner.LoadingState;
import com.iqiyi.finance.commonforpay.widget.CodeInputItemView;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.PasswordLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;

import java.util.HashMap;
import java.util.Map;

public class FDarkThemeAdapter {
    /**
     * 颜色本地替换策略
     */
    protected static final Map<Integer, Integer> colorNightMap = new HashMap<Integer, Integer>() {
        {
            // Keys are day color ids and values the night color ids that getColor loads while
            // nightMode is true.
            put(R.color.p_color_333333, R.color.p_color_333333_night);
            put(R.color.p_color_666666, R.color.p_color_666666_night);
            put(R.color.p_color_e6e6e6, R.color.p_color_e6e6e6_night);
            put(R.color.p_color_999999, R.color.p_color_999999_night);
            put(R.color.p_color_000000, R.color.f_color_trans_86_ffffff);
            put(R.color.p_color_FF7E00, R.color.p_color_FF7E00_night);
            put(R.color.f_title_color, R.color.f_title_color_night);
            put(R.color.p_color_ebebeb, R.color.p_color_ebebeb_night);
            put(R.color.p_color_f9f9f9, R.color.p_color_f9f9f9_night);
            put(R.color.f_assist_text_color_primary, R.color.f_assist_text_color_primary_night);
            put(R.color.white, R.color.white_night);
            put(R.color.f_divider_line_color, R.color.f_divider_line_color_night);
            put(R.color.f_code_input_bottom_line_active_color, R.color.f_code_input_bottom_line_active_color_night);
            put(R.color.f_hint_color_grey, R.color.f_hint_color_grey_night);
            put(R.color.f_color_sms_resend, R.color.f_color_sms_resend_night);
            put(R.color.f_assist_text_color_secondary, R.color.f_assist_text_color_secondary_night);
            put(R.color.f_color_default_loading_color, R.color.f_color_default_loading_color_night);
            put(R.color.p_color_cccccc, R.color.p_color_cccccc_night);

            put(R.color.p_color_EDEDED, R.color.p_color_EDEDED_night);
            put(R.color.f_plus_security_text_color, R.color.f_plus_security_text_color_night);
            put(R.color.p_color_191919, R.color.p_color_191919_night);
            put(R.color.p_color_FF6100, R.color.p_color_FF6100_night);
            put(R.color.black, R.color.black_night);
            put(R.color.f_w_black, R.color.f_w_black_night);
            put(R.color.p_color_8b8b8b, R.color.p_color_8b8b8b_night);
            put(R.color.p_color_d7d7d7, R.color.p_color_d7d7d7_night);
            put(R.color.f_p_common_divider_view, R.color.f_p_common_divider_view_night);
            // Two day oranges share one night value here, because p_color_FF7E00 and
            // p_color_FE7E00 both map to p_color_FF7E00_night.
            put(R.color.p_color_FE7E00, R.color.p_color_FF7E00_night);
        }
    };

    /**
     * 图片本地替换策略
     */
    protected static final Map<Integer, Integer> drawableNightMap = new HashMap<Integer, Integer>() {
        {
            // Keys are day drawable ids used by getDrawable. p_close_3 and f_icon_close both map
            // to p_close_3_night, so both close icons look the same at night.
            put(R.drawable.p_close_3, R.drawable.p_close_3_night);
            put(R.drawable.f_icon_close, R.drawable.p_close_3_night);
            put(R.drawable.f_bg_top_corner_dialog, R.drawable.f_bg_top_corner_dialog_night);
            put(R.drawable.f_code_input_start_bg_box, R.drawable.f_code_input_start_bg_box_night);
            put(R.drawable.f_code_input_end_bg_box, R.drawable.f_code_input_end_bg_box_night);
            put(R.drawable.f_code_input_bg_box, R.drawable.f_code_input_bg_box_night);
            put(R.drawable.f_code_input_bg_bottom_line, R.drawable.f_code_input_bg_bottom_line_night);
            put(R.drawable.w_keyboard_op_bg, R.drawable.w_keyboard_op_bg_night);
            put(R.drawable.w_keyboard_d_bg, R.drawable.w_keyboard_d_bg_night);
            put(R.drawable.p_w_kb_dele_icon, R.drawable.p_w_kb_dele_icon_night);
            put(R.drawable.c_p_close_1, R.drawable.p_close_1_night);
            put(R.drawable.f_c_ic_security, R.drawable.f_c_ic_security_night);
            put(R.drawable.p_w_bankcardscan_icon, R.drawable.p_w_bankcardscan_icon_night);
            put(R.drawable.p_w_info_1, R.drawable.p_w_info_1_night);
            put(R.drawable.p_draw_10dp_ff7e00_plus, R.drawable.p_draw_10dp_ff7e00_plus_night);
            put(R.drawable.p_draw_10dp_one_button_white, R.drawable.p_draw_10dp_ff7e00_night);
        }
    };

    /**
     * 空表。<br>
     */
    protected static final Map<Integer, Integer> emptyNightMap = new HashMap<Integer, Integer>() {
        {
        }
    };


    /**
     * 此属性决定是否生效。
     */
    private static boolean nightMode = false;

    /**
     * 是否生效此部分的视觉效果。
     */
    public static void setNightMode(boolean nightMode) {
        // The flag is static, so it is shared by every screen and caller. It changes only lookups
        // made after this call, not views that are already styled.
        FDarkThemeAdapter.nightMode = nightMode;
    }

    /**
     * 获取状态资源。<br>
     * 这些颜色属性，选择器资源目前不做替换。<br>
     */
    protected static ColorStateList getColorStateList(Context context, @ColorRes int resId) {
        // With night mode off, the requested id goes straight to ContextCompat and no map is read.
        if (!nightMode) {
            return ContextCompat.getColorStateList(context, resId);
        }

        ColorStateList colorStateList = null;

        Integer nightId = emptyNightMap.get(resId);

        if (nightId == null) {/**如果无法确定对应的新id，则继续用老版本本地资源。*/
            colorStateList = ContextCompat.getColorStateList(context, resId);
        } else {
            colorStateList = ContextCompat.getColorStateList(context, resId);
        }

        return colorStateList;


    }

    /**
     * 获取drawable，夜间模式下替换为对应的夜间资源。<br>
     */
    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        // Day mode skips the map, so a caller gets exactly the resource it named.
        if (!nightMode) {
            return ContextCompat.getDrawable(context, resId);
        }

        Drawable drawable = null;

        // Example: with nightMode true, R.drawable.p_w_info_1 finds p_w_info_1_night and that
        // drawable is loaded. An id that is not a key makes HashMap.get return null, and the
        // requested drawable is loaded instead.
        Integer nightId = drawableNightMap.get(resId);
        if (nightId == null) {
            drawable = ContextCompat.getDrawable(context, resId);
        } else {
            drawable = ContextCompat.getDrawable(context, nightId);
        }

        return drawable;
    }


    /**
     * 把color资源转化为色值，夜间模式下替换为对应的夜间色值。
     */
    @ColorInt
    public static int getColor(Context context, @ColorRes int resId) {
        if (!nightMode) {
            return ContextCompat.getColor(context, resId);
        }

        // The 0 is always replaced, because one of the two branches below sets color.
        int color = 0;

        /**如果无法确定对应的新id，则继续用老版本本地资源。*/
        Integer nightId = colorNightMap.get(resId);
        // HashMap.get returns null for a color without a night entry, so that color stays the same
        // in both modes.
        if (nightId == null) {
            color = ContextCompat.getColor(context, resId);
        } else {
            color = ContextCompat.getColor(context, nightId);
        }

        return color;
    }

    /**
     * 设置密码输入框各格的字体颜色与背景。<br>
     */
    private static void applyCodeInputTheme(Context context, CodeInputLayout codeInputLayout) {
        // Any failure, such as a child of another type, is swallowed. Children before the failing
        // one keep their new style and the rest keep their old one.
        try {
            int childCount = codeInputLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                // Every child must be a CodeInputItemView. Any other view throws
                // ClassCastException here, which the catch below absorbs.
                CodeInputItemView codeInputItemView = (CodeInputItemView) codeInputLayout.getChildAt(i);

                /**
                 * 修改字体颜色。
                 */
                codeInputItemView.setTextColor(getColor(context,R.color.f_code_input_bottom_line_active_color));

                // The boxes join into one row through the start, middle and end shapes. Example
                // with 6 cells: i=0 gets the start box, i=5 the end box, and i=1..4 the middle
                // box. With one cell, only the start box is used because i==0 is checked first.
                if(i==0) {
                    codeInputItemView.setBackground(getDrawable(context,R.drawable.f_code_input_start_bg_box));
                }
                else if(i==childCount-1)
                {
                    codeInputItemView.setBackground(getDrawable(context,R.drawable.f_code_input_end_bg_box));

                }
                else{
                    codeInputItemView.setBackground(getDrawable(context,R.drawable.f_code_input_bg_box));

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置SmsLayout的换肤。<br>
     */
    public static void applySmsLayoutTheme(Context context, SmsLayout smsLayout, @ColorRes int gCurrentColorId) {
        // applyTitleTheme rethrows its errors, so a missing title view ends this method here, and
        // the catch below skips everything that follows.
        try {
            View titleRel = smsLayout.findViewById(R.id.title_rel);
            applyTitleTheme(context, titleRel);

            TextView titleTipTv = smsLayout.findViewById(R.id.sms_tip_tv);//title下方的提示性文本
            titleTipTv.setTextColor(getColor(context, R.color.f_title_color));


            // The countdown color is stored on the layout for later countdown text. The branch
            // below colors the text that is shown right now.
            smsLayout.setTimeTipInCountDownColor(getColor(context, R.color.f_title_color));//倒计时文本color

            TextView timeTipTv = smsLayout.findViewById(R.id.time_tip_tv);
            /**倒计时中使用标题色，否则使用传入的颜色。*/
            if (smsLayout.isCountingDown()) {
                timeTipTv.setTextColor(getColor(context, R.color.f_title_color));
            } else {
                timeTipTv.setTextColor(getColor(context, gCurrentColorId));
            }


            CodeInputLayout codeInputLayout = smsLayout.findViewById(R.id.sms_code_layout);
            // The SMS code cells use the bottom-line style, while the password panel uses boxed
            // cells through applyCodeInputTheme.
            applyCodeInputBottomLine(context, codeInputLayout);

            FinanceKeyboard financeKeyboard = smsLayout.getKeyboard();
            applyKeyboardTheme(context, financeKeyboard);
        } catch (Exception e) {

        }

    }

    /**
     * 设置密码输入框半屏的换肤。
     */
    public static void applyPasswordLayoutTheme(Context context, PasswordLayout passwordLayout) {
        // All steps share one try, so the first failing lookup or cast leaves the later parts
        // unstyled without any error reaching the caller.
        try {
            //1.title的皮肤
            View titleRel = passwordLayout.findViewById(R.id.title_rel);
            FDarkThemeAdapter.applyTitleTheme(context, titleRel);

            //2.title下方的提示语
            TextView tipContentTv = passwordLayout.findViewById(R.id.tip_content_tv);
            tipContentTv.setTextColor(getColor(context,R.color.f_title_color));

            TextView forgetPwdTv = passwordLayout.findViewById(R.id.password_forget_tv);
            forgetPwdTv.setTextColor(getColor(context,R.color.f_title_color));
            //3.password input皮肤
            //修改密码框的颜色。
            CodeInputLayout codeInputLayout = passwordLayout.findViewById(R.id.password_layout);
            // Boxed cell styling, with different start, middle and end shapes, unlike the
            // bottom-line cells of the SMS panel.
            FDarkThemeAdapter.applyCodeInputTheme(context,codeInputLayout);


            //4.键盘皮肤
            FinanceKeyboard financeKeyboard = passwordLayout.getKeyboard();
            FDarkThemeAdapter.applyKeyboardTheme(context, financeKeyboard);

        } catch (Exception e) {

        }

    }

    /**
     * 设置输入框底部的灰线。
     */
    private static void applyCodeInputBottomLine(Context context, CodeInputLayout codeInputLayout) {
        try {
            int childCount = codeInputLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                CodeInputItemView codeInputItemView = (CodeInputItemView) codeInputLayout.getChildAt(i);

                /**
                 * 修改字体颜色。
                 */
                codeInputItemView.setTextColor(getColor(context,R.color.f_code_input_bottom_line_active_color));

                codeInputItemView.setBackground(getDrawable(context,R.drawable.f_code_input_bg_bottom_line));//修改底边颜色
            }
        } catch (Exception e) {

        }

    }

    /**
     * 设置title上方的皮肤。
     */
    public static void applyTitleTheme(Context context, View titleView) {
        // Each findViewById result is used without a null check, so the title view must contain
        // all four ids or a NullPointerException is thrown.
        try {
            /**
             * 1.关闭按钮的图标。
             */
            ImageView topLeftImg = (ImageView) titleView.findViewById(R.id.top_left_img);
            topLeftImg.setImageDrawable(getDrawable(context,R.drawable.f_icon_close));


            /**
             * 2.标题文字的颜色。
             */
            TextView titleTextView = titleView.findViewById(R.id.title_tv);
            titleTextView.setTextColor(getColor(context,R.color.f_title_color));

            /**
             * 3.最右侧文字的颜色。
             */
            TextView topRightTv = titleView.findViewById(R.id.top_right_tv);
            topRightTv.setTextColor(getColor(context,R.color.f_hint_color_grey));

            /**
             * 4.title下方的分割线的颜色。
             */
            View titleDivider = titleView.findViewById(R.id.title_divider);
            titleDivider.setBackgroundColor(getColor(context, R.color.f_divider_line_color));

        } catch (Exception e) {
            // Unlike the other apply methods, errors are passed on to the caller. Each shown
            // caller wraps this call in its own try, so those callers stop styling at this point.
            throw e;
        }
    }


    /**
     * 设置键盘的换肤。<br>
     */
    public static void applyKeyboardTheme(Context context, FinanceKeyboard financeKeyboard) {
        // The keyboard must expose digitViews, dividers, leftKey and deleteKey. These fields are
        // read directly, and a null among them ends styling at that step.
        try {
            //1.键盘的背景色。
            View keyboardLayout = financeKeyboard.findViewById(R.id.w_keyb_layout);
            keyboardLayout.setBackgroundColor(getColor(context, R.color.white));
            //2.上方分割线的颜色。
            View firstLineDivider = financeKeyboard.findViewById(R.id.divider_line_first_line);
            firstLineDivider.setBackgroundColor(getColor(context, R.color.p_color_8b8b8b));
            //3.数字部分的底色和字体颜色。
            for (TextView digitTv : financeKeyboard.digitViews) {
                digitTv.setTextColor(getColor(context, R.color.p_color_000000));
                digitTv.setBackground(getDrawable(context, R.drawable.w_keyboard_op_bg));
            }

            //4.数字键盘分割线的颜色。
            for (View dividerView : financeKeyboard.dividers) {
                dividerView.setBackgroundColor(getColor(context, R.color.p_color_8b8b8b));
            }

            //5.左侧按键与删除键的背景。
            financeKeyboard.leftKey.setBackground(getDrawable(context, R.drawable.w_keyboard_d_bg));
            financeKeyboard.deleteKey.setBackground(getDrawable(context, R.drawable.w_keyboard_d_bg));
            // deleteKey must be a ViewGroup whose first child shows the icon. The icon is set as
            // that child's background, not as an image source.
            ViewGroup deleteKeyGroup = (ViewGroup) financeKeyboard.deleteKey;
            View childView = deleteKeyGroup.getChildAt(0);
            childView.setBackground(getDrawable(context, R.drawable.p_w_kb_dele_icon));

        } catch (Exception e) {

        }

    }

    /**
     * 设置loading的颜色。
     */
    public static void applyLoadingTheme(Context context, LoadingState loadingState, @ColorRes int currentColorId) {

        try {
            // Returning early leaves the loading view unstyled without error when no loading
            // layout has been created yet.
            if (loadingState.getLoadingLayout() == null) {
                return;
            }
            FrameLayout frameLayout = loadingState.getLoadingLayout();

            View titleRel = frameLayout.findViewById(R.id.title_rel);
            applyTitleTheme(context, titleRel);
            // The caller's color id goes through getColor, so it is replaced by its night value
            // only if colorNightMap has an entry for it.
            loadingState.setLoadingColor(getColor(context, currentColorId));

            TextView tvLoading = frameLayout.findViewById(R.id.tv_loading);
            tvLoading.setTextColor(getColor(context, R.color.f_title_color));

        } catch (Exception e) {

        }
    }
}
