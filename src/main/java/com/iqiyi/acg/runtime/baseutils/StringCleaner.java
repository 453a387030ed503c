/*
 * Cleans whitespace in display text. It can remove line-break characters, collapse runs of
 * whitespace, or cap over-long runs of tabs, spaces and line breaks by deleting one character at a
 * time.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringCleaner {

    private static final Pattern tabSpacePattern = Pattern.compile("[\\t ]{11}");
    private static final Pattern lineBreak5Pattern = Pattern.compile("[\\f\\r\\n]{5}");
    private static final Pattern lineBreak4Pattern = Pattern.compile("[\\f\\r\\n]{4}");
    private static final Pattern multiSpacePattern = Pattern.compile("/(^\\s*)|(\\s*$)");

    /**
     * 删除换行符
     */
    public static String stripLineBreaks(String input, boolean trim) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // Tabs and form feeds are removed along with the line breaks.
        String result = input.replace("\n", "");
        result = result.replace("\r", "");
        result = result.replace("\t", "");
        result = result.replace("\f", "");

        if (trim) {
            result = result.trim();
        }

        return result;
    }


    /**
     * 修复相邻空格
     */
    public static String collapseSpaces(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        // Any run of two or more whitespace characters, line breaks included, becomes exactly two
        // spaces: "a\n\n\nb" gives "a  b". A single whitespace character is kept.
        return input.replaceAll("\\s{2,}", "  ");
    }

    /**
     *  处理tab/空格/换行符之类的字符
     *  注意这些字符的连续个数是有限制的
     */
    public static String cleanText(String input, boolean needStripLineBreaks, boolean trim) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        CharSequence result = input;

        //remove space
        Matcher matcher = tabSpacePattern.matcher(result);
        // Each match loses its last character and the search restarts from the beginning, so any
        // run of 11 or more tabs and spaces shrinks to 10. Example: 13 spaces lose three
        // characters.
        while (matcher.find()) {
            result = removeCharAt(matcher.end(), result);
            matcher = tabSpacePattern.matcher(result);
        }

        if (needStripLineBreaks) {
            // The same loop for line-break characters caps their runs at 3. \r and \n count
            // separately, so "\r\n\r\n" becomes "\r\n\r".
            matcher = lineBreak4Pattern.matcher(result);
            while (matcher.find()) {
                result = removeCharAt(matcher.end(), result);
                matcher = lineBreak4Pattern.matcher(result);
            }

            matcher = lineBreak5Pattern.matcher(result);
            while (matcher.find()) {
                result = removeCharAt(matcher.end(), result);
                matcher = lineBreak5Pattern.matcher(result);
            }
        }

        String text = result.toString();
        if (trim) {
            text = text.trim();
        }

        return text;
    }

    /**
     * Removes the character at index i - 1, which is the last character of a match ending at i. An
     * out-of-range i returns r unchanged.
     */
    private static CharSequence removeCharAt(int i, CharSequence r) {
        if (TextUtils.isEmpty(r) || r.length() < i || i < 1) {
            return r;
        }
        r = r.subSequence(0, i - 1).toString() + r.subSequence(i, r.length());
        return r;
    }
}
