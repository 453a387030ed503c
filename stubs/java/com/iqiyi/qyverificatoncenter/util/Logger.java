package com.iqiyi.qyverificatoncenter.util;

/** Stand-in for the verification-center SDK's log switch (not served). */
public class Logger {
    public static boolean isDebug;
}
