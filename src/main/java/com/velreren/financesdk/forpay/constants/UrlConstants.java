package com.velreren.financesdk.forpay.constants;

public class UrlConstants {
    /**
     * Mutable statics, so any code can reassign these base URLs at runtime. The pay, wallet and
     * passport services are this machine's stand-in server, each under its own path.
     */
    public static String PAY_BASE_URL = "http://localhost:8080/pay/";
    public static String BASE_URL = "http://localhost:8080/wallet/";
    public static String PASSPORT_BASE_URL = "http://localhost:8080/passport/";
    /**
     * The pay and security services that the bank card and password requests call: this machine's
     * stand-in server (the app's local server address, each service under its own path).
     */
    public static String baseUrl = "http://localhost:8080/pay/";
    public static String securityBaseUrl = "http://localhost:8080/security/";
}
