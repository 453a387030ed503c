/*
 * Holds the fixed server addresses the app requests for category home pages, category libraries,
 * VIP sections and some account pages, and maps a numeric category id to one of them. Three
 * SparseArray tables are filled by static initializers when the class loads. After that they are
 * only read, through getCategoryUrl, getCategoryLibUrl and getVipCategoryLibUrl. Each lookup
 * returns null for an id with no entry, so callers must check the result before building a
 * request. A few addresses outside the tables carry a %s in page_st that the caller has to fill in
 * first.
 */
package org.velreren.video.router.utils;

import android.util.SparseArray;

/**
 * 接口地址管理类
 */
public final class URLConstants {

    /**
     * Every member is static, and the private constructor keeps anyone from creating an instance
     * of what is only a holder of constants and lookups.
     */
    private URLConstants() {

    }

    /** ======================================= 主页 - 分类 ======================================= */

    /**
     * 一级分类 - 电影
     */
    public static final String CATEGORY_MOVIE_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=1&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 电视剧
     */
    public static final String CATEGORY_TELEPLAY_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=2&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 纪录片
     */
    public static final String CATEGORY_DOCUMENTARY_URL = "https://cards.video.example/views_category/3.0/category_home?page_t=category_home&from_type=57&page_st=3&card_v=3.0";

    /**
     * 一级分类 - 动漫
     */
    public static final String CATEGORY_COMIC_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=4&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 音乐
     */
    public static final String CATEGORY_MUSIC_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=5&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 综艺
     */
    public static final String CATEGORY_VARIETY_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=6&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 娱乐
     */
    public static final String CATEGORY_ENTERTAINMENT_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=7&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 游戏
     */
    public static final String CATEGORY_GAME_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=8&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 旅游
     */
    public static final String CATEGORY_TRAVEL_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=9&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 教育
     */
    public static final String CATEGORY_EDUCATION_URL = "https://cards.video.example/views_category/3.0/category_home?page_t=category_home&from_type=57&page_st=12&card_v=3.0";

    /**
     * 一级分类 - 时尚
     */
    public static final String CATEGORY_FASHION_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=13&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 儿童
     */
    public static final String CATEGORY_CHILD_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=15&card_v=3.0&rcstp=2";

    /**
     * The two library addresses have no javadoc. They are registered in CATEGORY_LIB_URL_MAP under
     * keys equal to their page_st values, 1014 and 1028.
     */
    public static final String CATEGORY_LIB_1080P_URL = "http://cards.video.example/views_category/3.0/category_lib?page_st=1014&card_v=3.0&source=";
    /**
     * Unlike the 1080P address, which ends with an empty source, this one sends an empty filter
     * and source=OT. Its page_st is 1028, the key it is stored under.
     */
    public static final String CATEGORY_LIB_3D_URL = "http://cards.video.example/views_category/3.0/category_lib?card_v=3.0&page_st=1028&filter=&source=OT";

    /**
     * 一级分类 - 体育
     */
    public static final String CATEGORY_SPORTS_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=17&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 广告
     */
    public static final String CATEGORY_ADVERTISEMENT_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&feed_type=0&page_st=20&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 生活
     */
    public static final String CATEGORY_LIFE_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=21&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 搞笑
     */
    public static final String CATEGORY_FUNNY_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=22&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 财经
     */
    public static final String CATEGORY_FINANCE_URL = "https://cards.video.example/views_hot/3.0/category_home?page_t=category_home&from_type=57&page_st=24&card_v=3.0";

    /**
     * 一级分类 - 资讯
     */
    public static final String CATEGORY_INFO_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=25&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 汽车
     */
    public static final String CATEGORY_CAR_URL = "https://cards.video.example/views_hot/3.0/category_home?page_t=category_home&from_type=57&page_st=26&card_v=3.0";

    /**
     * 一级分类 - 原创
     */
    public static final String CATEGORY_ORIGINAL_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=27&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 军事
     */
    public static final String CATEGORY_MILITARY_URL = "https://cards.video.example/views_hot/3.0/category_home?page_t=category_home&from_type=57&page_st=28&card_v=3.0";

