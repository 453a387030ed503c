package com.velreren.financesdk.forpay.constants;

public class UrlConstants {
    /**
     * Mutable statics, so any code can reassign these base URLs at runtime.
     */
    public static String PAY_BASE_URL = "https://pay.provider.example/";
    public static String BASE_URL = "https://wallet.provider.example/";
    public static String PASSPORT_BASE_URL = "https://passport.provider.example/";
    /**
     * The pay and security services that the bank card and password requests call: this machine's
     * stand-in server (the app's local server address, each service under its own path).
     */
    public static String baseUrl = "http://localhost:8080/pay/";
    public static String securityBaseUrl = "http://localhost:8080/security/";
}
