package com.iqiyi.qyverificatoncenter;

/**
 * Stand-in for the verification-center SDK's result callback (not served); the stand-in never
 * answers, as it runs no verification.
 */
public abstract class VerifiyCallBack {
}
