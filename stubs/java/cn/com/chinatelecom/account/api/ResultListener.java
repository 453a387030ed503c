package cn.com.chinatelecom.account.api;

/** Stand-in for the China Telecom one-tap sign-in SDK's answer (not served): JSON text or null. */
public interface ResultListener {
    void onResult(String result);
}
