/*
 * Deprecated model of a content category: a string id that may carry comma-separated sub-category
 * suffixes, a display name, an integer id, and paging and sort strings. The setCategoryId
 * overloads rewrite the suffix part of mCategoryId found by the regex p, dropping it or replacing
 * it with one index or with a list of ids. The first constructor strips the suffix and parses the
 * rest into _id; the other two take _id as given and keep the id string untouched. toStringArray
 * packs id, sort and page number in that order.
 */
package org.velreren.android.corejar.model;

import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;

@Deprecated
public class Category implements Serializable {
	public static final int CATEGORY_INDEX_ID = 0;
	public static final int CATEGORY_INDEX_SUPERHD = -2;
	public static final int CATEGORY_INDEX_TICKET = -100;
	public static final int CATEGORY_INDEX_MOIVE = 1;					//电影
	public static final int CATEGORY_INDEX_TV = 2;						//电视 电视剧
	public static final int CATEGORY_INDEX_DOCUMENTARY = 3;				//纪录片
	public static final int CATEGORY_INDEX_COMIC = 4;					//动漫
	public static final int CATEGORY_INDEX_MUSIC = 5;					//音乐
	public static final int CATEGORY_INDEX_VARIETY = 6;					//综艺
	public static final int CATEGORY_INDEX_ENT = 7;						//娱乐
	public static final int CATEGORY_INDEX_GAME = 8;					//游戏
	public static final int CATEGORY_INDEX_TRAVEL = 9;					//旅游
	/**
	 * Shares the value 10 with CATEGORY_INDEX_TRAILERS, so the two cannot both be case labels in
	 * one switch.
	 */
	public static final int CATEGORY_INDEX_3D = 10;
	public static final int CATEGORY_INDEX_TRAILERS = 10;				//预告
	public static final int CATEGORY_INDEX_OPENCOURSES = 11;			//公开课
	public static final int CATEGORY_INDEX_EDUCATION = 12;				//教育
	public static final int CATEGORY_INDEX_FASHION = 13;				//fashion
	public static final int CATEGORY_INDEX_FASHION_VARIETY = 14;		//fashion VARIETY
	public static final int CATEGORY_INDEX_CHILD = 15;
	public static final int CATEGORY_INDEX_MICROFILM = 16;
	public static final int CATEGORY_INDEX_SPORTS = 17;					//体育
	public static final int CATEGORY_INDEX_OLYMPUS = 18;
	public static final int CATEGORY_INDEX_TEST = 99;
	public static final int CATEGORY_INDEX_VIPHOME = 94;
	public static final int CATEGORY_INDEX_OTHER = 97;
	public static final int CATEGORY_INDEX_ECONOMIC = 24;
	public static final int CATEGORY_INDEX_INFORMATION = 25;//信息/资讯
	public static final int CATEGORY_INDEX_CAR = 26;		//汽车	
	public static final int CATEGORY_INDEX_ORIGINAL = 27;	//原创
	public static final int CATEGORY_INDEX_WAR = 28;	//军事
	public static final int CATEGORY_INDEX_INFANT= 29;	//亲子育儿
	public static final int CATEGORY_INDEX_TECHNOLOGY= 30;	//科技
	public static final int CATEGORY_INDEX_TALK_SHOW= 31;	//脱口秀
	public static final int CATEGORY_INDEX_HEALTHY= 32;	//保健养生
	public static final int CATEGORY_INDEX_WELFARE= 33;	//福利彩蛋课程
	public static final int CATEGORY_INDEX_QIYI = 102;
	public static final int CATEGORY_INDEX_GPS = 1023;	//GPS
	public static final int CATEGORY_INDEX_SUBSCRIBE = 1024; //订阅
	public static final int CATEGORY_INDEX_BIG_HEAD = 1025; //大IP
	public static final int CATEGORY_INDEX_PICSUU = 1012;

	public static final int CATEGORY_INDEX_1080P = 1014;
	public static final int CATEGORY_INDEX_DOLBY = 1015;
	public static final int CATEGORY_INDEX_VR = 1027;
	public static final int CATEGORY_INDEX_LIVE = 1017;

