package com.velreren.financesdk.forpay.constants;

public class UrlConstants {
    /**
     * Mutable statics, so any code can reassign these base URLs at runtime.
     */
    public static String PAY_URL = "https://pay.provider.example/";
    public static String WALLET_URL = "https://wallet.provider.example/";
    public static String PASSPORT_URL = "https://passport.provider.example/";
}
