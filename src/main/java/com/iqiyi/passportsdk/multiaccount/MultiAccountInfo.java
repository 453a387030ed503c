package com.iqiyi.passportsdk.multiaccount;

import java.util.List;

/**
 * The accounts bound to one phone number (MultiAccountParser): success only for code A00000,
 * the shared phone and area code, and one item per account.
 */
public class MultiAccountInfo {
    public boolean success;
    public String msg;
    public String areaCode;
    public String phone;
    public boolean hasMultiAccount;
    /** Null when the response had no list. */
    public List<AccountItem> accountList;

    public static class AccountItem {
        public String uid;
        public String name;
        public String token;
        public String phone;
        public String phoneNumber;
        public String areaCode;
        public String secret;
    }
}
