package com.iqiyi.video.qyplayersdk.capture;

/**
 * 数据转换Callback <br/>
 */
public interface ConvertCallback {
	
	/** 
	 * 转换进度 <br/>
	 * @param progress 进度值
	 */
	public void onConvertProgress(float progress);
	
	/** 有异常时回调*/
	public void onConvertError(String error);
	
	/** 
	 * 转换完成 <br/>
	 * @param result 结果信息
	 */
	public void onConvertCompleted(String result);
	

}
