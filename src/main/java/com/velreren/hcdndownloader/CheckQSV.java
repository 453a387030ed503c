/*
 * Wraps three native QSV-check calls so that each reaches native code only when the interface
 * version is at least 2.2. Older engines get 0 without any native call.
 */
package com.velreren.hcdndownloader;

public class CheckQSV {
	
	private native int RegisterCheckCallbackNative( ICubeCheckQSVCallBack check_qsv_callback);

	private native int StartCheckQSVNative( int adapteType, String JsonParam );

	private native int StopCheckQSVNative( int adapteType, String JsonParam );
	
	
	public int RegisterCheckCallback( ICubeCheckQSVCallBack check_qsv_callback )
	{
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();
		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.2") >= 0)
		{
			return RegisterCheckCallbackNative(check_qsv_callback);
		}
	
		return 0;
	} 
	
	
	public int StartCheckQSV( int adapteType, String JsonParam )
	{
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();
		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.2") >= 0)
		{
			// The adapter type is shifted by 2 before crossing to native, so 1 arrives as 3.
			// StopCheckQSV shifts by 4 instead.
			return StartCheckQSVNative(adapteType + 2, JsonParam);
		}
	
		return 0;
	} 
	
	public int StopCheckQSV( int adapteType, String JsonParam )
	{
		String api_version = HCDNDownloaderCreator.GetInterfaceVersion();
		if (HCDNDownloaderCreator.CompareVersion(api_version, "2.2") >= 0)
		{
			return StopCheckQSVNative(adapteType + 4, JsonParam);
		}
	
		return 0;
	} 
	
	
	
}