    /**
     * 一级分类 - 母婴
     */
    public static final String CATEGORY_MOTHER_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=29&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 科技
     */
    public static final String CATEGORY_SCIENCE_URL = "https://cards.video.example/views_hot/3.0/category_home?page_t=category_home&from_type=57&page_st=30&card_v=3.0";

    /**
     * 一级分类 - 脱口秀
     */
    public static final String CATEGORY_TALK_SHOW_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=31&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 健康
     */
    public static final String CATEGORY_HEALTH_URL = "https://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=32&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 公益
     */
    public static final String CATEGORY_PUBLIC_BENEFIT_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&feed_type=0&page_st=33&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 大家都在搜
     */
    public static final String CATEGORY_HOT_SPOT_URL = "http://cards.video.example/views_hot/3.0/category_home?from_type=57&page_st=8196&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 在线电影
     */
    public static final String CATEGORY_INTERNET_MOVIE_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=8198&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 红人
     */
    public static final String CATEGORY_IQIYI_HAO_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=8195&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 课程
     */
    public static final String CATEGORY_LESSON_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=1029&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 自制
     */
    public static final String CATEGORY_PAIKE_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=1012&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 全景
     */
    public static final String CATEGORY_VR_URL = "https://cards.video.example/views_category/3.0/category_home?hide_filter=1&from_type=57&page_st=1027&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 杜比
     */
    public static final String CATEGORY_DOLBY_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=1015&card_v=3.0&rcstp=2";

    /**
     * 一级分类 - 全部影片
     */
    public static final String CATEGORY_ALL_FILMS_URL = "https://iface2.video.example/views/3.0/category_home?from_type=57&page_st=8191&card_v=2.0&rcstp=2";

    /**
     * 一级分类 - 影视资讯
     */
    public static final String CATEGORY_FILM_INFO_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=8202&card_v=3.0&rcstp=2";

    /**
     * 特殊专辑页
     */
    public static final String SPECIAL_PLAYLIST_URL = "http://iface2.video.example/views/3.0/special_playlist?hide_banner=1&from_type=57&page_st=%s&card_v=2.0&rcstp=3";

    /**
     * 剧场页
     */
    public static final String LOCAL_SITE_URL = "http://cards.video.example/views_hot/3.0/local_site?from_type=57&page_st=%s&card_v=3.0&rcstp=2";

    /**
     * 视频直播中心
     */
    public static final String LIVE_CENTER_URL = "http://cards.video.example/views_category/3.0/live_center?from_type=57&page_st=&card_v=3.0&rcstp=2";