	public static final int CATEGORY_INDEX_AD = 20;
	public static final int CATEGORY_INDEX_FUNNY = 22;					//搞笑
	public static final int CATEGORY_INDEX_LIFE = 21;					//生活
	public static final int CATEGORY_INDEX_WHOLE_MOVIE = 8191;
	public static final int CATEGORY_INDEX_BILLBOARD = 8192;
	public static final int CATEGORY_INDEX_HOT_SPOT = 8193;
	public static final int CATEGORY_INDEX_GUESS = 8194;
	public static final int CATEGORY_INDEX_LOVE = 8195;
	public static final int CATEGORY_INDEX_HOTSPOT = 8196;				//新热点人群
	public static final int CATEGORY_INDEX_FILM_NEWS = 8202;			//电影资讯
	public static final int CATEGORY_INDEX_READ = 8204;					//阅读
	public static final int CATEGORY_INDEX_APP_RECOMMEND = -102;//应用推荐
	public static final int CATEGORY_INDEX_GAME_HOME_PAGE = -101; //游戏首页
    public static final int  CATEGORY_INDEX_BOTTOM_TIPS_ID =  1001;			//底部栏

	public static final int CATEGORY_INDEX_NEW = 4998;


    /**
     * Empty unless the four-argument constructor sets it.
     */
    public String mLeafCategories = "";
    public String mCategoryName;
    @Deprecated
    public String mSort = "0";
    public String mCategoryId;
    /**
     * Page number as a string, starting at "1"; setPageNo returns this for chaining.
     */
    public String mPageNo = "1";
    /**
     * Numeric id: parsed from mCategoryId by the first constructor, taken from type by the others.
     */
    public int _id;
    /**
     * Matches the first comma-led run of letters, digits, spaces, commas, '|', '~' or '-', i.e. the
     * sub-category suffix after the main id.
     */
    protected Pattern p = Pattern.compile(",[0-9a-zA-Z| |\\~|\\-,]+");

    /**
     * setCategoryId(0) strips any suffix first, so _id parses only the leading id: "2,15" becomes
     * "2" and _id 2. Text that is not a number gives the fallback -1.
     */
    public Category(String categoryId, String categoryName) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
        // Field initializers run before this body, so p is already compiled here.
        setCategoryId(0);
        _id = StringUtils.toInt((Object) mCategoryId, -1);
    }

    /**
     * Keeps categoryId as given, suffix included, and takes _id from type without parsing.
     */
    public Category(String categoryId, String categoryName, int type) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
        this._id = type;
    }

    public Category(String categoryId, String categoryName, int type, String leafCategories) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
        this._id = type;
        mLeafCategories = leafCategories;
    }

    /**
     * Replaces the first suffix match with ",index", or with nothing when index is 0; with no
     * match it appends the same. Example: "2,15" with index 3 becomes "2,3", with index 0 becomes
     * "2"; "2" with index 3 becomes "2,3".
     */
    public void setCategoryId(int index) {
        String subCategory = "";
        Matcher matcher = p.matcher(mCategoryId);
        if (matcher.find()) {
            subCategory = (index == 0 ? "" : "," + index);
            // String.replace swaps every occurrence of the matched text, not only the position the
            // matcher found.
            mCategoryId = mCategoryId.replace(matcher.group(), subCategory);
        } else {
            subCategory = (index == 0 ? "" : "," + index);
            mCategoryId += subCategory;
        }
    }

    /**
     * Builds ",id1,id2" from cids and puts it in place of the suffix, or appends it when there is
     * none. Example: cids {"5","7"} on "2,15" gives "2,5,7". Returns unchanged when
     * StringUtils.isEmpty reports cids empty.
     */
    public void setCategoryId(String[] cids) {
        if (StringUtils.isEmpty(cids)) {
            return;
        }
        DebugLog.log("dragon", "setCategoryId start 1 this.mCategoryId : ", this.mCategoryId);
        String tids = "";
        for (String id: cids) {
            // Each id gets a leading comma, so the result starts with ',' and can stand in for a
            // suffix match directly.
            tids = tids+ "," + id;
            DebugLog.log("dragon", "setCategoryId id : ", id);
        }
        Matcher matcher = p.matcher(mCategoryId);
        if (matcher.find()) {
            mCategoryId = mCategoryId.replace(matcher.group(), tids);
        } else {
            mCategoryId = mCategoryId + tids;
        }
        DebugLog.log("dragon", "setCategoryId end 1 this.mCategoryId : ", this.mCategoryId);
    }

    public Category setPageNo(String pageNo) {
        this.mPageNo = pageNo;
        return this;
    }

    public Category setSort(String sort) {
        this.mSort = sort;
        return this;
    }

    /**
     * Lists _id, mCategoryId and the name, leaving out paging and sort.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id::").append(_id).append(", mCategoryId::").append(mCategoryId)
                .append(", name::").append(mCategoryName);
        return sb.toString();
    }

    /**
     * Fixed order: index 0 id, 1 sort, 2 page number.
     */
    public String[] toStringArray() {
        return new String[]{mCategoryId,mSort,mPageNo};
    }

}
