package com.iqiyi.qyverificatoncenter;

import android.content.Context;

import com.iqiyi.qyverificatoncenter.bean.VerifiyConfig;

/**
 * Stand-in for the outside verification-center SDK (silent risk verification before sign-in; not
 * served). Its set-up calls are remembered; a verification can't be run here, so it is refused and
 * the caller takes its failure path.
 */
public class QYVerificatonCenter {
    private static boolean initialized;
    private static String agentType;
    private static String ptid;

    public static void init() {
        initialized = true;
    }

    public static void initVerify(String agentType, String ptid) {
        QYVerificatonCenter.agentType = agentType;
        QYVerificatonCenter.ptid = ptid;
    }

    public static void verification(Context context, VerifiyConfig config, VerifiyCallBack callBack) {
        throw new UnsupportedOperationException("no verification center on this host (token "
                + (config == null ? null : config.getToken()) + ", initialized " + initialized + ")");
    }
}