    /**
     * 可分类别的地址
     * value： 地址
     */
    private static final SparseArray<String> CATEGORY_URL_MAP = new SparseArray<>();
    static {
        // For the keys from 1 up to 8202 in this first group, the key equals the page_st value in
        // the mapped URL. For example, getCategoryUrl(17) returns the address containing
        // page_st=17. Ids that are skipped, such as 10, 11, 14 or 16, have no entry and look up as
        // null.
        CATEGORY_URL_MAP.put(1, CATEGORY_MOVIE_URL);
        CATEGORY_URL_MAP.put(2, CATEGORY_TELEPLAY_URL);
        CATEGORY_URL_MAP.put(3, CATEGORY_DOCUMENTARY_URL);
        CATEGORY_URL_MAP.put(4, CATEGORY_COMIC_URL);
        CATEGORY_URL_MAP.put(5, CATEGORY_MUSIC_URL);
        CATEGORY_URL_MAP.put(6, CATEGORY_VARIETY_URL);
        CATEGORY_URL_MAP.put(7, CATEGORY_ENTERTAINMENT_URL);
        CATEGORY_URL_MAP.put(8, CATEGORY_GAME_URL);
        CATEGORY_URL_MAP.put(9, CATEGORY_TRAVEL_URL);
        CATEGORY_URL_MAP.put(12, CATEGORY_EDUCATION_URL);
        CATEGORY_URL_MAP.put(13, CATEGORY_FASHION_URL);
        CATEGORY_URL_MAP.put(15, CATEGORY_CHILD_URL);
        CATEGORY_URL_MAP.put(17, CATEGORY_SPORTS_URL);
        CATEGORY_URL_MAP.put(20, CATEGORY_ADVERTISEMENT_URL);
        CATEGORY_URL_MAP.put(21, CATEGORY_LIFE_URL);
        CATEGORY_URL_MAP.put(22, CATEGORY_FUNNY_URL);
        CATEGORY_URL_MAP.put(24, CATEGORY_FINANCE_URL);
        CATEGORY_URL_MAP.put(25, CATEGORY_INFO_URL);
        CATEGORY_URL_MAP.put(26, CATEGORY_CAR_URL);
        CATEGORY_URL_MAP.put(27, CATEGORY_ORIGINAL_URL);
        CATEGORY_URL_MAP.put(28, CATEGORY_MILITARY_URL);
        CATEGORY_URL_MAP.put(29, CATEGORY_MOTHER_URL);
        CATEGORY_URL_MAP.put(30, CATEGORY_SCIENCE_URL);
        CATEGORY_URL_MAP.put(31, CATEGORY_TALK_SHOW_URL);
        CATEGORY_URL_MAP.put(32, CATEGORY_HEALTH_URL);
        CATEGORY_URL_MAP.put(33, CATEGORY_PUBLIC_BENEFIT_URL);
        CATEGORY_URL_MAP.put(1012, CATEGORY_PAIKE_URL);
        CATEGORY_URL_MAP.put(1015, CATEGORY_DOLBY_URL);
        CATEGORY_URL_MAP.put(1027, CATEGORY_VR_URL);
        CATEGORY_URL_MAP.put(1029, CATEGORY_LESSON_URL);
        CATEGORY_URL_MAP.put(8191, CATEGORY_ALL_FILMS_URL);
        CATEGORY_URL_MAP.put(8195, CATEGORY_IQIYI_HAO_URL);
        CATEGORY_URL_MAP.put(8198, CATEGORY_INTERNET_MOVIE_URL);
        // These constants are declared further down the class. A simple-name reference here would
        // be an illegal forward reference, so the class name is used instead. Because each one is
        // a static final String set from a literal, it is a compile-time constant whose value is
        // inlined, and the map stores the text rather than null. If any of them were made a
        // non-constant expression, these puts would store null. The same holds for the three later
        // entries written with the class name.
        CATEGORY_URL_MAP.put(8199, URLConstants.CATEGORY_SHOPPING_URL);
        CATEGORY_URL_MAP.put(8200, URLConstants.CATEGORY_COLLEGE_URL);
        CATEGORY_URL_MAP.put(8202, CATEGORY_FILM_INFO_URL);

        // From here on, the key is not taken from the URL's page_st. The live center, ranking and
        // big-head addresses have an empty page_st, and the VIP home address uses page_st=suggest,
        // so the key alone links the id to the address. SparseArray keeps its keys sorted
        // internally, so adding 8196 after 8202 does not affect lookups.
        CATEGORY_URL_MAP.put(8196, CATEGORY_HOT_SPOT_URL);
        CATEGORY_URL_MAP.put(1017, LIVE_CENTER_URL);
        // Id 94 returns the VIP home address. That address is a vip_home page with from_type=56,
        // not a category_home page.
        CATEGORY_URL_MAP.put(94, URLConstants.VIP_HOME_URL);
        CATEGORY_URL_MAP.put(8192, URLConstants.RANK_LIST_URL);
        // 0x401 is the key 1025 written in hex. No other entry uses that key, so it does not
        // overwrite anything. A repeated key would silently replace the earlier address.
        CATEGORY_URL_MAP.put(0x401, URLConstants.BIG_HEAD_URL);
    }

    /**
     * 购物地址
     */
    public static final String CATEGORY_SHOPPING_URL = "https://cards.video.example/views_category/3.0/category_home?page_t=category_home&from_type=57&page_st=8199&card_v=3.0";

