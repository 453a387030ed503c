package com.iqiyi.dataloader.beans.publish;

/**
 * description : 动态进行图片上传的下载路径
 */
public class FeedUploadPictureBean {
	public String name;			// 文件名（含后缀）
	/**
	 * Matched against LongFeedItemData.index in PrePublishBean.getUploadPicByIndex, so it must use
	 * the same 1-based numbering.
	 */
	public int index;			// 图片下标（策划规定用户在编辑页插入图片时的位置），从1开始
	public int dynamic;			// 是否为动图，0否1是
	/**
	 * The json example names only four values; no other code shown checks the range.
	 */
	public int formatType;		// 文件类型，0为jpg，1为png，2为gif，3为bmp
	public String fileId;		// swift返回的fileId
	public String httpOuterUrl;	// 外网的swift的httpurl
	public String httpInnerUrl;	// 内网的swift的httpurl
	public String swiftUrl;		// swiftu路径
	public int width;			// 宽（单位像素） 
	public int height;			// 高
	
}

/**
		{
            "name": "577f4a2c95a3ce4f.jpg",	// 文件名（含后缀）
            "index": 1,						// 图片下标（策划规定用户在编辑页插入图片时的位置），从1开始
            "dynamic": 0,					// 是否为动图，0否1是
            "formatType": 0,				// 文件类型，0为jpg，1为png，2为gif，3为bmp
            "fileId": "",					// swift返回的fileId
            "httpOuterUrl": ""				// 外网的swift的httpurl
            "httpInnerUrl": ""				// 内网的swift的httpurl
            "swiftUrl": "", 				// swiftu路径
            "width": 339,					// 宽（单位像素） 
            "height: 512", 					// 高 
		}
*/
