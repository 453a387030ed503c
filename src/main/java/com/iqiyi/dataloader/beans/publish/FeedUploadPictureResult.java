/*
 * Plain holder for one uploaded file's result: its file id, inner HTTP URL, file path and share
 * URL.
 */
package com.iqiyi.dataloader.beans.publish;

public class FeedUploadPictureResult {
	public String file_id;
	public String httpInnerUrl;
	public String file_path;
	public String share_url;
	
}

/**
 		{
	        "file_id": "", 
	        "http_inner_url": "",
	        "file_path": "", 
	        "share_url": "", 
	        "url_expired": true
   		}
 */
