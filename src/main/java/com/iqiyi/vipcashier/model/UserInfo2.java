/*
 * Plain user profile holder; email and region default to empty strings, the other fields to null.
 */
package com.iqiyi.vipcashier.model;

public class UserInfo2 {

	public String avatarUrl;
	public String nickname;
	public String userId;
	public String email = "";
	public String phone;
	public String region = "";

}
