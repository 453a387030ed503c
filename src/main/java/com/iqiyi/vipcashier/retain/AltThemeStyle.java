/*
 * Supplies one fixed theme as two lookup tables: string keys mapped to color ints, and string keys
 * mapped to drawable resource ids. Each getter builds and returns a new HashMap on every call, so
 * a caller may change its copy without affecting later calls. The color and picture keys are the
 * same as in DefaultThemeStyle, so a caller can switch themes by choosing which class it reads
 * from.
 */
package com.iqiyi.vipcashier.retain;

import com.iqiyi.vipcashier.R;

import java.util.HashMap;
import java.util.Map;

public class AltThemeStyle {

	/**
	 * Returns a raw Map, so callers must cast each value back to Integer, because the int literals
	 * are autoboxed on put. Looking up a key that is not listed gives null, and that fails if it
	 * is unboxed straight into an int.
	 */
	public static Map getColors() {
		Map colorMap = new HashMap();
		// Values are Android ARGB ints, where the top byte is alpha. Entries starting with 0xff
		// are fully opaque.
		colorMap.put("title_color_1", 0xfff5d2a1);
		colorMap.put("title_color_2", 0xffe6af64);
		colorMap.put("price_color", 0xffa57459);
		colorMap.put("original_price_color", 0xff999999);
		colorMap.put("product_name_color", 0xff666666);
		colorMap.put("pay_btn_text_color", 0xff5e3b20);
		colorMap.put("pay_btn_color_1", 0xfffad9a6);
		colorMap.put("pay_btn_color_2", 0xffdaa86a);

		colorMap.put("promotion_text_color", 0xfff0d19e);
		colorMap.put("promotion_back_color_1", 0xff696969);
		colorMap.put("promotion_back_color_2", 0xff383838);

		colorMap.put("detail_text_color", 0xffff6544);
		colorMap.put("user_login_color", 0xffeaba78);

		colorMap.put("product_sale_back_color", 0xffdcbb88);
		colorMap.put("product_sale_text_color", 0xffffffff);

		colorMap.put("product_back_select_stroke_color", 0xffe7bb78);
		colorMap.put("product_back_select_back_color", 0xfffffaf2);
		colorMap.put("product_back_unselect_stroke_color", 0xffe4e4e4);
		colorMap.put("product_back_unselect_back_color", 0xffffffff);

		colorMap.put("paytype_promotion_color", 0xffbb8b51);

		colorMap.put("ar_next_text_color", 0xffbb8b51);

		colorMap.put("dialog_ok_btn_color", 0xffdaa320);

		colorMap.put("result_err_title_color", 0xff633d0b);
		colorMap.put("result_err_subtitle_color", 0xff999999);

		colorMap.put("result_refresh_color", 0xff68400b);
		colorMap.put("result_refresh_back_color_1", 0xffffdcc1);
		colorMap.put("result_refresh_back_color_2", 0xffe7bb78);

		colorMap.put("result_btn_color", 0xff000000);
		colorMap.put("result_btn_back_color_1", 0xfff0d19e);
		colorMap.put("result_btn_back_color_2", 0xffe7bb78);

		colorMap.put("result_gift_text_color", 0xffc28c44);
		colorMap.put("result_gift_text2_color", 0xff633d0b);
		colorMap.put("result_gift_text3_color", 0xffd49d4d);
		colorMap.put("result_gift_text4_color", 0xffffdeb1);
		colorMap.put("result_gift_text4_back_color_1", 0xff5e5e5e);
		colorMap.put("result_gift_text4_back_color_2", 0xff353535);

		colorMap.put("result_product_text_color", 0xffc8a06a);

		colorMap.put("result_bottom_btn_text_color", 0xff000000);
		colorMap.put("result_bottom_btn_back_color_1", 0xfff0d19e);
		colorMap.put("result_bottom_btn_back_color_2", 0xffe7bb78);

		colorMap.put("ar_btn_text_color", 0xff68400b);
		colorMap.put("ar_btn_text_back_color_1", 0xffe7bb78);
		colorMap.put("ar_btn_text_back_color_2", 0xfff0d19e);

		colorMap.put("bunddle_name_color", 0xff5e3b20);
		colorMap.put("bunddle_subname_color", 0xff9b724f);
		colorMap.put("bunddle_orignalprice_color", 0xffb29056);
		colorMap.put("bunddle_unorignalprice_color", 0xffbfc0c8);
		// This is the only color in this theme with an alpha byte below 0xff (0xb2), so the fold
		// color is drawn partly transparent.
		colorMap.put("bunddle_fold_color", 0xb2ffdead);
		colorMap.put("result_float_btn_text_color", 0xff000000);
		colorMap.put("result_float_btn_back_color_1", 0xffe7bb78);
		colorMap.put("result_float_btn_back_color_2", 0xfff0d19e);
		colorMap.put("result_float_title_color", 0xff5e3938);
		colorMap.put("result_float_subtitle_color", 0xffce8f5d);

		return colorMap;
	}

	/**
	 * Values are R.drawable ids, not loaded bitmaps despite the local name, so the caller must
	 * resolve them through its own resources.
	 */
	public static Map getPictures() {
		Map bitmapMap = new HashMap();
		bitmapMap.put("product_zan_pic", R.drawable.p_zan_icon_1);
		bitmapMap.put("ar_check_pic", R.drawable.p_checked_3);
		bitmapMap.put("paytype_check_pic", R.drawable.p_payment_checked2);

		bitmapMap.put("ar_pop_pic", R.drawable.p_ar_pop_1);

		// This theme uses a different check drawable here than for ar_check_pic, whereas the
		// default theme reuses one drawable for both keys.
		bitmapMap.put("bunddle_selected", R.drawable.p_check_8);
		bitmapMap.put("exclusive_gift", R.drawable.p_exclusive_gift);
		bitmapMap.put("result_success", R.drawable.p_result_page_success);
		bitmapMap.put("bunddle_fold", R.drawable.p_rectangle);

		return bitmapMap;
	}
}
