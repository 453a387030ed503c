/*
 * Java front end to a native download engine: it loads the engine's shared libraries, initializes
 * and starts the engine, creates and destroys download tasks, and gets and sets parameters. Almost
 * every public method first asks the engine for its interface version. It calls the matching
 * native method only when that version meets a minimum, and returns a fixed fallback otherwise.
 * SetContext should run before InitCubeCreator, InitHCDNDownloaderCreator or StartCube, because
 * those start the info collector only when a context is present. The native library must be loaded
 * before any versioned call, since GetInterfaceVersion itself calls native methods.
 */
package com.velreren.hcdndownloader;

import android.content.Context;

public class HCDNDownloaderCreator {
    /**
     * Set once the collector has started, so later successful init or start calls do not start it
     * again. The flag belongs to this instance, not to the class.
     */
    private boolean bInfoCollectionStart = false;
    private InfoCollector infocollector = new InfoCollector();
    static public final boolean CALL_CLEAN_ASSISTANT = true;

    /**
     * Compares dot-separated numeric versions part by part over the shorter list only, and returns
     * the difference of the first unequal part: 2.4 vs 2.3 gives 1, and 2.3 vs 2.10 gives -7.
     * Extra trailing parts are ignored, so 2.3 and 2.3.1 compare as 0. A non-numeric part throws
     * NumberFormatException, and a null version throws NullPointerException.
     */
    public static int CompareVersion(String version1, String version2) {
        String[] v1_list = version1.split("\\.");
        String[] v2_list = version2.split("\\.");
        int max =
                v1_list.length < v2_list.length ? v1_list.length
                        : v2_list.length;
        int ret = 0;
        int isum1 = 0;
        int isum2 = 0;
        for (int i = 0; i < max; i++) {
            isum1 = Integer.parseInt(v1_list[i]);
            isum2 = Integer.parseInt(v2_list[i]);
            ret = isum1 - isum2;
            if (ret != 0) {
                break;
            }
        }
        return ret;
    }


    /**
     * Static and not final, so every instance reports the same value, and nothing in this class
     * changes it.
     */
    private static String strCubeSupportVersion = "16.1.1.56";

    public static String GetCubeSupportVersion() {
        return strCubeSupportVersion;
    }

    /**
     * Returns false without loading anything when hcdnSo is null or empty. Non-empty optional
     * paths are loaded before hcdnSo, first hcdn1_23So and then hcdn45So, so they are already in
     * the process when the main library loads. A load failure is rethrown to the caller rather
     * than turned into false.
     */
    public static boolean LoadCubeSharedLib(String hcdnSo, String hcdn45So,
            String hcdn1_23So) throws UnsatisfiedLinkError {
        boolean bResult = false;
        if (hcdnSo == null || "".equals(hcdnSo)) {
            return bResult;
        }
        try {

            if (hcdn1_23So != null && !"".equals(hcdn1_23So)) {
                System.load(hcdn1_23So);
            }
            if (hcdn45So != null && !"".equals(hcdn45So)) {
                System.load(hcdn45So);
            }
            System.load(hcdnSo);
            bResult = true;

        } catch (UnsatisfiedLinkError e) {
            throw e;
        }
        return bResult;
    }

    public void SetContext(Context context) {
        mcontext = context;
    }

    /**
     * Stays null until SetContext is called, and while it is null the info collector is never
     * started.
     */
    private Context mcontext = null;

    public boolean InitCubeCreator(int iAdapterType, int iLogLevel,
            int iCubeVersion, String strCubeLogFilePath,
            String strCubePrivateFilePath, String strCubeResFilePath,
            String strAPPKey, String strAPPSecret, String strUserIdentifyID) {
        String api_version = GetInterfaceVersion();
        boolean bInited = false;
        // Requires interface 2.3. On older engines bInited stays false and the collector is not
        // started.
        if (CompareVersion(api_version, "2.3") >= 0) {
            bInited =
                    InitCubeCreatorNative(iAdapterType, iLogLevel, iCubeVersion,
                            strCubeLogFilePath, strCubePrivateFilePath,
                            strCubeResFilePath, strAPPKey, strAPPSecret,
                            strUserIdentifyID);
        }
        // If the context is still null the flag stays false, so a later successful init or
        // StartCube tries again to start the collector.
        if(bInited && !bInfoCollectionStart){
            if(infocollector == null){
                infocollector = new InfoCollector();
            }
            if(infocollector!=null && mcontext!= null){
                infocollector.Start(mcontext);
                bInfoCollectionStart = true;
            }
        }
        return bInited;	
    }

