/*
 * Holds the detail record of one video album: its counters, flags, episode and prevue lists,
 * related-album entries, topic and playback format. It extends AcgSerializeBean. Most methods are
 * plain getters and setters over these fields. getEpisodesMap is the one that computes: it groups
 * episodes by year and writes each episode's position within its year back into that EpisodeModel.
 * A few getters reshape their output: getLastUpdateTime formats the stored time as yyyy.MM.dd,
 * getUpdate_strategy turns null into an empty string, and SuperAlbumListBean.getImage_url rewrites
 * its URL to a _284_160 variant.
 */
package com.iqiyi.dataloader.beans.video;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailBean extends AcgSerializeBean {

    /**
     * Values for tv_program. A new instance starts as ALBUM_CARTOON, 4, until tv_program is
     * assigned directly, since it has a getter but no setter.
     */
    public static final int ALBUM_VARIETY = 1;
    public static final int ALBUM_CARTOON = 4;
    /**
     * albumId and id are separate fields and neither is filled from the other; id has no accessors
     * and is used only as a public field.
     */
    public String    albumId;
    public ArrayList<String> category;
    public int       charge_status;       // 是否要开通vip才可看
    /**
     * The three child lists start as empty lists rather than null, but their setters store
     * whatever they are given, including null.
     */
    public List<EpisodeModel> child_episode = new ArrayList<>();
    public List<EpisodeModel> child_prevue  = new ArrayList<>();
    public List<SuperAlbumListBean> child_trailer = new ArrayList<>();
    public String    creator_id;
    public String    creator_name;
    public String    description;
    public int       exclusive_status;     //专辑独播状态
    public EpisodeModel first_episode; // 第一集的实体
    public EpisodeModel last_episode;
    /**
     * hot_score has a getter and setter; hot is only a public field and nothing here derives one
     * from the other.
     */
    public long      hot_score;
    public long      hot;
    public String    id;
    public String    image;
    public String    image_url;
    public boolean   is_finished;
    public boolean   is_funVip;   //是否需要开通VIP
    public boolean   is_member_free;
    public boolean   is_member_only;
    private boolean is_exclusive;   //是否独播
    public int       last_order;   //已更新至XX集/已完结共XX集
    public long      last_update_time;  //最后更新时间戳
    public String    place;
    public String    prompt;    //最后更新字样
    public String    season;    //第几季
    public String    title;
    /**
     * total has accessors; total_episode is only a public field, and neither is computed from the
     * episode lists.
     */
    public int       total;
    public int       total_episode;
    public String    update_strategy;
    public VideoInfoBean video_info;  //单独设置视频的格式表
    private VideoTopicBean topic;   //话题
    private boolean  video_1080p;   //视频最高分辨率是否为1080
    private boolean  video_vertical;
    /**
     * Defaults to ALBUM_CARTOON, 4, and is read back through getTv_programe.
     */
    public int tv_program = ALBUM_CARTOON;
    public long total_like;
    private long play_count;
    private boolean authorize;


    private String publish_date;
    /**
     * A String, kept apart from the boolean is_member_free; each has its own getter and setter,
     * and neither updates the other.
     */
    private String is_memeber_free;
    /**
     * prevue_episode is read only by toString. The prevue getter and setter work on child_prevue
     * instead.
     */
    private List<EpisodeModel> prevue_episode = new ArrayList<>();
    private List<SuperAlbumListBean> super_album_list = new ArrayList<>();
    private List<EpisodeModel> episodes = new ArrayList<>();
    private String super_album_name;
    /**
     * super_album is an int and super_album_ids a String. Neither is derived from
     * super_album_list.
     */
    private int super_album;
    private String super_album_ids;
    public long total_follow;
    public long total_comment;

    public String getAlbumId() {
        return albumId;
    }

    public boolean getAuthorize() {
        return authorize;
    }

    public ArrayList<String> getCategory() {
        return category;
    }

    public int getCharge_status() {
        return charge_status;
    }

    /**
     * Returns the stored list itself, so a caller that adds to or clears it changes this bean's
     * data.
     */
    public List<EpisodeModel> getChild_episode() {
        return child_episode;
    }

    public List<VideoDetailBean.SuperAlbumListBean> getChild_trailer() {
        return child_trailer;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the list that getEpisodesMap groups. It is null if setEpisodes was given null.
     */
    public List<EpisodeModel> getEpisodes() {
        return episodes;
    }

    /**
     * Groups episodes by EpisodeModel.getYear. The LinkedHashMap keeps years in first-seen order,
     * and episodes keep their list order within each year. Null entries and episodes whose year is
     * empty per StringUtils.isEmpty are skipped and get no sequence number. A null episodes list
     * yields an empty map, never null. The map is rebuilt on every call.
     */
    public Map<String, List<EpisodeModel>> getEpisodesMap() {
        Map<String, List<EpisodeModel>> maps = new LinkedHashMap<>();
        if (episodes == null) {
            return maps;
        }

        for (EpisodeModel episodeModel : episodes) {
            if (episodeModel == null) {
                continue;
            }

            String year = episodeModel.getYear();

            if (StringUtils.isEmpty(year)) {
                continue;
            }

            // Each episode's sequence number is its zero-based index within its year group. For
            // years 2019, 2020, 2019 the episodes get 0, 0 and 1. This mutates the shared
            // EpisodeModel objects, so every call reassigns the numbers.
            if (!maps.containsKey(year)) {
                List<EpisodeModel> list = new ArrayList<>();
                list.add(episodeModel);
                episodeModel.setSequenceNum(0);
                maps.put(year, list);
            } else {
                // The size is read before the add, so it equals the index the new episode takes in
                // the list.
                episodeModel.setSequenceNum(maps.get(year).size());
                maps.get(year).add(episodeModel);
            }
        }
        return maps;
    }

    public int getExclusive_status() {
        return exclusive_status;
    }

    public EpisodeModel getFirst_episode() {
        return first_episode;
    }

    public long getHot_score() {
        return hot_score;
    }

    public String getImage() {
        return image;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * is_exclusive is private and separate from the int exclusive_status; neither is computed from
     * the other.
     */
    public boolean getIs_exclusive() {
        return is_exclusive;
    }

    public boolean getIs_finished() {
        return is_finished;
    }

    public boolean getIs_funVip() {
        return is_funVip;
    }

    public boolean getIs_member_only() {
        return is_member_only;
    }

    public String getIs_memeber_free() {
        return is_memeber_free;
    }

    /**
     * Formats last_update_time as a yyyy.MM.dd string through DateUtils2, while
     * getLast_update_time returns the raw number.
     */
    public String getLastUpdateTime() {
        return DateUtils2.formatTime(last_update_time, "yyyy.MM.dd");
    }

    public EpisodeModel getLast_episode() {
        return last_episode;
    }

    public int getLast_order() {
        return last_order;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public String getPlace() {
        return place;
    }

    public long getPlay_count() {
        return play_count;
    }

    /**
     * Returns child_prevue, the same list setPrevue_episode writes, not prevue_episode.
     */
    public List<EpisodeModel> getPrevue_episode() {
        return child_prevue;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getSeason() {
        return season;
    }

    public int getSuper_album() {
        return super_album;
    }

    public String getSuper_album_ids() {
        return super_album_ids;
    }

    /**
     * Returned as stored. The entries' image URLs are only rewritten when read through
     * SuperAlbumListBean.getImage_url.
     */
    public List<SuperAlbumListBean> getSuper_album_list() {
        return super_album_list;
    }

    public String getSuper_album_name() {
        return super_album_name;
    }

    public String getTitle() {
        return title;
    }

    public VideoTopicBean getTopic() {
        return topic;
    }

    public int getTotal() {
        return total;
    }

    public long getTotal_comment() {
        return total_comment;
    }

    public long getTotal_follow() {
        return total_follow;
    }

    public long getTotal_like() {
        return total_like;
    }

    public int getTv_programe() {
        return tv_program;
    }

    public String getUpdate_strategy() {
        // Never returns null: a null or empty update_strategy comes back as an empty string, while
        // the field itself keeps its stored value.
        return TextUtils.isEmpty(update_strategy) ? "" : update_strategy;
    }

    public boolean getVideo_1080p() {
        return video_1080p;
    }

    public VideoInfoBean getVideo_info() {
        return video_info;
    }

    /**
     * Returns the same value as getIs_finished. is_funVip and is_member_only likewise have both
     * get and is forms.
     */
    public boolean isIs_finished() {
        return is_finished;
    }

    public boolean isIs_funVip() {
        return is_funVip;
    }

    public boolean isIs_member_free() {
        return is_member_free;
    }

    public boolean isIs_member_only() {
        return is_member_only;
    }

    public boolean isVideo_vertical() {
        return video_vertical;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAuthorize(boolean authorize) {
        this.authorize = authorize;
    }

    public void setCategory(ArrayList<String> category) {
        this.category = category;
    }

    public void setCharge_status(int charge_status) {
        this.charge_status = charge_status;
    }

    /**
     * Takes an ArrayList, while the field and getter are typed as List.
     */
    public void setChild_episode(ArrayList<EpisodeModel> child_episode) {
        this.child_episode = child_episode;
    }

    public void setChild_trailer(List<VideoDetailBean.SuperAlbumListBean> child_trailer) {
        this.child_trailer = child_trailer;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Replacing the list leaves any sequence numbers that getEpisodesMap already wrote into the
     * old models as they are.
     */
    public void setEpisodes(List<EpisodeModel> episodes) {
        this.episodes = episodes;
    }

    public void setExclusive_status(int exclusive_status) {
        this.exclusive_status = exclusive_status;
    }

    public void setFirst_episode(EpisodeModel first_episode) {
        this.first_episode = first_episode;
    }

    public void setHot_score(long hot_score) {
        this.hot_score = hot_score;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_exclusive(boolean is_exclusive) {
        this.is_exclusive = is_exclusive;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public void setIs_funVip(boolean is_funVip) {
        this.is_funVip = is_funVip;
    }

    public void setIs_member_free(boolean is_member_free) {
        this.is_member_free = is_member_free;
    }

    public void setIs_member_only(boolean is_member_only) {
        this.is_member_only = is_member_only;
    }

    public void setIs_memeber_free(String is_memeber_free) {
        this.is_memeber_free = is_memeber_free;
    }

    public void setLast_episode(EpisodeModel last_episode) {
        this.last_episode = last_episode;
    }

    public void setLast_order(int last_order) {
        this.last_order = last_order;
    }

    /**
     * The int argument is widened to the long field, so only int-range values can be set this way;
     * direct field assignment accepts any long.
     */
    public void setLast_update_time(int lastUpdateTime) {
        this.last_update_time = lastUpdateTime;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    /**
     * Writes child_prevue and leaves prevue_episode unchanged.
     */
    public void setPrevue_episode(List<EpisodeModel> child_prevue) {
        this.child_prevue = child_prevue;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setSuper_album(int super_album) {
        this.super_album = super_album;
    }

    public void setSuper_album_ids(String super_album_ids) {
        this.super_album_ids = super_album_ids;
    }

    public void setSuper_album_list(List<SuperAlbumListBean> super_album_list) {
        this.super_album_list = super_album_list;
    }

    public void setSuper_album_name(String super_album_name) {
        this.super_album_name = super_album_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(VideoTopicBean topic) {
        this.topic = topic;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotal_comment(long total_comment) {
        this.total_comment = total_comment;
    }

    public void setTotal_follow(long total_follow) {
        this.total_follow = total_follow;
    }

    public void setTotal_like(long total_like) {
        this.total_like = total_like;
    }

    public void setUpdate_strategy(String update_strategy) {
        this.update_strategy = update_strategy;
    }

    public void setVideo_1080p(boolean video_1080p) {
        this.video_1080p = video_1080p;
    }

    public void setVideo_info(VideoInfoBean video_info) {
        this.video_info = video_info;
    }

    public void setVideo_vertical(boolean video_vertical) {
        this.video_vertical = video_vertical;
    }

    @Override
    public String toString() {
        // Prints each listed field followed by a comma and a newline, with tv_program last and no
        // separator after it. Nested lists and beans are printed through their own toString.
        return "VideoDetailBean{" +
                "albumId='" + albumId + '\'' + ", \n" +
                "category=" + category + ", \n" +
                "charge_status=" + charge_status + ", \n" +
                "child_episode=" + child_episode + ", \n" +
                "child_prevue=" + child_prevue + ", \n" +
                "child_trailer=" + child_trailer + ", \n" +
                "creator_id='" + creator_id + '\'' + ", \n" +
                "creator_name='" + creator_name + '\'' + ", \n" +
                "description='" + description + '\'' + ", \n" +
                "exclusive_status=" + exclusive_status + ", \n" +
                "first_episode=" + first_episode + ", \n" +
                "last_episode=" + last_episode + ", \n" +
                "hot_score=" + hot_score + ", \n" +
                "image='" + image + '\'' + ", \n" +
                "is_finished=" + is_finished + ", \n" +
                "is_funVip=" + is_funVip + ", \n" +
                "is_member_free=" + is_member_free + ", \n" +
                "is_member_only=" + is_member_only + ", \n" +
                "last_order=" + last_order + ", \n" +
                "last_update_time=" + last_update_time + ", \n" +
                "place='" + place + '\'' + ", \n" +
                "prompt='" + prompt + '\'' + ", \n" +
                "season='" + season + '\'' + ", \n" +
                "title='" + title + '\'' + ", \n" +
                "total=" + total + ", \n" +
                "update_strategy='" + update_strategy + '\'' + ", \n" +
                "video_info=" + video_info + ", \n" +
                "video_1080p=" + video_1080p + ", \n" +
                "video_vertical=" + video_vertical + ", \n" +
                "image_url='" + image_url + '\'' + ", \n" +
                "is_exclusive=" + is_exclusive + ", \n" +
                "super_album=" + super_album + ", \n" +
                "play_count=" + play_count + ", \n" +
                "super_album_ids='" + super_album_ids + '\'' + ", \n" +
                "authorize=" + authorize + ", \n" +
                "publish_date='" + publish_date + '\'' + ", \n" +
                "is_memeber_free='" + is_memeber_free + '\'' + ", \n" +
                "prevue_episode=" + prevue_episode + ", \n" +
                "super_album_list=" + super_album_list + ", \n" +
                "episodes=" + episodes + ", \n" +
                "super_album_name='" + super_album_name + '\'' + ", \n" +
                "tv_program=" + tv_program +
                '}';
    }

    /**
     * One related-album entry, used in child_trailer and super_album_list. is_free starts as true
     * and season starts as 0 until set.
     */
    public static class SuperAlbumListBean {

        public boolean is_free = true;
        public boolean download_allowed;
        public String entity_id;
        public long duration;
        public String title;
        public int charge_status;
        public int order;
        public boolean fun_member;
        private String animeId;
        private String image_tag;
        private String image_url;
        private int season = 0;
        private long play_count;
        private boolean is_tv_version;
        private String prompt_desc;
        private String tag;
        private String update_title;
        public int available;
        public long hot_score;

        /**
         * Removes every occurrence of .jpg from the URL and appends _284_160.jpg. So a/b.jpg
         * becomes a/b_284_160.jpg, and a/b.png becomes a/b.png_284_160.jpg. imageUrl must not be
         * null, since String.replace is called on it.
         */
        private String reFixImg284_160(String imageUrl) {
            imageUrl = imageUrl.replace(".jpg", "");
            String suffic = "_284_160.jpg";
            String endUrl;
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(imageUrl).append(suffic);
            endUrl = stringBuffer.toString();
            return endUrl;
        }

        public String getAnimeId() {
            return animeId;
        }

        public String getImage_tag() {
            return image_tag;
        }

        /**
         * Returns the rewritten URL, not the stored one; setImage_url stores its argument
         * unchanged. Calling this while image_url is null throws NullPointerException.
         */
        public String getImage_url() {
            return reFixImg284_160(image_url);
        }

        public long getPlay_count() {
            return play_count;
        }

        public String getPrompt_desc() {
            return prompt_desc;
        }

        public int getSeason() {
            return season;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdate_title() {
            return update_title;
        }

        public boolean isIs_tv_version() {
            return is_tv_version;
        }

        public void setAnimeId(String animeId) {
            this.animeId = animeId;
        }

        public void setImage_tag(String image_tag) {
            this.image_tag = image_tag;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setIs_tv_version(boolean is_tv_version) {
            this.is_tv_version = is_tv_version;
        }

        public void setPlay_count(long play_count) {
            this.play_count = play_count;
        }

        public void setPrompt_desc(String prompt_desc) {
            this.prompt_desc = prompt_desc;
        }

        public void setSeason(int season) {
            this.season = season;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdate_title(String update_title) {
            this.update_title = update_title;
        }

    }

    /**
     * Playback format data for the album, reached through video_info. max_resolution is a String
     * kept apart from the outer bean's boolean video_1080p.
     */
    public static class VideoInfoBean {

        private String max_resolution;
        private int play_mode;
        private boolean dolby;

        public String getMax_resolution() {
            return max_resolution;
        }

        public int getPlay_mode() {
            return play_mode;
        }

        public boolean isDolby() {
            return dolby;
        }

        public void setDolby(boolean dolby) {
            this.dolby = dolby;
        }

        public void setMax_resolution(String max_resolution) {
            this.max_resolution = max_resolution;
        }

        public void setPlay_mode(int play_mode) {
            this.play_mode = play_mode;
        }
    }

}
