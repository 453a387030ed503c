/*
 * Supplies a second fixed theme with the same color keys and picture keys as AltThemeStyle,
 * holding different values. Each getter builds a new HashMap per call, mapping string keys to
 * color ints or to drawable resource ids. A caller switches themes only by choosing which class's
 * getters it calls.
 */
package com.iqiyi.vipcashier.retain;

import com.iqiyi.vipcashier.R;

import java.util.HashMap;
import java.util.Map;

public class DefaultThemeStyle {

	/**
	 * Returns a raw Map of autoboxed Integers, so callers must cast each value. A key that is not
	 * present yields null rather than a default color.
	 */
	public static Map getColors() {
		Map colorMap = new HashMap();
		colorMap.put("title_color_1", 0xffe7a4a0);
		colorMap.put("title_color_2", 0xffe57069);
		colorMap.put("price_color", 0xfff47173);
		// Unlike the alternate theme, several colors here have an alpha byte below 0xff (0xb3
		// here, 0x33 and 0x1b further down), so they are drawn semi-transparent over what lies
		// beneath.
		colorMap.put("original_price_color", 0xb3e46566);
		colorMap.put("product_name_color", 0xffd99a6d);
		colorMap.put("pay_btn_text_color", 0xffffffff);
		colorMap.put("pay_btn_color_1", 0xfff69898);
		colorMap.put("pay_btn_color_2", 0xfffd5454);

		colorMap.put("promotion_text_color", 0xff9e5d30);
		colorMap.put("promotion_back_color_1", 0xffffdcc1);
		colorMap.put("promotion_back_color_2", 0xfff9b582);

		colorMap.put("detail_text_color", 0xffe46566);
		colorMap.put("user_login_color", 0xffe67c77);

		colorMap.put("product_sale_back_color", 0xfffcdbc0);
		colorMap.put("product_sale_text_color", 0xffcf946a);

		colorMap.put("product_back_select_stroke_color", 0xffb1754a);
		colorMap.put("product_back_select_back_color", 0xffffeee2);
		colorMap.put("product_back_unselect_stroke_color", 0x33d99a6d);
		colorMap.put("product_back_unselect_back_color", 0xffffffff);

		colorMap.put("paytype_promotion_color", 0xffff5858);

		colorMap.put("ar_next_text_color", 0xffd99a6d);

		colorMap.put("dialog_ok_btn_color", 0xff9e5d30);

		colorMap.put("result_err_title_color", 0xff9e5d30);
		colorMap.put("result_err_subtitle_color", 0xffc9c9c9);

		colorMap.put("result_refresh_color", 0xff9e5d30);
		colorMap.put("result_refresh_back_color_1", 0xffffdcc1);
		colorMap.put("result_refresh_back_color_2", 0xfff9b582);

		colorMap.put("result_btn_color", 0xffff5858);
		// Both entries of this pair hold the same value, 0x1bff5858, which is mostly transparent
		// given its 0x1b alpha byte.
		colorMap.put("result_btn_back_color_1", 0x1bff5858);
		colorMap.put("result_btn_back_color_2", 0x1bff5858);

		colorMap.put("result_gift_text_color", 0xb39e5d30);
		colorMap.put("result_gift_text2_color", 0xff9e5d30);
		colorMap.put("result_gift_text3_color", 0xb39e5d30);
		colorMap.put("result_gift_text4_color", 0xffffd3b2);
		colorMap.put("result_gift_text4_back_color_1", 0xff685953);
		colorMap.put("result_gift_text4_back_color_2", 0xff2d2826);

		colorMap.put("result_product_text_color", 0xfff9b582);

		colorMap.put("result_bottom_btn_text_color", 0xffffffff);
		colorMap.put("result_bottom_btn_back_color_1", 0xfff69898);
		colorMap.put("result_bottom_btn_back_color_2", 0xfffd5454);

		colorMap.put("ar_btn_text_color", 0xff9e5d30);
		colorMap.put("ar_btn_text_back_color_1", 0xffffdcc1);
		colorMap.put("ar_btn_text_back_color_2", 0xfff9b582);

		colorMap.put("bunddle_name_color", 0xffd99a6d);
		colorMap.put("bunddle_subname_color", 0xffd99a6d);
		colorMap.put("bunddle_orignalprice_color", 0xffecc9b1);
		colorMap.put("bunddle_unorignalprice_color", 0xffecc9b1);
		colorMap.put("bunddle_fold_color", 0xffffe4cf);
		colorMap.put("result_float_btn_text_color", 0xff9e5d30);
		colorMap.put("result_float_btn_back_color_1", 0xffffdcc1);
		colorMap.put("result_float_btn_back_color_2", 0xfff9b582);
		colorMap.put("result_float_title_color", 0xff9e5d30);
		colorMap.put("result_float_subtitle_color", 0xffd99a6d);

		return colorMap;
	}

	/**
	 * Values are drawable resource ids, not decoded bitmaps. Callers still have to load them.
	 */
	public static Map getPictures() {
		Map bitmapMap = new HashMap();
		bitmapMap.put("product_zan_pic", R.drawable.p_zan_icon_2);
		bitmapMap.put("ar_check_pic", R.drawable.p_checked_4);
		bitmapMap.put("paytype_check_pic", R.drawable.p_payment_checked3);

		bitmapMap.put("ar_pop_pic", R.drawable.p_ar_pop_2);

		// This is the same drawable as ar_check_pic above, so both keys show one check icon in
		// this theme.
		bitmapMap.put("bunddle_selected", R.drawable.p_checked_4);
		bitmapMap.put("exclusive_gift", R.drawable.p_exclusive_gift_2);
		bitmapMap.put("result_success", R.drawable.p_result_page_success_2);
		bitmapMap.put("bunddle_fold", R.drawable.p_rectangle_2);

		return bitmapMap;
	}

}
