/*
 * Masks the local part of an email address, keeping only its first and last characters.
 */
package com.iqiyi.passportsdk.utils;

public class EmailMasker {
    public static String maskEmail(String email){
        if(!CallerUtils.isEmail(email))
            return email;
        String[] foos = email.split("@");
        int lenBefore = foos[0].length();
        // "ab" becomes "a*", a one-character local part is kept as is, and "alice" becomes
        // "a***e". The domain is always kept, and non-email input is returned unchanged.
        if(lenBefore == 2){
            return new StringBuilder(foos[0].substring(0, 1)).append("*").append("@").append(foos[1]).toString();
        }
        else if(lenBefore<=2){
            return email;
        }
        else{
            StringBuilder builder = new StringBuilder(foos[0].substring(0, 1));
            for(int i=0; i < lenBefore-2; i++)
                builder.append("*");
            return builder.append(foos[0].substring(lenBefore-1, lenBefore-0)).append("@").append(foos[1]).toString();
        }
    }
}
