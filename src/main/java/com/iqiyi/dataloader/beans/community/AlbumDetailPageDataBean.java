/*
 * Wraps one row of an album detail list: a title row holding a FeedAlbumBean, a data row holding a
 * FeedModel, or a row built from a bare type code such as TYPE_EMPTY. The chosen constructor sets
 * type, so callers branch on getType to know which field is filled. isSelect is separate mutable
 * state per row and starts false.
 */
package com.iqiyi.dataloader.beans.community;

public class AlbumDetailPageDataBean {

    public static final int TYPE_TITLE = 1;

    public static final int TYPE_DATA = 2;

    public static final int TYPE_EMPTY = 3;

    private FeedAlbumBean mFeedAlbumDetailBean;

    private FeedModel mFeedModel;

    private boolean isSelect = false;

    //数据的类型
    private int type;

    public AlbumDetailPageDataBean(FeedAlbumBean feedAlbumDetailBean) {
        mFeedAlbumDetailBean = feedAlbumDetailBean;
        type = TYPE_TITLE;
    }

    public AlbumDetailPageDataBean(FeedModel feedModel) {
        mFeedModel = feedModel;
        type = TYPE_DATA;
    }

    public AlbumDetailPageDataBean(int type) {
        this.type = type;
    }

    /**
     * Gives the FeedModel's title, or an empty string for rows built without a FeedModel, such as
     * title or empty rows.
     */
    public String getAlbumDesc() {
        return mFeedModel == null ? "" : mFeedModel.getTitle();
    }

    public FeedAlbumBean getFeedAlbumDetailBean() {
        return mFeedAlbumDetailBean;
    }

    /**
     * Converts the numeric feed id to text, or gives an empty string when no FeedModel is set.
     */
    public String getFeedId() {
        return mFeedModel == null ? "" : String.valueOf(mFeedModel.getFeedid());
    }

    public FeedModel getFeedModel() {
        return mFeedModel;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setFeedModel(FeedModel feedModel) {
        mFeedModel = feedModel;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setType(int type) {
        this.type = type;
    }

}
