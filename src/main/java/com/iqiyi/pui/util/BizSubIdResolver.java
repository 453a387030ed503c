package com.iqiyi.pui.util;

import org.json.JSONObject;

/**
 * The account screen's router sub ids (PhoneAccountActivity's registry 103_101 .. 103_159,
 * 100_408, 100_409): which page action a "reg_key" biz_sub_id opens. Which action each sub id
 * stands for is held by no file (only the lite panel's 500 -> 54 and 501 -> 32 are, in
 * LiteAccountActivity), so no sub id has a row here yet: the action the intent gave stands.
 */
public final class BizSubIdResolver {

    private BizSubIdResolver() {
    }

    /**
     * The page action for a biz_sub_id (with its biz_params); fallback, the intent's own action,
     * where the sub id has no row.
     */
    public static int resolve(JSONObject bizParams, String bizSubId, int fallback) {
        return fallback;
    }
}