    public boolean InitHCDNDownloaderCreator(int iAdapterType, int iLogLevel, 
            int iCubeVersion, String strCubeLogFilePath, 
            String strCubePrivateFilePath, String strCubeResFilePath) {
        String api_version = GetInterfaceVersion();
        boolean bInited = false;
        if (CompareVersion(api_version, "2.3") >= 0) {
            bInited =
                    InitHCDNDownloaderCreatorNative(iAdapterType, iLogLevel, iCubeVersion,
                            strCubeLogFilePath, strCubePrivateFilePath,
                            strCubeResFilePath);
        }
        if(bInited && !bInfoCollectionStart){
            if(infocollector == null){
                infocollector = new InfoCollector();
            }
            if(infocollector!=null && mcontext!= null){
                infocollector.Start(mcontext);
                bInfoCollectionStart = true;
            }
        }
        return bInited;	
    }
    
    
    public HCDNDownloaderTask CreateTask(String strLocalResPath, String strResName, 
            String strFileType, String strHash, String strRefUrl, String strDownUrlList, 
            String strSpareHeadParams, String strSpareHttpHeadParams, boolean bCheckSum) {
        String api_version = GetInterfaceVersion();
        if (CompareVersion(api_version, "2.3") >= 0) {
            return CreateTaskNative(strLocalResPath, strResName, strFileType, strHash,
                    strRefUrl, strDownUrlList, strSpareHeadParams,
                    strSpareHttpHeadParams, bCheckSum);
        }
        // Null, not an exception, signals an engine older than 2.3, so callers must check the
        // result.
        return null;

    }
    
    public HCDNDownloaderTask CreateTaskByUrl(String strLocalResPath, String strResName, 
            String strFileType, String strHash, String strRefUrl, String strDownUrlList) {
        String api_version = GetInterfaceVersion();
        if (CompareVersion(api_version, "2.3") >= 0) {
            return CreateTaskByUrlNative(strLocalResPath, strResName, strFileType, strHash, strRefUrl, strDownUrlList);
        }
        return null;

    }

    
    public HCDNDownloaderTask CreateNormalTask(String strLocalResPath, String strResName, 
            String strFileType, String strHash, String strRefUrl, String strDownUrlList,
            boolean bCheckSum){
    	String api_version = GetInterfaceVersion();
        // Unlike the other task factories, this one needs interface 2.4.
        if (CompareVersion(api_version, "2.4") >= 0) {
            return CreateNormalTaskNative(strLocalResPath, strResName, strFileType, strHash, strRefUrl, strDownUrlList, bCheckSum);
        }
        return null;
    	
    }

    public HCDNDownloaderTask CreateTaskWithAD(String strLocalResPath, String strResName,
            String strFileType,String strHash,String strRefUrl,
            String strDownUrlList,String strSpareHeadParams, String strSpareHttpHeadParams, boolean bCheckSum, 
            int iVideoType, int iOutBD, int iMaxTimes, boolean bOverSea, boolean bADFClip, 
            int iADFragTime, int iADFragOutTimes, int iADFragTotalTimes)
    {
        String api_version = GetInterfaceVersion();
        if (CompareVersion(api_version, "2.3") >= 0) {
            return CreateTaskWithADNative(strLocalResPath, strResName, strFileType, strHash,
            		strRefUrl, strDownUrlList, strSpareHeadParams,strSpareHttpHeadParams,bCheckSum,
            		iVideoType,iOutBD,iMaxTimes,bOverSea,bADFClip,iADFragTime, iADFragOutTimes, iADFragTotalTimes);
        }
        return null;
    }
	

	private native HCDNDownloaderTask CreateTaskByUrlNative( String strLocalResPath, 
			String strResName, String strFileType, String strHash, String strRefUrl,
			String strDownUrlList );
	
	private native HCDNDownloaderTask CreateTaskNative( String strLocalResPath, 
			String strResName, String strFileType, String strHash, String strRefUrl,
			String strDownUrlList, String strSpareHeadParams, String strSpareHttpHeadParams,
			boolean bCheckSum );

	private native HCDNDownloaderTask CreateNormalTaskNative( String strLocalResPath, 
			String strResName, String strFileType, String strHash, String strRefUrl,
			String strDownUrlList, boolean bCheckSum );
	
