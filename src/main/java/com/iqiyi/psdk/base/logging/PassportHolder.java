/*
 * Keeps the current passport session values (token, region, user id and auth cookie) in one
 * process-wide instance created when the class loads. Callers read and write them through the
 * getters and setters, and startPVerify runs clear before storing a new uid and token.
 */
package com.iqiyi.psdk.base.logging;

public class PassportHolder {

	private static final PassportHolder instance;

	static {
		instance = new PassportHolder();
	}

	private String token;
	private String userId;
	private String region;
	private String authCookie;

	private PassportHolder() {
	}

	public static PassportHolder getInstance() {
		return instance;
	}

	public void setTokenAndRegion(String token, String region) {
		setToken(token);
		setRegion(region);
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getRegion() {
		return region;
	}

	public String getAuthCookie() {
		return authCookie;
	}

	public void setUserId(String userId) {
		// Blank values, including the text "null", are ignored, so a stored id is only ever
		// replaced by a non-blank one.
		if (!PBUtils.isBlank(userId)) {
			this.userId = userId;
		}
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setAuthCookie(String authCookie) {
		this.authCookie = authCookie;
	}

	public void clear() {
		setMode("");
		setUserId("");
		setAuthCookie("");
		setToken("");
		setRegion("");
	}

	public void startPVerify(String uid, String token) {
		clear();
		setMode("pverify");
		setUserId(uid);
		// The token passed here is stored as authCookie; the token field keeps what clear set.
		setAuthCookie(token);
	}

	public void setMode(String pverify) {
		// no-op
	}
}
