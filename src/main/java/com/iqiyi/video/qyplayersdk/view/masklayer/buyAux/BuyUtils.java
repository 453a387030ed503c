/*
 * Helpers for a purchase mask layer. They find a BuyData entry by type inside a BuyInfo, turn
 * integer fen amounts into yuan strings, style a label in two text appearances split at its last
 * "(", and format an expiry time counted from the current clock. The methods keep no state, so
 * they can be called in any order and from anywhere.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.buyAux;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.velreren.baselib.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class BuyUtils {

    /**
     * 根据type,从buyInfo查找对应类型的数据
     */
    public static BuyData findBuyData(int type, BuyInfo buyInfo) {
        if(buyInfo != null) {
            ArrayList<BuyData> buyDataList = buyInfo.mBuyDataList;
            if(buyDataList != null) {
                // Scans in list order and returns the first entry whose type matches, so any later
                // entries with the same type are never returned; a null BuyInfo, null list or no
                // match gives null.
                for(BuyData data : buyDataList) {
                    if(type == data.type) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whole-yuan amounts print with no decimals, e.g. 300 gives "3"; the rest print with one
     * decimal, e.g. 150 gives "1.5" and -150 gives "-1.5", while 199 is rounded by the "0.0"
     * pattern to "2.0".
     */
    public static String toYuanString(int fen) {
        if(fen % 100 == 0) {
            return String.valueOf(fen / 100);
        } else {
            double yuan = fen * 1.0 / 100;
            return new DecimalFormat("0.0").format(yuan);
        }
    }

    /**
     * Runs the same steps as toYuanString, so both methods give the same string for every input.
     */
    public static String formatFenToYuan(int fen) {
        if(fen % 100 == 0) {
            return String.valueOf(fen / 100);
        } else {
            double yuan = fen * 1.0 / 100;
            return new DecimalFormat("0.0").format(yuan);
        }
    }

    /**
     * Returns null for null or empty text. Otherwise the text before the last "(" gets
     * smallTextStyle and the rest gets bigTextStyle, e.g. "VIP (month)" has "(" at index 4, so
     * 0..4 is small and 4..11 is big. With no "(", or one only at index 0, the plain
     * SpannableString comes back with no spans.
     */
    public static SpannableString buildTwoToneText(Context context, String text, int smallTextStyle, int bigTextStyle) {
        SpannableString word = null;
        int parIndex = 0;
        if(!TextUtils.isEmpty(text)) {
            //注意一系列的判断不能省略,因为如果text==""的话,类似下面的
            //style.setSpan会抛出java.lang.IndexOutOfBoundsException: setSpan
            //(..) starts before 0
            word = new SpannableString(text);
            int size = text.length();
            parIndex = text.lastIndexOf("(");
            if(parIndex > 0 && parIndex < size) {
                // 圆括号前的字符串加载第一个样式，圆括号及其之后的字符串加载第二个样式。
                TextAppearanceSpan firstStyle = new TextAppearanceSpan(context, smallTextStyle);
                word.setSpan(firstStyle, 0, parIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextAppearanceSpan secondStyle = new TextAppearanceSpan(context, bigTextStyle);
                word.setSpan(secondStyle, parIndex, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return word;
    }

    /**
     * Adds duration to the current time in days for timeUnit "1", months for "2" or hours for "3",
     * e.g. "30" with "1" gives now plus 30 days. Any other timeUnit leaves the time unchanged, so
     * the result is the current time. The result is printed as "yyyy-MM-dd HH:mm" in the default
     * time zone.
     */
    public static String formatFutureTime(String duration, String timeUnit) {
        Calendar expire = Calendar.getInstance();
        if("1".equals(timeUnit)) {
            // 到期时间以天为单位
            expire.add(Calendar.DATE, StringUtils.toInt((Object) duration, 0));
        } else if("2".equals(timeUnit)) {
            // 到期时间以月为单位
            expire.add(Calendar.MONTH, StringUtils.toInt((Object) duration, 0));
        } else if("3".equals(timeUnit)) {
            // 到期时间以小时为单位
            expire.add(Calendar.HOUR_OF_DAY, StringUtils.toInt((Object) duration, 0));
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(expire.getTime());
    }
}
