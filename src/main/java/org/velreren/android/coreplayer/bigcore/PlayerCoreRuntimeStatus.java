package org.velreren.android.coreplayer.bigcore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the player core's loader found at run time: the kernel type in use ("1"/"5" the big core,
 * "4" the system core), the libraries it loads and their paths, which parts loaded, and the
 * settings the app handed over for them.
 */
public class PlayerCoreRuntimeStatus {
    /** Kernel type in use; the system core ("4") until a big core is loaded. */
    public String mCurrentKernelType = "4";
    /** The libraries of the chosen kernel, in load order. */
    public final List<String> mCurrentLoadLib = new ArrayList<>();
    /** Library name to its path on this device, handed to the core at init. */
    public JSONObject mBigCoreJson = new JSONObject();
    public int mCodecType;
    public int mCurrentCoreAreaMode;
    public String mAdVersion = "";
    public boolean isInitializeIQiyiPlayer;
    public boolean isSupportHWDecodeUseNative;
    public boolean isSetWoFlowParams;
    public boolean mIsUsingFullFfmpeg;
    public boolean mLivepartLoadSoSuccess;
    public boolean mLoadCupidLibSuccess;
    public boolean mLoadMptcpLibSuccess;
    public boolean mNeedMptcp;

    private boolean ableReadMacAddress;
    private boolean canObtainMediaCodecInfo;
    private boolean excludeLiveLib;
    private boolean livenetLoadSuccess;
    private Map<String, String> customSimpleCorePath;

    public boolean isAbleReadMacAddress() {
        return ableReadMacAddress;
    }

    public void setAbleReadMacAddress(boolean ableReadMacAddress) {
        this.ableReadMacAddress = ableReadMacAddress;
    }

    public boolean isCanObtainMediaCodecInfo() {
        return canObtainMediaCodecInfo;
    }

    public void setCanObtainMediaCodecInfo(boolean canObtainMediaCodecInfo) {
        this.canObtainMediaCodecInfo = canObtainMediaCodecInfo;
    }

    public boolean isExcludeLiveLib() {
        return excludeLiveLib;
    }

    public void setExcludeLiveLib(boolean excludeLiveLib) {
        this.excludeLiveLib = excludeLiveLib;
    }

    public boolean isLivenetLoadSuccess() {
        return livenetLoadSuccess;
    }

    public void setLivenetLoadSuccess(boolean livenetLoadSuccess) {
        this.livenetLoadSuccess = livenetLoadSuccess;
    }

    public Map<String, String> getCustomSimpleCorePath() {
        return customSimpleCorePath;
    }

    public void setCustomSimpleCorePath(Map<String, String> customSimpleCorePath) {
        this.customSimpleCorePath = customSimpleCorePath;
    }
}