    /**
     * 青春大学地址
     */
    public static final String CATEGORY_COLLEGE_URL = "https://cards.video.example/views_category/3.0/category_home?from_type=57&page_st=8200&card_v=3.0&rcstp=2";

    /**
     * VIP最热地址
     */
    public static final String VIP_HOME_URL = "http://cards.video.example/views_category/3.0/vip_home?from_subtype=1&from_type=56&block=504091_vip_1&page_st=suggest&card_v=3.0";

    /**
     * 排行榜地址
     */
    public static final String RANK_LIST_URL = "http://iface2.video.example/views/3.0/rank_list?page_t=rank_list&from_type=58&page_st=&card_v=2.0";

    /**
     * 大家都在看地址
     */
    public static final String BIG_HEAD_URL = "http://cards.video.example/views_category/3.0/big_head?page_t=big_head&from_type=58&page_st=&card_v=3.0";

    /**
     * This is a separate table for category_lib library listings, keyed by library id. It is
     * independent of CATEGORY_URL_MAP, so an id present in one table says nothing about the other.
     */
    private static final SparseArray<String> CATEGORY_LIB_URL_MAP = new SparseArray<>();
    static {
        // 0x3f6 is 1014 and 0x404 is 1028. Each matches the page_st of the URL it maps to.
        CATEGORY_LIB_URL_MAP.put(0x3f6, CATEGORY_LIB_1080P_URL);
        CATEGORY_LIB_URL_MAP.put(0x404, CATEGORY_LIB_3D_URL);
    }

    /**
     * VIP 电影
     */
    public static final String VIP_LIB_MOVIE_URL = "https://cards.video.example/views_category/3.0/category_lib?tag_filter=category_home&hide_vip_tag=1&source=OM&from_subtype=2&from_type=56&block=504091_vip_2&page_st=1&card_v=3.0&filter=s0~120003";

    /**
     * VIP 电视剧
     */
    public static final String VIP_LIB_TELEPLAY_URL = "https://cards.video.example/views_category/3.0/category_lib?tag_filter=category_home&hide_vip_tag=1&source=OM&from_type=56&page_st=2&card_v=3.0&filter=s0~120003";

    /**
     * VIP 纪录片
     */
    public static final String VIP_LIB_DOCUMENTARY_URL = "https://cards.video.example/views_category/3.0/category_lib?tag_filter=category_home&hide_vip_tag=1&source=OM&from_subtype=3&from_type=56&model_version=4.1&block=504091_vip_3&page_st=3&card_v=3.0&meta=100&filter=s0~120003";

    /**
     * VIP 动漫
     */
    public static final String VIP_LIB_COMIC_URL = "https://cards.video.example/views_category/3.0/category_lib?tag_filter=category_home&hide_vip_tag=1&source=OM&from_type=56&page_st=4&card_v=3.0&filter=s0~120003";

    /**
     * VIP 音乐
     */
    public static final String VIP_LIB_CONCERT_URL = "https://cards.video.example/views_category/3.0/category_lib?tag_filter=category_home&hide_vip_tag=1&source=OM&hide_filter=7&from_type=56&model_version=4.1&page_st=5&card_v=3.0&meta=100&filter=s0~23558~120003";

    /**
     * VIP 综艺
     */
    public static final String VIP_LIB_VARIETY_URL = "https://cards.video.example/views_category/3.0/category_lib?tag_filter=category_home&hide_vip_tag=1&source=OM&from_type=56&model_version=4.1&page_st=6&card_v=3.0&filter=s0~120003";

    /**
     * VIP 儿童
     */
    public static final String VIP_LIB_CHILD_URL = "https://cards.video.example/views_category/3.0/category_lib?tag_filter=category_home&hide_vip_tag=1&source=OM&from_type=56&model_version=4.1&page_st=15&card_v=3.0&filter=s0~120003";

    /**
     * VIP 全部
     */
    public static final String VIP_LIB_ALL_URL = "https://cards.video.example/views_category/3.0/vip_select_tab?from_subtype=1&from_category_id=94&from_type=56&page_st=1&cid=1&card_v=3.0";

