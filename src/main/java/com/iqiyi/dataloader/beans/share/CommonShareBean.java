/*
 * Bundles what a share action needs: a type code, either one content object or a set of custom
 * title, description, URL and cover strings, and two optional callbacks. Each constructor fixes
 * the type to match what it receives, so the type tells a reader which getter returns the passed
 * content; the other content getters return null. After construction only the type and the result
 * listener can be changed, through setType and setOnShareResultListener.
 */
package com.iqiyi.dataloader.beans.share;

import android.support.annotation.NonNull;

import com.iqiyi.dataloader.beans.ComicModel;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.io.Serializable;

public class CommonShareBean implements Serializable{
    /**
     * These are the type codes stored in type. No constructor sets TYPE_IMAGE, so it only appears
     * through setType.
     */
    public static final int TYPE_CUSTOM = 10;
    public static final int TYPE_FEED = 11;
    public static final int TYPE_COMIC = 12;
    public static final int TYPE_LIGHT_NOVEL = 13;
    public static final int TYPE_LIGHT_NOVEL_READER = 14;
    public static final int TYPE_COMMUNITY_ALBUM = 15;
    public static final int TYPE_COMMUNITY_TOPIC = 16;
    public static final int TYPE_ANIM = 17;
    public static final int TYPE_IMAGE = 3;

    /**
     * setType changes only this code; the content fields stay exactly as the constructor left
     * them.
     */
    private int type ;
    private FeedModel mFeedModel;
    private ComicModel mComicModel;
    private FeedAlbumBean mFeedAlbumBean;
    private TopicBean mTopicBean;
    private VideoDetailBean mVideoDetailBean;
    private BookDetailBean mBookDetailBean;
    private BookEventModel.BookStore.Book mLightBook;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareUrl;
    private String mShareCover;
    private OnShareResultListener mOnShareResultListener;//分享结果回调
    /**
     * Receives platform, delete and report clicks. Only the constructors set it, and both shorter
     * custom constructors leave it null.
     */
    private OnShareItemClickListener mOnShareItemClickListener;

    public BookDetailBean getBookDetailBean() {
        return mBookDetailBean;
    }

    public ComicModel getComicModel() {
        return mComicModel;
    }

    public FeedAlbumBean getFeedAlbumBean() {
        return mFeedAlbumBean;
    }

    public FeedModel getFeedModel() {
        return mFeedModel;
    }

    public BookEventModel.BookStore.Book getLightBook() {
        return mLightBook;
    }

    public OnShareItemClickListener getOnShareItemClickListener() {
        return mOnShareItemClickListener;
    }

    public OnShareResultListener getOnShareResultListener() {
        return mOnShareResultListener;
    }

    public String getShareCover() {
        return mShareCover;
    }

