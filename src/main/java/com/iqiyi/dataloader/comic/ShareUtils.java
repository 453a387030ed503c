/*
 * Turns the app's share requests into ShareParams objects for a third-party share library, and
 * builds the signed web links that go into them. buildShareParams reads the numeric type of a
 * CommonShareBean and hands the matching bean to one type-specific builder. Each builder derives a
 * title, description, link and cover image, then passes them to createShareParams, which fills in
 * default text and image and wraps the result listener. Comic detail links and reader links get a
 * query with a timestamp and an MD5 sign, plus the login data of the current user. The static
 * invite code set through setInviteCode is shared by every later query.
 */
package com.iqiyi.dataloader.comic;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.ComicModel;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.velreren.share.bean.ShareParams;

public class ShareUtils {


    /**
     * Shared by every call. It is written only by setInviteCode and read by buildQuery and
     * buildPagedQuery, which add it as inviteCode only when it is non-empty, so it must be set
     * before links are built to appear in them.
     */
    private static String inviteCode;

    /**
     * Returns null for a null bean, for a type code with no case, or when the chosen builder
     * returns null. A null or empty platform also ends in null, through createShareParams, except
     * on the video path, where the platform is used first.
     */
    public static ShareParams buildShareParams(String platform, CommonShareBean commonShareBean){
        if(commonShareBean == null){
            return null;
        }
        ShareParams shareParams = null;
        // Each code selects which getter of the bean supplies the data. Codes 10 and 3 read the
        // ready-made title, description, URL and cover stored on the bean itself.
        switch (commonShareBean.getType()){
            case 10:
                shareParams = buildCommonShareParams(commonShareBean, platform);
                break;
            case 12:
                shareParams = buildComicShareParams(commonShareBean.getComicModel(), platform, commonShareBean.getOnShareResultListener());
                break;
            case 15:
                shareParams = buildAlbumShareParams(commonShareBean.getFeedAlbumBean(), platform, commonShareBean.getOnShareResultListener());
                break;
            case 14:
                shareParams = buildBookShareParams(commonShareBean.getLightBook(), platform, commonShareBean.getOnShareResultListener());
                break;
            case 13:
                shareParams = buildBookDetailShareParams(commonShareBean.getBookDetailBean(), platform, commonShareBean.getOnShareResultListener());
                break;
            case 16:
                shareParams = buildTopicShareParams(commonShareBean.getTopicBean(), platform, commonShareBean.getOnShareResultListener());
                break;
            case 11:
                shareParams = buildFeedShareParams(commonShareBean.getFeedModel(), platform, commonShareBean.getOnShareResultListener());
                break;
            case 17:
                shareParams = buildVideoShareParams(commonShareBean.getVideoDetailBean(), platform, commonShareBean.getOnShareResultListener());
                break;
            // Same fields as type 10, but the share type is switched afterward from the "webpage"
            // that createShareParams sets to "image". The null check is needed because
            // createShareParams returns null for an empty platform.
            case 3:
                shareParams = buildCommonShareParams(commonShareBean, platform);
                if(shareParams != null){
                    shareParams.setShareType("image");
                }
                break;
        }
        return shareParams;
    }

    /**
     * 将分享渠道映射为对应的key
     */
    @NonNull
    public static String getShareChannelKey(String shareChannel) {
        // Null or empty input and any unmatched channel both give "". Callers get a non-null
        // string every time, as @NonNull promises.
        if(TextUtils.isEmpty(shareChannel)){
            return "";
        }
        switch (shareChannel){
            case "qq":
                return "share_qqfri";
            case "qqzone":
                return "share_qzone";
            case "wechat":
                return "share_wechat";
            case "wechat_pyq":
                return "share_moments";
            case "sina":
                return "share_weibo";
            case "copylink":
                return "share_copylink";

            case "report":
                return "report";
            case "delete":
                return "delete";
        }
        return "";
    }