    /**
     * VIP钻石特权
     */
    public static final String VIP_CLUB_URL = "https://cards.video.example/views_category/3.0/vip_home?from_subtype=1&from_type=56&page_st=vip_club&card_v=3.0";

    /**
     * 好友正在看列表地址
     */
    public static final String MY_FRIENDS_PLAYLIST_URL = "https://cards.video.example/views_general/3.0/friend/playlist?page_st=playlist&card_v=3.0";

    /**
     * 我的乐趣地址
     */
    public static final String MY_FUN_URL = "https://cards.video.example/views_category/3.0/fun_vip_info?from_type=57&page_st=info&card_v=3.0";

    /**
     * 电影券界面-》次卡地址
     */
    public static final String VOD_COUPONS = "https://cards.video.example/views_general/3.0/vod_coupons?page_st=tab&card_v=3.0";

    /**
     * 电影券界面-》年会员地址
     */
    public static final String MY_VIP_URL= "https://cards.video.example/views_category/3.0/my_vip?from_type=57&page_st=vip&card_v=3.0" ;

    /**
     * VIP library listings are keyed by category id, and each key equals the page_st inside its
     * URL. All seven addresses send source=OM, hide_vip_tag=1 and a filter that contains s0 and
     * 120003. VIP_LIB_ALL_URL, VIP_CLUB_URL and the account pages are not in this table, so no id
     * returns them.
     */
    private static final SparseArray<String> VIP_CATEGORY_LIB_URL_MAP = new SparseArray<>();
    static {
        // Key 1 maps to the movie address, which is the only entry here besides the documentary
        // one that also sends a from_subtype and a block value.
        VIP_CATEGORY_LIB_URL_MAP.put(1, VIP_LIB_MOVIE_URL);
        VIP_CATEGORY_LIB_URL_MAP.put(2, VIP_LIB_TELEPLAY_URL);
        VIP_CATEGORY_LIB_URL_MAP.put(3, VIP_LIB_DOCUMENTARY_URL);
        VIP_CATEGORY_LIB_URL_MAP.put(4, VIP_LIB_COMIC_URL);
        // The music entry is the only one that adds 23558 to the filter and sets hide_filter=7. An
        // id-5 lookup therefore returns a narrower listing than the plain category-5 address.
        VIP_CATEGORY_LIB_URL_MAP.put(5, VIP_LIB_CONCERT_URL);
        VIP_CATEGORY_LIB_URL_MAP.put(6, VIP_LIB_VARIETY_URL);
        // Id 15, the children's listing, is the only key above 6. Ids 7 through 14 return null
        // here even where CATEGORY_URL_MAP has them.
        VIP_CATEGORY_LIB_URL_MAP.put(15, VIP_LIB_CHILD_URL);
    }

    /**
     * The id is found by a binary search over the table's sorted keys. Only 1014 and 1028 return
     * an address. For example, getCategoryLibUrl(1028) returns the 3D library address, while
     * getCategoryLibUrl(1) returns null even though CATEGORY_URL_MAP holds 1.
     */
    public static String getCategoryLibUrl(int library_id) {
        // SparseArray.get without a default returns null for a missing key, and that null is
        // passed straight to the caller.
        return CATEGORY_LIB_URL_MAP.get(library_id);
    }

    /**
     * The id is looked up in the table of home and special pages. getCategoryUrl(8192) returns the
     * ranking address, getCategoryUrl(94) the VIP home address, and getCategoryUrl(10) null. The
     * table is never written after class initialization, which the language completes before any
     * thread can call this method, so concurrent reads see the full table.
     */
    public static String getCategoryUrl(int cid) {
        return CATEGORY_URL_MAP.get(cid);
    }

    /**
     * Only ids 1 to 6 and 15 resolve here. getVipCategoryLibUrl(3) returns the VIP documentary
     * address, and getVipCategoryLibUrl(7) returns null. When null comes back, a caller wanting a
     * VIP view has to fall back on some other address itself, since nothing here does it.
     */
    public static String getVipCategoryLibUrl(int cid) {
        return VIP_CATEGORY_LIB_URL_MAP.get(cid);
    }

}
