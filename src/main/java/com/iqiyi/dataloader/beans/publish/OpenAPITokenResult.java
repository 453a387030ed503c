package com.iqiyi.dataloader.beans.publish;

public class OpenAPITokenResult {

	/**
	  "access_token":"",
	  "expired_in":"toke 有效时常 1小时",
	  "refresh_token":""
	 */
	public String access_token;		//	token
	/**
	 * Field is expires_in while the sample json says expired_in, so a mismatched key leaves this
	 * at 0.
	 */
	public long expires_in;			//	token 有效时常 1小时
	public String refresh_token;


}
