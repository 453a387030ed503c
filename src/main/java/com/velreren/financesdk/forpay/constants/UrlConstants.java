package com.velreren.financesdk.forpay.constants;

public class UrlConstants {
    /**
     * Mutable statics, so any code can reassign these base URLs at runtime.
     */
    public static String PAY_BASE_URL = "https://pay.provider.example/";
    public static String BASE_URL = "https://wallet.provider.example/";
    public static String PASSPORT_BASE_URL = "https://passport.provider.example/";
}
