/*
 * Immutable bundle of app id, app version, package name, platform and signing key, made through
 * the nested Builder because the constructor is private. Each Builder setter returns the builder
 * so calls can chain, and build copies the current values into a new instance; fields never set
 * stay 0 or null.
 */
package com.iqiyi.pushservice;

import android.content.Context;

/**
 * @category 简单push传递参数
 */
public class BasicPushParam {
	
	private int appId;
	private String appVer;
	private String packageName;
	private int platform;
	private String signKey;
	
	private BasicPushParam(int appId, String appVer, String packageName, int platform, String signKey) {
		super();
		this.appId = appId;
		this.appVer = appVer;
		this.packageName = packageName;
		this.platform = platform;
		this.signKey = signKey;
	}
	
	
	public int getAppId() {
		return appId;
	}


	public String getAppVer() {
		return appVer;
	}


	public String getPackageName() {
		return packageName;
	}


	public int getPlatform() {
		return platform;
	}


	public String getSignKey() {
		return signKey;
	}


	/**
	 * A builder can be reused: each call to build takes a snapshot of the values set so far.
	 */
	public static class Builder {
		private Context context;
		private int appId;
		private String appVer;
		private String packageName;
		private int platform;
		private String signKey;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public BasicPushParam build() {
			return new BasicPushParam(appId, appVer, packageName, platform, signKey);
		}
		
		public Builder setAppId(int appId) {
			this.appId = appId;
			return this;
		}
		
		public Builder setAppVer(String appVer) {
			this.appVer = appVer;
			return this;
		}
		
		public Builder setPackageName(String packageName) {
			this.packageName = packageName;
			return this;
		}
		
		public Builder setPlatform(int platform) {
			this.platform = platform;
			return this;
		}
		
		public Builder setSignKey(String signKey) {
			this.signKey = signKey;
			return this;
		}
	}
	
	
}