    public String getShareDesc() {
        return mShareDesc;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public TopicBean getTopicBean() {
        return mTopicBean;
    }

    public int getType() {
        return type;
    }

    public VideoDetailBean getVideoDetailBean() {
        return mVideoDetailBean;
    }

    /**
     * Lets the result listener be set after construction, which the three-string custom
     * constructor otherwise leaves null.
     */
    public void setOnShareResultListener(OnShareResultListener onShareResultListener) {
        mOnShareResultListener = onShareResultListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Content constructors like this one store their object and both listeners as given, null
     * included, and leave the custom share strings null.
     */
    public CommonShareBean(FeedModel feedModel, OnShareResultListener onShareResultListener, OnShareItemClickListener itemListener) {
        this.type = TYPE_FEED;
        this.mFeedModel = feedModel;
        this.mOnShareResultListener = onShareResultListener;
        this.mOnShareItemClickListener = itemListener;
    }

    public CommonShareBean(ComicModel comicModel, OnShareResultListener onShareResultListener, OnShareItemClickListener itemListener) {
        this.type = TYPE_COMIC;
        this.mComicModel = comicModel;
        this.mOnShareResultListener = onShareResultListener;
        this.mOnShareItemClickListener = itemListener;
    }

    public CommonShareBean(BookDetailBean bookDetailBean, OnShareResultListener onShareResultListener, OnShareItemClickListener itemListener) {
        this.type = TYPE_LIGHT_NOVEL;
        this.mBookDetailBean = bookDetailBean;
        this.mOnShareResultListener = onShareResultListener;
        this.mOnShareItemClickListener = itemListener;
    }

    /**
     * Pairs a light-book entry with TYPE_LIGHT_NOVEL_READER, distinct from the detail-bean
     * constructor's TYPE_LIGHT_NOVEL, so the type tells which of the two novel getters to read.
     */
    public CommonShareBean(BookEventModel.BookStore.Book lightBook, OnShareResultListener onShareResultListener, OnShareItemClickListener itemListener) {
        this.type = TYPE_LIGHT_NOVEL_READER;
        this.mLightBook = lightBook;
        this.mOnShareResultListener = onShareResultListener;
        this.mOnShareItemClickListener = itemListener;
    }

    public CommonShareBean(FeedAlbumBean feedAlbumBean, OnShareResultListener shareResultListener, OnShareItemClickListener itemListener) {
        this.type = TYPE_COMMUNITY_ALBUM;
        this.mFeedAlbumBean = feedAlbumBean;
        this.mOnShareResultListener = shareResultListener;
        this.mOnShareItemClickListener = itemListener;
    }

    public CommonShareBean(TopicBean topicBean, OnShareResultListener shareResultListener, OnShareItemClickListener itemListener) {
        this.type = TYPE_COMMUNITY_TOPIC;
        this.mTopicBean = topicBean;
        this.mOnShareResultListener = shareResultListener;
        this.mOnShareItemClickListener = itemListener;
    }

    /**
     * A video detail is tagged TYPE_ANIM, so consumers match on TYPE_ANIM to read
     * getVideoDetailBean.
     */
    public CommonShareBean(VideoDetailBean videoDetailBean, OnShareResultListener shareResultListener, OnShareItemClickListener itemListener) {
        this.type = TYPE_ANIM;
        this.mVideoDetailBean = videoDetailBean;
        this.mOnShareResultListener = shareResultListener;
        this.mOnShareItemClickListener = itemListener;
    }

    /**
     * This is the only constructor that sets the cover; the two shorter custom constructors leave
     * getShareCover() returning null.
     */
    public CommonShareBean(String shareTitle, String shareDesc, String shareUrl, String shareCover, OnShareResultListener onShareResultListener, OnShareItemClickListener shareItemListener) {
        this.type = TYPE_CUSTOM;
        this.mShareTitle = shareTitle;
        this.mShareDesc = shareDesc;
        this.mShareUrl = shareUrl;
        this.mShareCover = shareCover;
        this.mOnShareResultListener = onShareResultListener;
        this.mOnShareItemClickListener = shareItemListener;
    }

    /**
     * Sets no listeners, so both listener getters return null until setOnShareResultListener is
     * called, and the item listener stays null.
     */
    public CommonShareBean(String shareTitle, String shareDesc, String shareUrl) {
        this.type = TYPE_CUSTOM;
        this.mShareTitle = shareTitle;
        this.mShareDesc = shareDesc;
        this.mShareUrl = shareUrl;
    }

    public CommonShareBean(String shareTitle, String shareDesc, String shareUrl, OnShareResultListener onShareResultListener) {
        this.type = TYPE_CUSTOM;
        this.mShareTitle = shareTitle;
        this.mShareDesc = shareDesc;
        this.mShareUrl = shareUrl;
        this.mOnShareResultListener = onShareResultListener;
    }

    public interface OnShareResultListener {
        void onShareSuccess(@NonNull String channel);

        @Deprecated
        void onShareFailed(String channel);

        @Deprecated
        void onShareCancel(String channel);
    }

    /**
     * Reports taps on a share platform along with its channel string, and taps on the delete and
     * report items, which take no argument.
     */
    public interface OnShareItemClickListener {
        void onSharePlatformClick(String channel);

        void onDeleteClick();

        void onReportClick();
    }

}
