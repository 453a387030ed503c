package com.velreren.financesdk.forpay.util;

/**
 * The signed-in user's credential and id as the bank card presenters name them; the same values
 * as {@link UserInfo2}.
 */
public class AuthCookieHelper extends UserInfo2 {
}