    private static ShareParams buildVideoShareParams(VideoDetailBean videoDetailBean, String platform, CommonShareBean.OnShareResultListener onShareResultListener) {
        if(videoDetailBean == null){
            return null;
        }
        String title = videoDetailBean.getTitle();

        String description = "次元壁破了，漫画里的角色刚刚冲我说话了！这居然是一部有声动态漫画！";
        // Returns "" when no episode is usable. The URL below then falls back to the album id, so
        // the entityId parameter is never empty.
        String entityId = ShareUtils.getVideoEntityId(videoDetailBean);
        String url = "https://manhua.iqiyi.com/ulink/comic" + "?target=video_detail" + "&videoId="
                + videoDetailBean.getAlbumId() + "&entityId=" + (TextUtils.isEmpty(entityId) ? videoDetailBean.getAlbumId() : entityId);

        String image = BitmapUtils.readCachedValue(videoDetailBean.getImage(), "_320_180");
        // Only the "sina" platform gets the "_1080_608" variant of the cover. Every other platform
        // keeps "_320_180".
        if(platform.equals("sina")){
            image = BitmapUtils.readCachedValue(videoDetailBean.getImage(), "_1080_608");
        }
        return createShareParams(platform, title, description, url, image, onShareResultListener);
    }


    /**
     * Two passes over the episodes. The first returns the entity id of the first non-null episode
     * that reports isPlay(). If none does, the second returns the first non-null episode's id. A
     * null or empty list gives "".
     */
    private static String getVideoEntityId(VideoDetailBean videoDetailBean) {
        List<EpisodeModel> episodes = videoDetailBean.getEpisodes();
        if(episodes != null && episodes.size() > 0){
            for(int i = 0; i < episodes.size(); i++){
                EpisodeModel episode = episodes.get(i);
                if(episode != null && episode.isPlay()){
                    return episode.getEntity_id();
                }
            }

            for(int i = 0; i < episodes.size(); i++){
                EpisodeModel episode = episodes.get(i);
                if(episode != null){
                    return episode.getEntity_id();
                }
            }
        }
        return "";
    }

    private static ShareParams buildTopicShareParams(TopicBean topicBean, String platform, CommonShareBean.OnShareResultListener onShareResultListener) {
        if(topicBean == null){
            return null;
        }
        // A topic titled "foo" becomes "#foo#". An empty title becomes null, so createShareParams
        // substitutes the default title.
        String title = !TextUtils.isEmpty(topicBean.title) ? ("#" + topicBean.title + "#"): null;
        String description = topicBean.brief;

        String url = "https://acn.m.iqiyi.com/comic/community/topic" + "?topicId=" + topicBean.topicId;

        String image = topicBean.smallPic;
        return createShareParams(platform, title, description, url, image, onShareResultListener);
    }

    private static ShareParams buildAlbumShareParams(FeedAlbumBean feedAlbumBean, String platform, CommonShareBean.OnShareResultListener onShareResultListener) {
        if(feedAlbumBean == null){
            return null;
        }
        String title = feedAlbumBean.getAlbumTitle();
        String description = feedAlbumBean.getAlbumDesc();


        String url = "https://bud.m.iqiyi.com/community/album_list" + "?albumId=" + feedAlbumBean.getAlbumId();


        // A fixed cover for every album share. It is the same address createShareParams uses as
        // its fallback image.
        String image = "http://static-s.iqiyi.com/ext/common/0d966c60e1114cc8acbaf0e1c94e6be7.jpeg";
        return createShareParams(platform, title, description, url, image, onShareResultListener);
    }

    private static ShareParams buildCommonShareParams(CommonShareBean commonShareBean, String platform) {
        if(commonShareBean == null){
            return null;
        }
        String title = commonShareBean.getShareTitle();
        String description = commonShareBean.getShareDesc();


        String url = commonShareBean.getShareUrl();


        String image = commonShareBean.getShareCover();
        return createShareParams(platform, title, description, url, image, commonShareBean.getOnShareResultListener());
    }

    private static ShareParams buildBookShareParams(BookEventModel.BookStore.Book lightBook, String platform, CommonShareBean.OnShareResultListener onShareResultListener) {
        if(lightBook == null){
            return null;
        }
        // The book name is slotted into a fixed sentence with String.format. An empty name gives
        // null, which later becomes the default title. buildBookDetailShareParams builds the same
        // title and link from a BookDetailBean.
        String title = !TextUtils.isEmpty(lightBook.name) ? String.format("《%s》超好看，快随我入坑！", lightBook.name): null;
        String description = lightBook.brief;


        String url = "https://bud.m.iqiyi.com/detail_novel" + "/" + lightBook.bookId;


        String image = lightBook.cover;
        return createShareParams(platform, title, description, url, image, onShareResultListener);
    }

