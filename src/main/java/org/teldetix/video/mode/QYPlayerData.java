/*
 * Carries a video's playback metadata between Android components as a Parcelable. writeToParcel
 * flattens every field in a fixed order. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The two sequences must stay aligned field for field, because the
 * parcel stores values by position with no names.
 */
package org.teldetix.video.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class QYPlayerData implements Parcelable {
	private String title;// 标题
	private int tvId;// 唯一标识一个视频
	private String albumId;// 专辑id
	private String channelName;// 频道名称 如"电影"
	private String sourceUrl;// 原始网页地址
	private String coverUrl;// 封面地址
	private int duration;// 总长度
	private int startPosition;// 起始播放位置
	private int videoType;// 视频类型，如flv,mp4
	private int codeRate;// 清晰度信息
	private int width;// 视频宽度
	private int height;// 视频高度
	private String directorName;// 导演名称
	private String actorNames;// 演员名称
	private int episodeIndex;// 属于专辑中的第几集
	private String categoryName;// 分类名称，如"言情"，"党派"，"动作"
	private String pageUrl;// 当前播放视频的页面URl
	private String episodeName;// 剧集名称
	private String showName;// 频道节目名称
	
	/**
	 * These defaults apply only to objects built with the no-argument constructor. An unparceled
	 * copy takes whatever values the writer held.
	 */
	private int playMode = 0;//播放界面模式: 横版或竖版
	private int isLive = 0;//是否仿直播状态 :0否,1是
	private int playStatus = 1;//播放状态 ：播放或暂停

	public QYPlayerData() {

	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the wire format. playStatus is written before isLive, which differs from
	 * the declaration order, and the Parcel constructor follows the same order.
	 */
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(title);
		out.writeInt(tvId);
		out.writeString(albumId);
		out.writeString(channelName);
		out.writeString(sourceUrl);
		out.writeString(coverUrl);
		out.writeInt(duration);
		out.writeInt(startPosition);
		out.writeInt(videoType);
		out.writeInt(codeRate);
		out.writeInt(width);
		out.writeInt(height);
		out.writeString(directorName);
		out.writeString(actorNames);
		out.writeInt(episodeIndex);
		out.writeString(categoryName);
		out.writeString(pageUrl);
		out.writeString(episodeName);
		out.writeString(showName);
		out.writeInt(playMode);
		out.writeInt(playStatus);
		out.writeInt(isLive);
	}

	/**
	 * Android finds CREATOR by name to rebuild instances. newArray supports unparceling typed
	 * arrays.
	 */
	public static final Parcelable.Creator<QYPlayerData> CREATOR = new Parcelable.Creator<QYPlayerData>() {
		public QYPlayerData createFromParcel(Parcel in) {
			return new QYPlayerData(in);
		}

		public QYPlayerData[] newArray(int size) {
			return new QYPlayerData[size];
		}
	};

	/**
	 * Each read must match its write in type and position. Adding a field to one method but not
	 * the other shifts every later value.
	 */
	public QYPlayerData(Parcel in) {
		title = in.readString();
		tvId = in.readInt();
		albumId = in.readString();
		channelName = in.readString();
		sourceUrl = in.readString();
		coverUrl = in.readString();
		duration = in.readInt();
		startPosition = in.readInt();
		videoType = in.readInt();
		codeRate = in.readInt();
		width = in.readInt();
		height = in.readInt();
		directorName = in.readString();
		actorNames = in.readString();
		episodeIndex = in.readInt();
		categoryName = in.readString();
		pageUrl = in.readString();
		episodeName = in.readString();
		showName = in.readString();
		playMode = in.readInt();
		playStatus = in.readInt();
		isLive = in.readInt();
	}


}
