package com.iqiyi.passportsdk.auth;

/**
 * The rules a new password must meet on the password pages: printable ASCII only, 8 to 20
 * characters, at least two of the three kinds (letters, digits, symbols); and its strength as the
 * pages show it: 0 none (empty, too short or with invalid characters), 1 weak (one kind),
 * 2 medium (two kinds), 3 strong (all three).
 */
public class PasswordChecker {

    /** Whether every character is a printable ASCII one (no spaces, no other scripts). */
    public static boolean isValidChars(String password) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c < 0x21 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    public static boolean isLengthValid(int min, int max, String password) {
        return password != null && password.length() >= min && password.length() <= max;
    }

    /** Whether at least two of letters, digits and symbols are used. */
    public static boolean hasRequiredTypes(String password) {
        return kinds(password) >= 2;
    }

    public static int getPasswordStrength(String password) {
        if (!isValidChars(password) || password.length() < 8) {
            return 0;
        }
        return kinds(password);
    }

    private static int kinds(String password) {
        if (password == null) {
            return 0;
        }
        boolean letter = false;
        boolean digit = false;
        boolean symbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                symbol = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
    }

    private PasswordChecker() {
    }
}
