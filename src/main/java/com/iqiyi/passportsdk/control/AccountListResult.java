/*
 * Result of an account-list query: a success flag, a message, a phone and a list of accounts, each
 * with a name, token and phone.
 */
package com.iqiyi.passportsdk.control;

import java.util.List;

public class AccountListResult {
    public boolean success = false;
    public String message;
    public String phone;
    public List<AccountItem> accounts;

    public static class AccountItem {
        public String name;
        public String token;
        public String phone;
    }
}
