/*
 * Holds one comic's display and catalog data, filled either from a ComicDetailNBean or from a few
 * loose values that callers pass in. Only the ComicDetailNBean constructor marks the model
 * complete, and isCompleteModel reports that flag. equals and hashCode compare a fixed subset of
 * fields. Two models for the same comic therefore differ when they come from different
 * constructors, because the complete flag differs.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicModel {
    public String mComicId;
    public String mTitle;
    public String mBrief;
    public String mAuthors;
    public List<ComicDetailNBean.Author> mAuthorInfoList;
    public String mCover;
    public String mCPs;
    public String mComicSource;
    public int mCircleIdType;
    public List<String> mComicTags; //标签

    public double mComicMark;
    public int mSerializeStatus;
    public long mLastUpdateTime;
    public int mEpisodeCount; //话数
    public long mTopicCount;
    public String mUpdatePeriod;
    /**
     * -1 stays as the value when no count was supplied.
     */
    public long mPopularity = -1;
    public long mFavorites = -1;

    public String mLastUpdateEpisodeId; //最近更新的话
    public int mLastUpdateEpisodeOrder;
    public int mHasGeneralAuth;
    public String mLastEpisodeCover;
    public String mLatestEpisodeTitle;

    public long mCircleId;
    private boolean isCompleteMode = false; //是否是完整的comicDetailN信息

    public ComicModel(String comicId, String comicTitle, String comicBrief, String comicCover) {
        // Math.random() returns a value in [0, 1), so the cast truncates the product to 0 through
        // 99; for example 0.537 becomes 53.7 and then 53. equals and hashCode ignore this field,
        // so the random value never affects equality.
        mTopicCount = (long) (Math.random() * 100);

        mComicId = comicId;
        mTitle = comicTitle;
        mBrief = comicBrief;
        mCover = comicCover;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check requires the exact class rather than using instanceof, so an instance of a
        // subclass never equals a ComicModel.
        if (o == null || ComicModel.class != o.getClass()) return false;

        ComicModel that = (ComicModel) o;

        if (mCircleId != that.mCircleId) return false;
        if (mComicSource != null ? !mComicSource.equals(that.mComicSource) : that.mComicSource != null)
            return false;
        if (mCircleIdType != that.mCircleIdType) return false;
        // Double.compare keeps this consistent with doubleToLongBits in hashCode: NaN equals NaN,
        // while 0.0 and -0.0 count as different.
        if (Double.compare(that.mComicMark, mComicMark) != 0) return false;
        if (mSerializeStatus != that.mSerializeStatus) return false;
        if (mLastUpdateTime != that.mLastUpdateTime) return false;
        if (mEpisodeCount != that.mEpisodeCount) return false;
        if (isCompleteMode != that.isCompleteMode) return false;
        if (mComicId != null ? !mComicId.equals(that.mComicId) : that.mComicId != null)
            return false;
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) return false;
        if (mCover != null ? !mCover.equals(that.mCover) : that.mCover != null) return false;
        if (mBrief != null ? !mBrief.equals(that.mBrief) : that.mBrief != null) return false;
        if (mAuthors != null ? !mAuthors.equals(that.mAuthors) : that.mAuthors != null)
            return false;
        if (mLastUpdateEpisodeId != null ? !mLastUpdateEpisodeId.equals(that.mLastUpdateEpisodeId) : that.mLastUpdateEpisodeId != null)
            return false;
        if (mCPs != null ? !mCPs.equals(that.mCPs) : that.mCPs != null) return false;
        if (mHasGeneralAuth != that.mHasGeneralAuth) return false;
        // Some fields are not compared: the author list, popularity, favorites, topic count,
        // update period, episode order, last episode cover and latest title. Models that differ
        // only in those fields are equal.
        return mComicTags != null ? mComicTags.equals(that.mComicTags) : that.mComicTags == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Every field hashed here is also compared in equals, so equal models always produce the
        // same hash. mComicSource is compared but not hashed, which only adds collisions.
        result = mComicId != null ? mComicId.hashCode() : 0;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mCover != null ? mCover.hashCode() : 0);
        result = 31 * result + (mBrief != null ? mBrief.hashCode() : 0);
        result = 31 * result + (mAuthors != null ? mAuthors.hashCode() : 0);
        result = 31 * result + (mLastUpdateEpisodeId != null ? mLastUpdateEpisodeId.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XORing its high half onto its low half, the same
        // as Long.hashCode.
        result = 31 * result + (int) (mCircleId ^ (mCircleId >>> 32));
        result = 31 * result + mCircleIdType;
        temp = Double.doubleToLongBits(mComicMark);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mCPs != null ? mCPs.hashCode() : 0);
        result = 31 * result + (mComicTags != null ? mComicTags.hashCode() : 0);
        result = 31 * result + mSerializeStatus;
        result = 31 * result + (int) (mLastUpdateTime ^ (mLastUpdateTime >>> 32));
        result = 31 * result + mEpisodeCount;
        result = 31 * result + (isCompleteMode ? 1 : 0);
        result = 31 * result + mHasGeneralAuth;

        return result;
    }

    /**
     * True only for models built from a ComicDetailNBean; the other two constructors leave it
     * false.
     */
    public boolean isCompleteModel() {
        return isCompleteMode;
    }

    /**
     * Copies fields from a non-null bean. The author and tag lists are assigned by reference, so
     * later changes to the bean's lists show through this model. mComicMark and mUpdatePeriod are
     * not set here.
     */
    public ComicModel(ComicDetailNBean bean) {
        mTopicCount = (long) (Math.random() * 100);

        mComicId = bean.comicId;
        mComicSource = bean.comicSource;
        mSerializeStatus = bean.serializeStatus;
        mLastUpdateTime = bean.lastUpdateTime;
        mEpisodeCount = bean.episodeCount;
        mTitle = bean.title;
        mCover = bean.pic;
        mBrief = bean.brief;
        mAuthors = bean.authorsName;
        mAuthorInfoList = bean.authorList;
        mCPs = bean.cp;
        mLastUpdateEpisodeId = bean.lastUpdateEpisodeId;
        mCircleId = bean.circleId;
        mCircleIdType = bean.circleIdType;
        mComicTags = bean.comicTags;
        mLastUpdateEpisodeOrder = bean.lastUpdateEpisodeOrder;
        mHasGeneralAuth = bean.hasGeneralAuth;
        isCompleteMode = true;

        mLastEpisodeCover = bean.lastEpisodeCover;
        mLatestEpisodeTitle = bean.latestEpisodeTitle;
        // Popularity falls back to -1 when the bean carries no popularity object, matching the
        // field's default.
        mPopularity = bean.popularity != null ? bean.popularity.total : -1;
        mFavorites = bean.favorites;
    }

    /**
     * Builds an incomplete model from list-style values. Of the three constructors, only this one
     * sets mComicMark, and mComicSource stays null.
     */
    public ComicModel(String comicId, String comicTitle, String comicCover, String brief, String authors, long circleId, double score, List<String> comicTags) {
        mTopicCount = (long) (Math.random() * 100);

        mComicId = comicId;
        mTitle = comicTitle;
        mCover = comicCover;

        mBrief = brief;
        mAuthors = authors;
        mCircleId = circleId;
        mComicMark = score;
        mComicTags = comicTags;
        isCompleteMode = false;
    }
}
