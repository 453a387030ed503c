/*
 * Per-task wrapper over native download-task calls: start and stop, speed and size queries,
 * parameters, callback registration and file deletion. Each public method gates its native call on
 * interface version 2.3 from HCDNDownloaderCreator. On older engines it returns 0, an empty string
 * or false, or does nothing. The creator's task factories return null rather than a task on
 * engines below 2.3.
 */
package com.velreren.hcdndownloader;

public class HCDNDownloaderTask {
    /**
     * Set and read only through SetIdentifyMsg and GetIdentifyMsg, and no version gate applies to
     * it.
     */
    private String m_identifymsg;


    private native String GetParamNative( String strKey );

	
    private native void DeleteDownloaderFileNative();
    
    private native long GetDownloadSizeNative();
    
    private native long GetFileSizeNative();
    
    private native boolean IsFilerExistNative();
    
    private native boolean SetAddtionalInfoNative( String strAddtionalInfo );
    
    private native int SetParamNative( String strKey, String strValue );
    
    private native void SetSpeedLimitNative( int iSpeed );

    private native boolean StartNative();
    
    private native boolean StopNative( int iStopType );

    private native boolean RegisterTaskCallbackNative( IHCDNDownloaderTaskCallBack callback );

    private native long GetSpeedNative( int iType );
    
    
	public void DeleteDownloaderFile() {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			DeleteDownloaderFileNative();	
		}
	}


    /**
     * A 0 from an old engine looks the same as a task with nothing downloaded yet.
     */
    public long GetDownloadSize() {
        String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

        if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
            return GetDownloadSizeNative();
        }
        return 0;
    }


	public long GetFileSize() {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return GetFileSizeNative();
		}

		return 0;
	}


    public String GetIdentifyMsg() {
        return m_identifymsg;
    }

    public String GetParam(String strKey) {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return GetParamNative(strKey);
		}

		return "";
	}


	/**
	 * iType is passed unchanged to native, and old engines report 0.
	 */
	public long GetSpeed(int iType) {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return GetSpeedNative(iType); 
		}

		return 0;
	}

	public boolean IsFilerExist() {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return IsFilerExistNative();
		}

		return false;
	}


	public boolean RegisterTaskCallback(IHCDNDownloaderTaskCallBack callback) {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return RegisterTaskCallbackNative(callback);
		}

		return false;
	}

	public boolean SetAddtionalInfo(String strAddtionalInfo) {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return SetAddtionalInfoNative(strAddtionalInfo);
		}

		return false;
	}

	
	/**
	 * Falls back to 0 on old engines, whereas the creator's SetParam falls back to -1, so the two
	 * results cannot be read the same way.
	 */
	public int SetParam(String strKey, String strValue) {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return SetParamNative(strKey, strValue);
		}

		return 0;
	}
	
	
	/**
	 * On engines below 2.3 the limit is dropped with no indication to the caller.
	 */
	public void SetSpeedLimit( int iSpeed ) {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			SetSpeedLimitNative(iSpeed);
		}
	}

	public boolean Start() {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return StartNative();
		}

		return false;
	}
	
	/**
	 * iStopType passes through unchanged to native. A false result covers both an old engine and a
	 * failed stop.
	 */
	public boolean Stop(int iStopType) {
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();

		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.3") >= 0) {
			return StopNative(iStopType);
		}

		return false;
	}

    public void SetIdentifyMsg(String msg) {
        m_identifymsg = msg;
    }
	
	public void init() {

	}

	public long jtaskptr = 0;

}