	private native HCDNDownloaderTask CreateTaskWithADNative( String strLocalResPath, 
			String strResName,String strFileType,String strHash,String strRefUrl,
            String strDownUrlList,String strSpareHeadParams, String strSpareHttpHeadParams, 
            boolean bCheckSum, int iVideoADType, int iOutBID, int iMaxTimes, 
            boolean bOverSea, boolean bADFClip, int iADFragTime, int iADFragOutTimes, 
            int iADFragTotalTimes);

	// 删除任务
	private native boolean DestroryTaskNative( HCDNDownloaderTask task );

	private native boolean DestroyHCDNDownloaderCreatorNative(); 

	private native String GetParamNative( String strKey );

	private native boolean InitCubeCreatorNative( int iAdapterType, int iLogLevel,
			int iCubeVersion, String strCubeLogFilePath,
			String strCubePrivateFilePath, String strCubeResFilePath,
			String strAPPKey, String strAPPSecret, String strUserIdentifyID );

	private native boolean InitHCDNDownloaderCreatorNative( int iAdapterType, int iLogLevel,
			int iCubeVersion, String strCubeLogFilePath,
			String strCubePrivateFilePath, String strCubeResFilePath);
	
	private native int SetParamNative( String strKey, String strValue );

	private native boolean StartCubeNative();

	private native boolean StopCubeNative();

	/**
	 * Needs only interface 2.2, lower than the init methods. Success also starts the info
	 * collector once, as the init methods do.
	 */
	public boolean StartCube() {
		String api_version = GetInterfaceVersion();
		boolean isSuccess=false;

		if (CompareVersion(api_version, "2.2") >= 0) {
			isSuccess = StartCubeNative();
		}

		 if(isSuccess&&!bInfoCollectionStart){
		        if(infocollector == null){
		            infocollector = new InfoCollector();
		        }
		        if(infocollector!=null && mcontext!= null){
		            infocollector.Start(mcontext);
		            bInfoCollectionStart = true;
		        }
		    }
	    return isSuccess;
	}
	
	/**
	 * Returns false on engines below 2.2, the same threshold as StartCube.
	 */
	public boolean StopCube() {
		String api_version = GetInterfaceVersion();

		if (CompareVersion(api_version, "2.2") >= 0) {
			return StopCubeNative();
		}
		return false;
	}

	/**
	 * Returns false without touching the task on engines older than 2.3.
	 */
	public boolean DestroryTask(HCDNDownloaderTask task) {
		String api_version = GetInterfaceVersion();

		if (CompareVersion(api_version, "2.3") >= 0) {
			return DestroryTaskNative(task);
		}
		
		return false;
	}

	public boolean DestroyHCDNDownloaderCreator() {
		String api_version = GetInterfaceVersion();

		if (CompareVersion(api_version, "2.3") >= 0) {
			return DestroyHCDNDownloaderCreatorNative();
		}
		return false;
	}


	public String GetParam(String strKey) {
		String api_version = GetInterfaceVersion();

		if (CompareVersion(api_version, "2.3") >= 0) {
			return GetParamNative(strKey);
		}
		
		// Old engines yield an empty string here, while SetParam yields -1.
		return "";
	}

	public int SetParam(String strKey, String strValue) {
		String api_version = GetInterfaceVersion();

		if (CompareVersion(api_version, "2.3") >= 0) {
			return SetParamNative(strKey, strValue);
		}
		
		return -1;
	}

	
	// get qcube library version
	public static native String GetVersion();

	// 为了兼容性考虑，需要通过GetInterfaceVersion接口版本号来确定支持的JNI接口使用
	// GetVersion接口还是返回实际的QCUBE版本号
	private static native String GetInterfaceVersionNative();

	public static String GetInterfaceVersion() {
		String strInterfaceVersion = "2.0";
		if (CompareVersion(GetVersion(), "10.1.1.41") > 0) {
			strInterfaceVersion = GetInterfaceVersionNative();
		}

		return strInterfaceVersion;
	}

	private static native void SetCubeParamNative(String strKey, String strValue);

	/**
	 * Static, so it can be called without an instance. On engines below 2.3 it silently does
	 * nothing.
	 */
	public static void SetCubeParam(String strKey, String strValue) {
		String api_version = GetInterfaceVersion();
		if (CompareVersion(api_version, "2.3") >= 0) {
			SetCubeParamNative(strKey, strValue);
		}
		return;
	}

}