    private static ShareParams buildBookDetailShareParams(BookDetailBean lightBook, String platform, CommonShareBean.OnShareResultListener onShareResultListener) {
        if(lightBook == null){
            return null;
        }
        String title = !TextUtils.isEmpty(lightBook.name) ? String.format("《%s》超好看，快随我入坑！", lightBook.name): null;
        String description = lightBook.brief;


        String url = "https://bud.m.iqiyi.com/detail_novel" + "/" + lightBook.bookId;


        String image = lightBook.cover;
        return createShareParams(platform, title, description, url, image, onShareResultListener);
    }

    private static ShareParams buildComicShareParams(ComicModel comicModel, String platform, CommonShareBean.OnShareResultListener onShareResultListener) {
        if(comicModel == null){
            return null;
        }
        String title = !TextUtils.isEmpty(comicModel.mTitle) ? String.format("张嘴吃安利，《%s》实在太棒了！我想让全世界知道！！", comicModel.mTitle): null;
        String description = comicModel.mBrief;


        // The path ends in the comic id and is followed by buildQuery's query, so each call yields
        // a new timestamp and sign.
        String url = "https://manhua.iqiyi.com/pure-comic/detail" + "/" + comicModel.mComicId + buildQuery(comicModel.mComicId);


        String image = comicModel.mCover;
        return createShareParams(platform, title, description, url, image, onShareResultListener);
    }

    private static ShareParams buildFeedShareParams(FeedModel feedModel, String platform, CommonShareBean.OnShareResultListener onShareResultListener) {
        if(feedModel == null){
            return null;
        }
        // A missing user or an empty nickname falls back to a generic user label in the author
        // line.
        String userName = feedModel.getUser() != null ? feedModel.getUser().getNickName() : null;
        String title = "来自 " +  (TextUtils.isEmpty(userName) ? "爱奇艺漫画用户" : userName) + " 的动态";

        String description = ShareUtils.buildShareDescription(feedModel);

        String url;
        // Only content type 8 with video info present adds videoId. Type 8 without video info
        // takes the plain feedId link.
        if (feedModel.getContentType() == 8 && feedModel.getVideoInfo() != null){
            url = "https://manhua.iqiyi.com/pure-comic/community/trends" + "?feedId=" + feedModel.feedId + "&videoId=" + feedModel.getVideoInfo().getVideoId();
        }else {
            url = "https://manhua.iqiyi.com/pure-comic/community/trends" + "?feedId=" + feedModel.feedId;
        }

        String image = ShareUtils.getFeedCover(feedModel);
        // the feed text is the share title, the author line its description
        return createShareParams(platform, description, title, url, image, onShareResultListener);
    }

    /**
     * The only place ShareParams objects are built in this class. The platform must be non-empty
     * or null is returned. An empty title or image is replaced with defaults, while description
     * and url pass through as given, possibly null.
     */
    private static ShareParams createShareParams(String platform, String title, String description, String url, String image, CommonShareBean.OnShareResultListener onShareResultListener){
        if(TextUtils.isEmpty(platform)){
            return null;
        }
        if(TextUtils.isEmpty(title)){
            title = "我在爱奇艺漫画发现了巨有趣的东东(≧∀≦)";
        }
        if(TextUtils.isEmpty(image)){
            image = "http://static-s.iqiyi.com/ext/common/0d966c60e1114cc8acbaf0e1c94e6be7.jpeg";
        }

        // The same image address serves as both imgUrl and logoUrl. The share type defaults to
        // "webpage"; buildShareParams overrides it for type 3.
        return new ShareParams.Builder()
                .title(title)
                .description(description)
                .imgUrl(image)
                .url(url)
                .logoUrl(image)
                .shareType("webpage")
                .shareResultListener((result, channel) -> {
                    // With no listener given, the library's result callback does nothing.
                    if (onShareResultListener != null) {
                        switch (result){
                            case "success":
                            case "cancel":
                            case "failed":
                                // Each of the results "success", "cancel" and "failed" ends in
                                // onShareSuccess with the channel name, unless the channel is
                                // empty or "copylink". Any other result string is ignored.
                                if(!TextUtils.isEmpty(channel) && !channel.equals("copylink")){
                                    onShareResultListener.onShareSuccess(channel);
                                }
                                break;
                        }

                    }
                })
                .platfrom(platform)
                .build();
    }

