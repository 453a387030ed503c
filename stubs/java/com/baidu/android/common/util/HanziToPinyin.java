package com.baidu.android.common.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu SDK's Chinese-to-pinyin converter (not served). It splits the input into
 * tokens as the callers read them (each token's target appended in order): a run of Latin letters
 * and digits stays as it is, each Han character becomes its pinyin in capitals (the platform's
 * ICU "Han-Latin" transliterator, tones dropped), and any other character stays as it is.
 */
public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyin instance;

    private Transliterator transliterator;

    private HanziToPinyin() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        } catch (RuntimeException e) {
            transliterator = null;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null || input.isEmpty()) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            int codePoint = input.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);
            if (codePoint < 0x80 && Character.isLetterOrDigit(codePoint)) {
                latin.append(character);
                continue;
            }
            flushLatin(tokens, latin);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN && transliterator != null) {
                String pinyin = transliterator.transliterate(character);
                if (pinyin != null && !pinyin.equals(character)) {
                    tokens.add(new Token(Token.PINYIN, character, pinyin));
                    continue;
                }
            }
            tokens.add(new Token(Token.UNKNOWN, character, character));
        }
        flushLatin(tokens, latin);
        return tokens;
    }

    private static void flushLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            String text = latin.toString();
            tokens.add(new Token(Token.LATIN, text, text));
            latin.setLength(0);
        }
    }
}
