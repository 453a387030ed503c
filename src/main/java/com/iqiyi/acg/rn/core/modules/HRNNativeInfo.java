/*
 * Eight string constants, each prefixed "HRN", name native module areas from common and IM through
 * share.
 */
package com.iqiyi.acg.rn.core.modules;

public interface HRNNativeInfo {

    String Common = "HRNCommon";

    String IM = "HRNIm";

    String LOG = "HRNLog";

    String Toast = "HRNToast";

    String DB = "HRNDb";

    String Task = "HRNTask";

    String Router = "HRNRouter";

    String Share = "HRNShare";
}
