/*
 * Holds the state of one feed being published: the local pictures to upload, the picture records
 * the server returns, the text and picture items of a long feed, and an upload status from which a
 * feed status is derived. Server picture records are merged and kept sorted by index through
 * addFeedUploadPictureBeans. getContentJsonArray then pairs each non-text item with the record of
 * the same index to build the request body. transform turns the pending state into a FeedModel
 * filled from the signed-in user's info, with local file URLs for the images.
 */
package com.iqiyi.dataloader.beans.publish;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.CommunityUploadPicture;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.LongFeedRequestItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePublishBean{

	// 上传图片的状态
	public static final int UPLOAD_PIC_SUCCESS	= 1;		// 图片上传成功	（不跳页面）
	public static final int UPLOAD_SOME			= 0;		// 部分上传成功	（不跳页面）
	public static final int UPLOAD_OVER_TIME	= 2;		// 上传超时		（不跳页面开图片上传失败-重试-）
	// 动态发布状态
	public static final int UPLOAD_SUCCESS		= 3;		// 动态发布成功	（跳页面）
	public static final int UPLOAD_RETRY		= 3;		// 动态发布需重试	（不跳页面）

	public String title;							// 标题
	public String description;						//活动描述
	private List<CommunityUploadPicture> pics;	// 上传的图片，

	public Detect detect = new Detect();
	public CloudControl cloudControl = new CloudControl();
	public String topicId;
	public String topicTitle;
	public List<FeedTagBean> tagList;
	public String msg = "";
	/**
	 * Starts at UPLOAD_SOME (0) while feedStatu starts at UPLOAD_PIC_SUCCESS (1); the two only
	 * line up once setUploadStatu recomputes feedStatu.
	 */
	private int uploadStatu = UPLOAD_SOME;
	private int feedStatu   = UPLOAD_PIC_SUCCESS;
	public String albumId;
	public String albumTitle;
	public int contentType;
	/**
	 * Static and not final, so one value is shared by every instance, unlike the per-instance
	 * retryTimes below.
	 */
	public	static int MAX_RETRY_TIMES;
	public int retryTimes;  //重试次数
	/**
	 * 发布完成前使用的 feed 标识
	 */
	public long preFeedId;
	/**
	 * 服务器返回的feedID,
	 */
	public long feedId;
	public long createTime;							// 发布时间，毫秒
	/**
	 * Stays null until the first non-null list is added, so getFeedUploadPictureBeans can return
	 * null.
	 */
	private List<FeedUploadPictureBean> mFeedUploadPictureBeans;	//服务器返回的动态图片数据
	public List<LongFeedItemData> mLongFeedItemData;

	/**
	 * Linear search returning the first record whose index matches, or null when none matches or
	 * nothing has been added; with duplicate indexes the earliest added wins, since the sort keeps
	 * insertion order.
	 */
	FeedUploadPictureBean getUploadPicByIndex(int index) {
		if (mFeedUploadPictureBeans != null) {
			for (FeedUploadPictureBean feed : mFeedUploadPictureBeans) {
				if (feed != null && feed.index == index) {
					return feed;
				}
			}
		}
		return null;
	}

	/**
	 * Builds one JSON object per long-feed item in list order, e.g. text at index 1 and a picture
	 * at index 2 with a returned record of index 2 give two objects, of itemType 1 and 2; null
	 * items and items with null data are skipped.
	 */
	public JSONArray getContentJsonArray() {
		JSONArray jsonArray = new JSONArray();
		if (mLongFeedItemData != null && mLongFeedItemData.size() > 0) {
			for (LongFeedItemData data : mLongFeedItemData) {
				if (data != null && data.data != null) {
					if (data.data instanceof String) {
						LongFeedRequestItem longFeedRequestItem = new LongFeedRequestItem();
						longFeedRequestItem.itemType = 1;
						longFeedRequestItem.index = data.index;
						longFeedRequestItem.text = (String) data.data;

						try {
							// Serializes the bean to a JSON string and parses it back into a
							// JSONObject; a JSONException only drops this one item.
							jsonArray.put(new JSONObject(JsonUtils.toJson(longFeedRequestItem)));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// A non-text item is matched to a server picture record by its index; if
						// no record with that index has been added, the item is left out of the
						// array.
						FeedUploadPictureBean bean = getUploadPicByIndex(data.index);
						if (bean != null) {
							LongFeedRequestItem longFeedRequestItem = new LongFeedRequestItem();
							longFeedRequestItem.itemType = 2;
							longFeedRequestItem.index = bean.index;
							longFeedRequestItem.httpOuterUrl = bean.httpOuterUrl;
							longFeedRequestItem.formatType = bean.formatType;
							longFeedRequestItem.httpInnerUrl = bean.httpInnerUrl;
							longFeedRequestItem.swiftUrl = bean.swiftUrl;
							longFeedRequestItem.height = bean.height;
							longFeedRequestItem.dynamic = bean.dynamic;
							longFeedRequestItem.width = bean.width;
							longFeedRequestItem.fileId = bean.fileId;

							try {
								jsonArray.put(new JSONObject(JsonUtils.toJson(longFeedRequestItem)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}
			}
		}
		return jsonArray;
	}

	public void addFeedUploadPictureBeans(List<FeedUploadPictureBean> feedUploadPictureBeans) {
		if(feedUploadPictureBeans == null) {
			return;
		}

		if(mFeedUploadPictureBeans == null) {
			mFeedUploadPictureBeans = new ArrayList<>();
		}

		// Appends rather than replaces, so adding the same list twice stores each record twice.
		mFeedUploadPictureBeans.addAll(feedUploadPictureBeans);

		sortList(mFeedUploadPictureBeans);
	}

	private void sortList(List<FeedUploadPictureBean> feedUploadPictureBeans) {
		if(feedUploadPictureBeans == null || feedUploadPictureBeans.size() < 2) {
			return;
		}

		// Collections.sort is stable, so records with equal index keep the order in which they
		// were added.
		Collections.sort(feedUploadPictureBeans, new Comparator<FeedUploadPictureBean>() {
			@Override
			public int compare(FeedUploadPictureBean o1, FeedUploadPictureBean o2) {
				// Ascending by index: 1 against 3 gives -2, so index 1 sorts first.
				return o1.index - o2.index;
			}
		});
	}

	public List<FeedUploadPictureBean> getFeedUploadPictureBeans() {
		return mFeedUploadPictureBeans;
	}

	public int getUploadStatu() {
		return uploadStatu;
	}

	/**
	 * Always recomputes feedStatu from the new upload status, overwriting any value set through
	 * setFeedStatu; call setFeedStatu afterwards if an explicit feed status must stick.
	 */
	public void setUploadStatu(int uploadStatu) {
		this.uploadStatu = uploadStatu;
		this.feedStatu = caFeedStatu();

	}

	public int getFeedStatu() {
		return feedStatu;
	}

	public void setFeedStatu(int feedStatu) {
		this.feedStatu = feedStatu;
	}

	/**
	 * 从上传的 状态计算 整个发布的状态
	 */
	int caFeedStatu() {
		// Upload status 0 or 2 gives 2, 3 gives 3, and anything else, such as 1, gives 1.
		switch (uploadStatu) {
			case UPLOAD_SOME:
			case UPLOAD_OVER_TIME:
				return UPLOAD_OVER_TIME;
			case UPLOAD_RETRY:
				return UPLOAD_RETRY;
			default:
				return UPLOAD_PIC_SUCCESS;
		}

	}

	/**
	 * 统计尚未上传成功的图片数量
	 * @return 失败的数量
	 */
	public int removeUploadSuccessPics() {
		// Only counts pictures whose hasUpload is false and leaves the list unchanged; three
		// pictures with one uploaded return 2, and a null or empty list returns 0.
		int failSize = 0;
		if (pics != null && pics.size() > 0) {
			for (CommunityUploadPicture p : pics) {
				if (!p.hasUpload) {
					failSize++;
				}
			}
		}
		return failSize;
	}

	/**
	 * 待上传的图片文件信息列表，设置列表后如果有需要会讲index 插入列表
	 */
	public void setPics(List<CommunityUploadPicture> pics) {
		// Stores the caller's list itself, and the loop below edits its elements in place.
		this.pics = pics;
		//判断是否有index 小于等于0 的，如果有，按其在列表中的位置设置，从1开始
		if (pics != null && pics.size() > 0) {
			for (int i = 0; i < pics.size(); i++) {
				// Only an index <= 0 is replaced, by position + 1: indexes [0, 5, -1] become [1,
				// 5, 3]; positive indexes are kept even when duplicated.
				if (pics.get(i) != null && pics.get(i).index <= 0) {
					pics.get(i).index = i + 1;
				}
			}
		}

	}

	/**
	 * 获取待上传的图片信息列表
	 */
	public List<CommunityUploadPicture> getPics() {
		return pics;
	}

	/**
	 * 获取上传失败的图片信息列表
	 */
	public List<CommunityUploadPicture> getUploadFailPics() {
		// Returns a new list on each call, empty when pics is null or empty; its elements are the
		// same objects held in pics.
		List<CommunityUploadPicture> uploadFailPics = new ArrayList<>();
		if (pics != null && pics.size() > 0) {
			for (CommunityUploadPicture p : pics) {
				if (!p.hasUpload) {
					uploadFailPics.add(p);
				}
			}
		}
		return uploadFailPics;
	}

	public FeedModel transform() {
		FeedModel feedModel = new FeedModel();
		FeedUserBean userBean = new FeedUserBean();
		feedModel.contentType = contentType;
		feedModel.setFollowed(true);
		feedModel.setDescription(description);
		// The server's feedId is used only when feedStatu equals UPLOAD_SUCCESS; otherwise the
		// local preFeedId identifies the feed.
		feedModel.setFeedid(feedStatu == UPLOAD_SUCCESS?feedId:preFeedId);
		feedModel.setTopicTitle(topicTitle);
		feedModel.setTag(tagList);
		feedModel.setCreateTime(createTime);
		feedModel.setUid(UserInfoHelper.getUserId());

		userBean.gender = UserInfoHelper.getGender();
		userBean.icon = UserInfoHelper.getIcon();
		userBean.iconFrameUrl = UserInfoHelper.getIconFrameUrl();
		userBean.iconFrameId = UserInfoHelper.getIconFrameId();
		userBean.level = UserInfoHelper.getLevel();
		userBean.nickName = UserInfoHelper.getUserName();
		userBean.selfDesc = UserInfoHelper.getSelfDesc();
		userBean.talentDesc = UserInfoHelper.getTalentDesc();
		userBean.type = UserInfoHelper.getUserComicType();
		userBean.vip = UserInfoHelper.isFun();
		feedModel.setUser(userBean);
		feedModel.setUserType(UserInfoHelper.getUserComicType());
		feedModel.feedStatu = feedStatu;
		// Counts every picture, uploaded or not.
		feedModel.imgTotal = pics == null ? 0 : pics.size();
		feedModel.setContents(new ArrayList<FeedContentsBean>());
		//部分字段需要类型转换
		try {
			// A null or non-numeric topicId makes the parse throw; the exception is swallowed and
			// topicId keeps FeedModel's default.
			feedModel.topicId = Long.parseLong(topicId);
		}catch (Exception e){}

		try{
			userBean.uid = Long.parseLong(UserInfoHelper.getUserId());
		}catch (Exception e){}

		feedModel.title = title;
		feedModel.description = description;
		// Set to the time transform runs, whereas createTime above comes from this bean's field.
		feedModel.publishTime = System.currentTimeMillis();

		if(pics != null){
			for (CommunityUploadPicture picture:pics) {
				FeedContentsBean feedContentsBean = new FeedContentsBean();
				feedContentsBean.setContentIndex(picture.index);
				feedContentsBean.width = picture.width;
				feedContentsBean.height = picture.height;
				feedContentsBean.imageBigUrl   = "file:///"+picture.path;
				feedContentsBean.imageMiddleUrl= "file:///"+picture.path;
				feedContentsBean.imageSmallUrl = "file:///"+picture.path;
				feedContentsBean.imageUrl = "file:///"+picture.path;
				feedContentsBean.faceFocusPoint = picture.faceFocusPoint;
				feedModel.getContents().add(feedContentsBean);
			}
		}
		return  feedModel;
	}

}
