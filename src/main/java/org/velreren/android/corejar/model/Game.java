/*
 * Holds the details of one downloadable app entry and carries them across Android Parcel
 * boundaries. writeToParcel writes the fields in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in exactly the same sequence and with the same types.
 * Adding, removing or reordering a field on only one side shifts every later value, so both lists
 * must change together. The class itself has no logic beyond this round trip.
 */
package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Game implements Parcelable{
	/**app主键**/
	public String qipu_id;	
	/**专属礼包主键id**/
	public String appGiftId;
	/**app名字**/
	public String appName;
	/**app下载链接**/
	public String appDownloadUrl;
	/**app图片**/
	public String appImgaeUrl;
	/**app包名**/
	public String appPackageName;
	/**app大小**/
	public long appPackageSize;
	/**版本名称**/
	public String appVersionName;
	/**版本号**/
	public int appVersionCode;
	/**app类型**/
	public String appType;
	/**md5**/
	public String md5;
	/**插件信息**/
	public String appPath;
	/**推荐类型**/
	public String recomType;
	/**下载穿透字段**/
	public String tunnelData;
	/**taskid**/
	public String taskid;
	/**下载完退出是否弹反劫持提示**/
	public int exitShowInstall;
	/**h5下载地址**/
	public String h5Url;  
	/**是否是静默安装 0默认 1 静默安装**/
	public int silentDownload;  
	/**下载管理器来源**/
	public int downloadMgrSource  = 0;
	/**是否是内部下载**/
	public int adInternal = 0;
	/**入库时间**/
	public String onShelf = "";
	/**下载方式**/
	public int downWay = 2;
	
	/**
	 * These default to empty strings, but after unparceling they hold whatever was written, which
	 * can be null.
	 */
	public String rpage = "";
	public String rseat = "";
	public String serverId = "";
	public String block = "";
	
	/** 0 - 无跳转，  1 - Myapp应用，  2 - Myapp游戏 */
	public int jumpMyAppPage = 0;

	public int sendInstalledPingback = 0;//1 安装成功在myapp发送

	public String installPosFrom =  "";
	/**
	 * 是否允许2g，3g链接下载
	 */
	public int allowMobile = 0;
	
	public long totalsize = 0;
	
	public long packageId = 0;
	
	/**
	 * Set in milliseconds when the object is built. In the Parcel constructor the initializer runs
	 * first and is then overwritten, so a receiver keeps the sender's timestamp rather than its
	 * own.
	 */
	public long currentTime = System.currentTimeMillis();

	public Game() {
	}
		
	/**
	 * The flags argument is ignored. The write order here is the contract that the Parcel
	 * constructor mirrors, ending with the three longs totalsize, packageId and currentTime.
	 */
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(qipu_id);
		out.writeString(appGiftId);
		out.writeString(appName);
		out.writeString(appDownloadUrl);
		out.writeString(appImgaeUrl);
		out.writeString(appPackageName);
		out.writeLong(appPackageSize);
		out.writeString(appVersionName);
		out.writeInt(appVersionCode);
		out.writeString(appType);
		out.writeString(md5);
		out.writeString(appPath);
		out.writeString(recomType);
		out.writeString(tunnelData);
		out.writeString(taskid);
	    out.writeInt(exitShowInstall);
	    out.writeString(h5Url);
	    out.writeInt(silentDownload);
	    out.writeInt(downloadMgrSource);
	    out.writeInt(adInternal);
	    out.writeString(onShelf);
	    out.writeInt(downWay);
	    out.writeString(rpage);
	    out.writeString(rseat);
	    out.writeString(serverId);
	    out.writeString(block);
	    out.writeInt(jumpMyAppPage);
	    
	    out.writeInt(sendInstalledPingback);
	    out.writeString(installPosFrom);
	    out.writeInt(allowMobile);
	    out.writeLong(totalsize);
	    out.writeLong(packageId);
	    out.writeLong(currentTime);
	    
	}

	/**
	 * Android's Parcelable contract requires a public static field with exactly this name in order
	 * to recreate Game objects from a Parcel.
	 */
	public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
		public Game createFromParcel(Parcel in) {
			return new Game(in);
		}

		// Returns an array of nulls of the requested size, as the Creator contract expects.
		public Game[] newArray(int size) {
			return new Game[size];
		}
	};

	/**
	 * Reads fields in the same order and with the same types as writeToParcel. A mismatch silently
	 * assigns values to the wrong fields rather than failing.
	 */
	public Game(Parcel in) {
		qipu_id = in.readString();
		appGiftId = in.readString();
		appName = in.readString();
		appDownloadUrl = in.readString();
		appImgaeUrl = in.readString();
		appPackageName = in.readString();
		appPackageSize = in.readLong();
		appVersionName = in.readString();
		appVersionCode = in.readInt();
		appType = in.readString();
		md5 = in.readString();
		appPath = in.readString();
		recomType = in.readString();
		tunnelData = in.readString();
		taskid = in.readString();
		exitShowInstall = in.readInt();
		h5Url = in.readString();
	    silentDownload = in.readInt();
		downloadMgrSource = in.readInt();
	    adInternal = in.readInt();
	    onShelf = in.readString();
	    downWay = in.readInt();
	    rpage = in.readString();
	    rseat = in.readString();
	    serverId = in.readString();
	    block = in.readString(); 
	    jumpMyAppPage = in.readInt();
	    sendInstalledPingback = in.readInt();
	    installPosFrom = in.readString();
	    allowMobile = in.readInt();
	    totalsize = in.readLong();
	    packageId = in.readLong();
	    currentTime = in.readLong();
	}

	/**
	 * 0 declares that the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

}