    /**
     * 构建动态分享描述
     */
    private static String buildShareDescription(@NonNull FeedModel feedModel) {
        StringBuilder description = new StringBuilder();
        String topic = feedModel.topicTitle;
        // An empty feed title falls back to the feed description.
        String title = TextUtils.isEmpty(feedModel.title) ? feedModel.description : feedModel.title;

        if(!TextUtils.isEmpty(topic)){
            // A topic is wrapped in "#" and separated from the text by a tab. For example, topic
            // "A" with title "B" gives "#A#\tB".
            description.append("#").append(topic).append("#").append("\t").append(title);
        }else {
            description.append(title);
        }
        // The default line is used only when the built text is empty, for example when there is no
        // topic and the chosen title is an empty string.
        if(TextUtils.isEmpty(description.toString())){
            description.append("我在爱奇艺漫画发现了巨有趣的东东(≧∀≦)");
        }

        return description.toString();
    }

    public static void setInviteCode(String inviteCode) {
        ShareUtils.inviteCode = inviteCode;
    }

    /**
     * @return 32-digit hex string
     */
    private static String md5Hex(String string) {
        // Both checked exceptions are turned into RuntimeException. Callers therefore see no
        // checked exception, and a missing algorithm or charset stops the share build.
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        byte[] hashBytes = null;
        try {
            hashBytes = md5.digest(string.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Each byte is masked to 0..255 and written as two hex digits, padded with a leading zero
        // below 16. For example, byte -1 becomes 255, which gives "ff", and byte 10 gives "0a". A
        // 16-byte MD5 digest therefore yields 32 characters.
        StringBuilder hexString = new StringBuilder(hashBytes.length * 2);
        for (byte b : hashBytes) {
            int byteValue = b & 0xFF;
            if (byteValue < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(byteValue));
        }
        return hexString.toString();
    }

    /**
     * The query always starts with "?" and the time, so it can be appended straight to a path.
     */
    private static String buildQuery(String comicId) {
        StringBuilder buffer = new StringBuilder("?");
        String time = String.valueOf(System.currentTimeMillis());
        buffer.append("time=" + time);
        // The sign covers only the timestamp and comic id plus a fixed suffix, in that order, so
        // it must be computed from the same time string that is placed in the query.
        buffer.append("&sign=" + md5Hex(time + comicId + "SIGN_SALT_PLACEHOLDER"));

        if(UserInfoHelper.isLogin()){
            buffer.append("&userid=" + UserInfoHelper.getUserId());
            String username = UserInfoHelper.getUserName();
            // An empty user name is sent as an empty value rather than being left out, so both
            // username and ico appear for any logged-in user.
            if(TextUtils.isEmpty(username)){
                username = "";
            }else {
                try {
                    username = URLEncoder.encode(username, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // This fallback uses URLEncoder's deprecated one-argument form, which encodes
                    // with the platform default charset.
                    username = URLEncoder.encode(username);
                    e.printStackTrace();
                }
            }
            String userIco = UserInfoHelper.getUserIcon();

            if(TextUtils.isEmpty(userIco)){
                userIco = "";
            }else {
                try {
                    userIco = URLEncoder.encode(userIco, "UTF-8");
                    if(!TextUtils.isEmpty(userIco) && userIco.startsWith("https")){
                        userIco = userIco.replaceFirst("https", "url");
                    }
                    if(!TextUtils.isEmpty(userIco) && userIco.startsWith("http")){
                        userIco = userIco.replaceFirst("http", "url");
                    }
                } catch (UnsupportedEncodingException e) {
                    userIco = URLEncoder.encode(userIco);
                    e.printStackTrace();
                }
            }
            buffer.append("&username=" + username);
            buffer.append("&ico=" + userIco);
        }
        if(!TextUtils.isEmpty(inviteCode)){
            buffer.append("&inviteCode=" + inviteCode);
        }
        return buffer.toString();
    }

    /**
     * Same user and invite fields as buildQuery, but with pageId added. The sign goes last and
     * covers time, comic id and page id, so a change to any of them needs a new sign.
     */
    private static String buildPagedQuery(String comicId, int pageId) {
        StringBuilder buffer = new StringBuilder("?");
        String time = String.valueOf(System.currentTimeMillis());
        buffer.append("time=" + time);
        buffer.append("&pageId=" + pageId);
        if(UserInfoHelper.isLogin()){
            buffer.append("&userid=" + UserInfoHelper.getUserId());
            String username = "";
            try {
                // Here the user name and icon are read again from UserInfoHelper inside the try,
                // rather than cached once, and an empty value leaves "".
                if(!TextUtils.isEmpty(UserInfoHelper.getUserName())){
                    username = URLEncoder.encode(UserInfoHelper.getUserName(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                username = URLEncoder.encode(UserInfoHelper.getUserName());
                e.printStackTrace();
            }
            String userIco = "";
            try {
                if(!TextUtils.isEmpty(UserInfoHelper.getUserIcon())){
                    userIco = URLEncoder.encode(UserInfoHelper.getUserIcon(), "UTF-8");
                }
                if(!TextUtils.isEmpty(userIco) && userIco.startsWith("https")){
                    userIco = userIco.replaceFirst("https", "url");
                }
                if(!TextUtils.isEmpty(userIco) && userIco.startsWith("http")){
                    userIco = userIco.replaceFirst("http", "url");
                }
            } catch (UnsupportedEncodingException e) {
                userIco = URLEncoder.encode(UserInfoHelper.getUserIcon());
                e.printStackTrace();
            }
            buffer.append("&username=" + username);
            buffer.append("&ico=" + userIco);
        }
        if(!TextUtils.isEmpty(inviteCode)){
            buffer.append("&inviteCode=" + inviteCode);
        }
        // Numeric concatenation makes the signed text, for example, time "1000", comic "42" and
        // page 3 gives "1000423" before the suffix.
        buffer.append("&sign=" + md5Hex(time + comicId + pageId + "SIGN_SALT_PLACEHOLDER"));
        return buffer.toString();
    }

    /**
     * Builds the reader link as path, then comicId_episodeId, then the paged query. This is the
     * public route that reaches buildPagedQuery.
     */
    public static String buildReaderUrl(String comicId, String episodeId, int pagdId) {
        return "https://manhua.iqiyi.com/pure-comic/reader" + "/" + comicId + "_" + episodeId + buildPagedQuery(comicId, pagdId);
    }

    /**
     * Returns null when no cover is found, and createShareParams then uses its default image.
     */
    private static String getFeedCover(@NonNull FeedModel originFeedModel){
        String imageUrl = null;
        // For content type 8, the video's image URL wins when it is non-empty. Otherwise the
        // first-frame cover is used, which may itself be null.
        if(originFeedModel.getContentType() == 8){
            VideoInfoBean videoInfo = originFeedModel.getVideoInfo();
            if(videoInfo != null){
                imageUrl = videoInfo.getFirstFrameCover();
                if(!TextUtils.isEmpty(videoInfo.getImageUrl())){
                    imageUrl = videoInfo.getImageUrl();
                }
            }

        }else {
            List<FeedContentsBean> contentsBeans = originFeedModel.getContents();
            if(contentsBeans != null && contentsBeans.size() > 0){
                // Scans in list order and stops at the first matching item, so the earliest image
                // in the feed becomes the cover.
                for(int i = 0; i< contentsBeans.size(); i++){
                    FeedContentsBean contentsBean = contentsBeans.get(i);
                    if(contentsBean != null){
                        // item type 2 is an image item
                        if(contentsBean.getItemType() == 2 && !TextUtils.isEmpty(contentsBean.imageSmallUrl)){
                            String imgUrl = contentsBean.imageSmallUrl;
                            imageUrl = imgUrl;
                            break;
                        }
                    }
                }
            }
        }
        return imageUrl;
    }
}
