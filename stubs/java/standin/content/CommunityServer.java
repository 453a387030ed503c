package standin.content;

/*
 * Stand-in for the community server's user and tag endpoints: the content server stand-in
 * (ContentServer, whose endpoints it answers too) plus a user's follows and fans
 * (feed/v1/user/following, feed/v1/user/follower), a user's page header (feed/v1/user/profile:
 * the user with those counts, posts and likes), and a signed-in user's follow or unfollow of
 * another (feed/v1/user/follow, unFollow), an author's works (v1/author/all), a user's
 * posts and liked posts (feed/v1/feeds/person, feed/v1/user/likePostInfo), the short videos by
 * heat (feed/v1/video/sns), a tag and its posts by
 * heat or time (feed/tag/detail, feed/tag/feeds), a topic's posts likewise (feed/v1/topic/feeds), the tags of a
 * topic's posts, most used first (feed/tag/recommend), the topics and tags whose title holds a keyword
 * (feed/tag/search), the recommended posts newest first
 * (feed/v1/feeds/sns), one post in full (feed/v1/feeds/query, feed/3.0/query) and its hot comments, most liked
 * first (feed/v1/feeds/likeUsers), a post's comments with their replies, newest or most liked first
 * (commentProxy/get_feed_comments, get_hot_feed_comments), comic comments by id (views/comment/feedDetailInfo), a signed-in user's like of a post or of a comment on it put on or off (commentProxy/like, unlike; feed/v1/feeds/like, unlike), computed from the users, follow relations, likes,
 * tags and posts in stubs/data/community.json and the comics of stubs/data/content.json; a post
 * with a "video" there is a video post (contentType 8 with that videoInfo), one with pictures in
 * content.json's feedPictures a picture post (contentType 1 with those contents), the others text.
 * The caller is the userId parameter, else the user whose auth cookie ("sessions", or one the
 * passport stand-in issued) the request carries ("0" is the guest). It also keeps a signed-in user's likes of comic comments
 * (views/episodeLike), which the comic's comment lists (views/comment/list, awesomeList) show.
 * The community tab's labels (feed/v1/navigator/label) are the data's navigatorLabels, each with its
 * page layout; the follow feed's label is focused for a caller who follows someone. The follow
 * feed (feed/v1/feeds/follow: the followed users' posts, newest first), its red dot
 * (user/2.0/red_point_notification: their posts since the caller last opened that feed) and the
 * users recommended to follow (feed/v1/user/getRecommendUsers: not followed yet, most fans first).
 * A signed-in user's own data (v1/user/all_info, by the auth cookie): the score and level their point
 * tasks count and their membership (the data's vip flag).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommunityServer extends ContentServer {
    private static final int PAGE_SIZE = 20;

    private final JsonObject content;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Who follows whom: follower uid to the uids followed, in follow order. */
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private final Map<String, JsonObject> tags = new LinkedHashMap<>();
    private final List<JsonObject> feeds = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>();
    /** The community tab's labels (operations) with their page layouts, in tab order. */
    private final JsonArray navigatorLabels = new JsonArray();
    /** The signed-in users' auth cookies (the app sends authCookie, not always userId): cookie to uid. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** Who liked which comic comments here (views/episodeLike): user uid to comment ids. */
    private final Map<String, Set<String>> comicCommentLikes = new LinkedHashMap<>();
    /** Who liked which comments on posts here (feed/v1/feeds/like with a comment's id): user uid to comment ids. */
    private final Map<String, Set<String>> postCommentLikes = new LinkedHashMap<>();
    /** Who liked which posts: user uid to post ids, in like order. */
    private final Map<String, List<String>> likes = new LinkedHashMap<>();
    /** When each user last looked at the follow feed: the newest post time it showed them. */
    private final Map<String, Long> lastLooks = new LinkedHashMap<>();

    /** The shipped data files, from the project directory the build runs in. */
    public CommunityServer() throws IOException {
        this(new File(System.getProperty("user.dir"), "stubs/data/content.json"),
                new File(System.getProperty("user.dir"), "stubs/data/community.json"));
    }

    public CommunityServer(File contentFile, File communityFile) throws IOException {
        super(contentFile);
        try (Reader reader = new InputStreamReader(new FileInputStream(contentFile), StandardCharsets.UTF_8)) {
            content = JsonParser.parseReader(reader).getAsJsonObject();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(communityFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement user : data.getAsJsonArray("users")) {
                users.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
            }
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("follows").entrySet()) {
                Set<String> followed = new LinkedHashSet<>();
                for (JsonElement uid : entry.getValue().getAsJsonArray()) {
                    followed.add(uid.getAsString());
                }
                follows.put(entry.getKey(), followed);
            }
            if (data.has("sessions")) {
                for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("sessions").entrySet()) {
                    sessions.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            for (JsonElement tag : data.getAsJsonArray("tags")) {
                tags.put(tag.getAsJsonObject().get("tagId").getAsString(), tag.getAsJsonObject());
            }
            for (JsonElement feed : data.getAsJsonArray("feeds")) {
                feeds.add(feed.getAsJsonObject());
            }
            for (JsonElement video : data.getAsJsonArray("videos")) {
                videos.add(video.getAsJsonObject());
            }
            if (data.has("navigatorLabels")) {
                navigatorLabels.addAll(data.getAsJsonArray("navigatorLabels"));
            }
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("likes").entrySet()) {
                List<String> liked = new ArrayList<>();
                for (JsonElement feedId : entry.getValue().getAsJsonArray()) {
                    liked.add(feedId.getAsString());
                }
                likes.put(entry.getKey(), liked);
            }
        }
    }

    /**
     * The account that an auth cookie of the passport stand-in names ("standin-cookie-N-UID", as its
     * SMS sign-in issues them), else the guest "0". An account new here joins the community with no
     * posts, follows or fans, named as the passport names a new account.
     */
    private String passportUser(String cookie) {
        java.util.regex.Matcher issued = java.util.regex.Pattern.compile("standin-cookie-\\d+-(\\d+)").matcher(cookie == null ? "" : cookie);
        if (!issued.matches()) {
            return "0";
        }
        String uid = issued.group(1);
        if (!users.containsKey(uid)) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("nickName", "user" + uid);
            user.addProperty("icon", "");
            user.addProperty("level", "0");
            user.addProperty("vip", false);
            user.addProperty("type", 0);
            user.addProperty("selfDesc", "");
            users.put(uid, user);
        }
        return uid;
    }

    /** The content server's answer, else the community endpoint's, else null (no such endpoint). */
    @Override
    JsonObject answer(String path, Map<String, String> params, String body) {
        String signedIn = sessions.containsKey(params.get("authCookie")) ? sessions.get(params.get("authCookie")) : passportUser(params.get("authCookie"));
        String caller = params.containsKey("userId") && !params.get("userId").isEmpty() ? params.get("userId") : signedIn;
        JsonObject answer = super.answer(path, params, body);
        if (answer != null) {
            if ("/views/comment/list".equals(path) || "/views/comment/awesomeList".equals(path)) {
                // a comic's comments as the caller sees them: with the likes made here
                JsonElement data = answer.get("data");
                asSeen(data != null && data.isJsonObject() ? data.getAsJsonObject().get("contentList") : data, caller, comicCommentLikes);
            }
            JsonElement page = answer.get("data");
            if ("/feed/v1/comment/list".equals(path) && page != null && page.isJsonObject() && page.getAsJsonObject().has("contentList")) {
                // a post's comments as the caller sees them, copies with the likes made here
                JsonArray seen = page.getAsJsonObject().getAsJsonArray("contentList").deepCopy();
                asSeen(seen, caller, postCommentLikes);
                page.getAsJsonObject().add("contentList", seen);
            }
            return answer;
        }
        if ("/v1/user/all_info".equals(path)) {
            // the signed-in account's own data, by its auth cookie
            return "0".equals(signedIn) ? envelope("E00001", "sign in first", null) : envelope(OK, "", allInfo(signedIn));
        }
        try {
            JsonElement data = "/feed/v1/feeds/publish".equals(path) ? publish(body, caller) : community(path, params, caller);
            return data == null ? null : envelope(OK, "", data);
        } catch (NotFound e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    /**
     * A user's own data (v1/user/all_info, UserAllInfoModel): the score, level and energy their point
     * tasks count (views/task/userPointTask's score_info), and their membership (the data's vip flag;
     * the data holds no general pass or end times).
     */
    private JsonObject allInfo(String uid) {
        JsonObject all = new JsonObject();
        JsonElement tasks = pointTasks(uid).get("data");
        if (tasks != null && tasks.isJsonObject()) {
            all.add("scoreInfo", tasks.getAsJsonObject().get("score_info"));
        }
        JsonObject member = new JsonObject();
        member.addProperty("uid", Long.parseLong(uid));
        member.addProperty("isMonthlyMember", users.get(uid).get("vip").getAsBoolean() ? 1 : 0);
        // no general pass in the data: none held, no end time
        member.addProperty("hasGeneralAuth", 0);
        member.addProperty("generalAuthEndTime", "");
        member.addProperty("monthlyMemberEndTime", 0);
        all.add("monthlyMemberInfo", member);
        return all;
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.addProperty("success", OK.equals(code));
        envelope.add("data", data);
        return envelope;
    }

    /** The data of the community endpoint's answer, or null when the path is not one of these. */
    private JsonElement community(String path, Map<String, String> params, String caller) throws NotFound {
        switch (path) {
            case "/feed/v1/user/following": {
                String profile = knownUser(params.get("profileId"));
                return userPage(new ArrayList<>(followed(profile)), params, caller);
            }
            case "/feed/v1/user/follower": {
                String profile = knownUser(params.get("profileId"));
                List<String> fans = new ArrayList<>();
                for (Map.Entry<String, Set<String>> entry : follows.entrySet()) {
                    if (entry.getValue().contains(profile)) {
                        fans.add(entry.getKey());
                    }
                }
                return userPage(fans, params, caller);
            }
            case "/feed/v1/user/profile": {
                // a user's page header: the user, follows, fans, posts and likes counted from the
                // data, and whether the caller follows them
                String profile = knownUser(params.get("profileId"));
                JsonObject user = users.get(profile);
                JsonObject info = new JsonObject();
                info.addProperty("uid", profile);
                info.add("name", user.get("nickName"));
                info.add("icon", user.get("icon"));
                info.addProperty("userLevel", parseInt(user.get("level").getAsString(), 0));
                info.add("userComicType", user.get("type"));
                info.add("monthlyMember", user.get("vip"));
                info.add("selfDesc", user.get("selfDesc"));
                info.add("talentDesc", user.get("talentDesc"));
                info.addProperty("followCount", followed(profile).size());
                int fans = 0;
                for (Set<String> followed : follows.values()) {
                    fans += followed.contains(profile) ? 1 : 0;
                }
                info.addProperty("fansCount", fans);
                long posts = 0;
                long liked = 0;
                for (JsonObject feed : feeds) {
                    if (profile.equals(feed.get("uid").getAsString())) {
                        posts++;
                        liked += feed.get("likeCount").getAsLong();
                    }
                }
                info.addProperty("feedNum", posts);
                info.addProperty("likedNum", liked);
                info.addProperty("likeNum", likes.containsKey(profile) ? likes.get(profile).size() : 0);
                info.addProperty("isFollowed", followed(caller).contains(profile));
                return info;
            }
            case "/v1/author/all":
                return works(knownUser(params.get("uid")), params);
            case "/feed/v1/feeds/person": {
                // the profile's posts, newest first; userId names the profile here
                String profile = knownUser(params.get("userId"));
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject feed : feeds) {
                    if (profile.equals(feed.get("uid").getAsString())) {
                        mine.add(feed);
                    }
                }
                mine.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
                JsonObject page = feedPage(mine, params, "0");
                page.addProperty("total", mine.size());
                return page;
            }
            case "/feed/v1/user/likePostInfo": {
                // the posts the profile liked, last liked first; the page is pageNum
                String profile = knownUser(params.get("profileId"));
                List<JsonObject> liked = new ArrayList<>();
                List<String> ids = likes.containsKey(profile) ? likes.get(profile) : new ArrayList<String>();
                for (int i = ids.size() - 1; i >= 0; i--) {
                    for (JsonObject feed : feeds) {
                        if (ids.get(i).equals(feed.get("feedId").getAsString())) {
                            liked.add(feed);
                        }
                    }
                }
                Map<String, String> paging = new LinkedHashMap<>(params);
                paging.put("pageNo", params.get("pageNum"));
                JsonObject page = feedPage(liked, paging, caller);
                JsonObject answer = new JsonObject();
                answer.add("contentList", page.get("feeds"));
                answer.add("isEnd", page.get("isEnd"));
                answer.addProperty("total", liked.size());
                answer.addProperty("likes", liked.size());
                return answer;
            }
            case "/feed/v1/video/sns": {
                // the short videos, hottest first, a page of pageSize from pageNo 1
                List<JsonObject> list = new ArrayList<>(videos);
                list.sort((a, b) -> Integer.compare(b.get("hot_score").getAsInt(), a.get("hot_score").getAsInt()));
                int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
                int pageNo = Math.max(1, parseInt(params.get("pageNo"), 1));
                int from = (pageNo - 1) * pageSize;
                JsonArray page = new JsonArray();
                for (int i = from; i < list.size() && i < from + pageSize; i++) {
                    JsonObject video = list.get(i);
                    JsonObject feed = new JsonObject();
                    feed.add("id", video.get("id"));
                    feed.add("title", video.get("title"));
                    feed.add("description", video.get("description"));
                    feed.add("image_url", video.get("image_url"));
                    feed.add("play_count", video.get("play_count"));
                    feed.add("hot_score", video.get("hot_score"));
                    feed.add("uploader_id", video.get("uid"));
                    JsonObject author = users.get(video.get("uid").getAsString());
                    JsonObject user = new JsonObject();
                    user.add("uid", author.get("uid"));
                    user.add("nickname", author.get("nickName"));
                    user.add("icon", author.get("icon"));
                    feed.add("user", user);
                    JsonObject info = new JsonObject();
                    info.add("duration_seconds", video.get("duration_seconds"));
                    info.addProperty("play_mode", 0);
                    feed.add("video_info", info);
                    page.add(feed);
                }
                JsonObject answer = new JsonObject();
                answer.add("feeds", page);
                answer.addProperty("isEnd", from + pageSize >= list.size());
                return answer;
            }
            case "/feed/v1/feeds/sns": {
                // the recommended posts, newest first; a next page starts after the post time the
                // last page ended at (pcursor)
                List<JsonObject> list = new ArrayList<>();
                long before = parseLong(params.get("pcursor"), Long.MAX_VALUE);
                for (JsonObject feed : feeds) {
                    if (feed.get("createTime").getAsLong() < before) {
                        list.add(feed);
                    }
                }
                list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
                Map<String, String> paging = new LinkedHashMap<>(params);
                paging.remove("pageNo");
                return feedPage(list, paging, caller);
            }
            case "/feed/v1/user/follow":
            case "/feed/v1/user/unFollow": {
                // a signed-in user follows or stops following another (followId); the follows
                // and fans lists answer from the relation as it stands after it
                if ("0".equals(caller) || !users.containsKey(caller)) {
                    throw new NotFound("E00001", "sign in first");
                }
                String followId = knownUser(params.get("followId"));
                if (followId.equals(caller)) {
                    throw new NotFound("E00400", "one can't follow oneself");
                }
                Set<String> followed = follows.get(caller);
                if (followed == null) {
                    followed = new LinkedHashSet<>();
                    follows.put(caller, followed);
                }
                if (path.endsWith("/follow")) {
                    followed.add(followId);
                } else {
                    followed.remove(followId);
                }
                return new com.google.gson.JsonPrimitive(followed.contains(followId));
            }
            case "/views/episodeLike": {
                // a signed-in user's like of a comic comment (entityId) put on (likeStatus 1) or
                // taken off (0); the answer is the comment's likes after it
                if ("0".equals(caller) || !users.containsKey(caller)) {
                    throw new NotFound("E00001", "sign in first");
                }
                JsonObject comment = null;
                for (JsonElement c : content.getAsJsonArray("comicComments")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(params.get("entityId"))) {
                        comment = c.getAsJsonObject();
                    }
                }
                if (comment == null) {
                    throw new NotFound("E00404", "no comment " + params.get("entityId"));
                }
                Set<String> liked = comicCommentLikes.get(caller);
                if (liked == null) {
                    liked = new LinkedHashSet<>();
                    comicCommentLikes.put(caller, liked);
                }
                String commentId = comment.get("id").getAsString();
                if ("1".equals(params.get("likeStatus"))) {
                    liked.add(commentId);
                } else {
                    liked.remove(commentId);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("id", commentId);
                answer.addProperty("total", likes(comment) + likedHere(comicCommentLikes, commentId));
                return answer;
            }
            case "/commentProxy/like":
            case "/commentProxy/unlike":
            case "/feed/v1/feeds/like":
            case "/feed/v1/feeds/unlike": {
                // a signed-in user's like of a post (entityId) put on or taken off (the post detail
                // asks feed/v1/feeds/like, unlike); the answer is the post's like total after it
                if ("0".equals(caller) || !users.containsKey(caller)) {
                    throw new NotFound("E00001", "sign in first");
                }
                if (path.startsWith("/feed/")) {
                    knownOwner(params.get("entityType"), params.get("entityId"), params.get("toUid"));
                }
                JsonObject feed = null;
                for (JsonObject f : feeds) {
                    if (f.get("feedId").getAsString().equals(params.get("entityId"))) {
                        feed = f;
                    }
                }
                if (feed == null) {
                    // a comment on a post (the post detail's comment like sends its id as the entity)
                    return likePostComment(params.get("entityId"), path.endsWith("/like"), caller);
                }
                List<String> liked = likes.get(caller);
                if (liked == null) {
                    liked = new ArrayList<>();
                    likes.put(caller, liked);
                }
                String feedId = feed.get("feedId").getAsString();
                boolean like = path.endsWith("/like");
                if (like && !liked.contains(feedId)) {
                    liked.add(feedId);
                    feed.addProperty("likeCount", feed.get("likeCount").getAsLong() + 1);
                } else if (!like && liked.remove(feedId)) {
                    feed.addProperty("likeCount", Math.max(0, feed.get("likeCount").getAsLong() - 1));
                }
                JsonObject answer = new JsonObject();
                answer.add("id", feed.get("feedId"));
                answer.add("total", feed.get("likeCount"));
                return answer;
            }
            case "/feed/v1/feeds/query":
            case "/feed/3.0/query": {
                // one post in full: the list's model with its text as the content row, then its
                // pictures; a post the server does not hold answers no data (the video page asks feed/3.0/query)
                for (JsonObject feed : feeds) {
                    if (feed.get("feedId").getAsString().equals(params.get("feedId"))) {
                        JsonObject model = feedModel(feed, caller);
                        JsonArray contents = new JsonArray();
                        JsonObject text = new JsonObject();
                        text.addProperty("itemType", 1);
                        text.addProperty("contentIndex", 0);
                        text.add("text", feed.get("description"));
                        contents.add(text);
                        if (model.has("contents")) {
                            contents.addAll(model.getAsJsonArray("contents"));
                        }
                        model.add("contents", contents);
                        return model;
                    }
                }
                return JsonNull.INSTANCE;
            }
            case "/commentProxy/get_feed_comments":
            case "/commentProxy/get_hot_feed_comments": {
                // the comments on a post itself (feedId), each with its replies: newest first,
                // page pageNum of pageSize; the hot ones most liked first, one page
                List<JsonObject> list = new ArrayList<>();
                String feedId = params.get("feedId");
                JsonArray all = content.getAsJsonArray("feedComments");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject comment = all.get(i).getAsJsonObject();
                    if (comment.get("feedId").getAsString().equals(feedId) && comment.get("entityId").getAsString().equals(feedId)) {
                        list.add(comment);
                    }
                }
                boolean hot = path.endsWith("hot_feed_comments");
                if (hot) {
                    list.sort((a, b) -> Long.compare(likes(b) + likedHere(postCommentLikes, b.get("id").getAsString()),
                            likes(a) + likedHere(postCommentLikes, a.get("id").getAsString())));
                }
                int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
                int from = hot ? 0 : (Math.max(1, parseInt(params.get("pageNum"), 1)) - 1) * pageSize;
                JsonArray page = new JsonArray();
                for (int i = from; i < list.size() && i < from + pageSize; i++) {
                    JsonObject comment = list.get(i).deepCopy();
                    JsonArray replies = new JsonArray();
                    for (JsonElement r : all) {
                        if (r.getAsJsonObject().get("entityId").getAsString().equals(comment.get("id").getAsString())) {
                            replies.add(r.deepCopy());
                        }
                    }
                    JsonObject children = new JsonObject();
                    children.add("contentList", replies);
                    children.addProperty("total", replies.size());
                    children.addProperty("end", true);
                    comment.add("childrenList", children);
                    page.add(comment);
                }
                asSeen(page, caller, postCommentLikes);
                JsonObject answer = new JsonObject();
                answer.add("contentList", page);
                answer.addProperty("total", list.size());
                answer.addProperty("isEnd", hot || from + pageSize >= list.size());
                return answer;
            }
            case "/feed/v1/feeds/likeUsers": {
                // a post's hot comments: its comments on the post itself (not replies), most liked
                // first, at most "limit"
                List<JsonObject> list = new ArrayList<>();
                String feedId = params.get("feedId");
                for (JsonElement c : content.getAsJsonArray("feedComments")) {
                    JsonObject comment = c.getAsJsonObject();
                    if (comment.get("feedId").getAsString().equals(feedId)
                            && comment.get("entityId").getAsString().equals(feedId)) {
                        list.add(comment);
                    }
                }
                list.sort((a, b) -> Long.compare(likes(b) + likedHere(postCommentLikes, b.get("id").getAsString()),
                        likes(a) + likedHere(postCommentLikes, a.get("id").getAsString())));
                int limit = Math.max(1, parseInt(params.get("limit"), PAGE_SIZE));
                JsonArray hot = new JsonArray();
                for (int i = 0; i < list.size() && i < limit; i++) {
                    hot.add(list.get(i).deepCopy());
                }
                asSeen(hot, caller, postCommentLikes);
                JsonObject answer = new JsonObject();
                answer.add("contentList", hot);
                answer.addProperty("total", list.size());
                answer.addProperty("isEnd", true);
                return answer;
            }
            case "/views/comment/feedDetailInfo": {
                // the comic comments asked by id (feedIds, comma separated), each with its author
                // and the likes made here; an id the server does not hold is left out
                JsonArray list = new JsonArray();
                String ids = params.get("feedIds") == null ? "" : params.get("feedIds");
                for (String id : ids.split(",")) {
                    for (JsonElement c : content.getAsJsonArray("comicComments")) {
                        JsonObject comment = c.getAsJsonObject();
                        if (comment.get("id").getAsString().equals(id.trim())) {
                            JsonObject bean = comment.deepCopy();
                            bean.addProperty("status", 0);
                            list.add(bean);
                        }
                    }
                }
                asSeen(list, caller, comicCommentLikes);
                return list;
            }
            case "/feed/tag/detail": {
                String tagId = knownTag(params.get("tagId"));
                JsonObject tag = tags.get(tagId).deepCopy();
                tag.addProperty("feedCount", tagFeeds(tagId).size());
                return tag;
            }
            case "/feed/tag/recommend": {
                // the tags of the topic's posts, the most used first, each with its post count
                Map<String, Integer> used = new LinkedHashMap<>();
                for (JsonObject feed : topicFeeds(params.get("topicId"))) {
                    for (JsonElement tagId : feed.getAsJsonArray("tags")) {
                        used.merge(tagId.getAsString(), 1, Integer::sum);
                    }
                }
                List<String> ids = new ArrayList<>(used.keySet());
                ids.sort((a, b) -> used.get(b) - used.get(a));
                JsonArray list = new JsonArray();
                for (String tagId : ids) {
                    JsonObject tag = tags.get(tagId).deepCopy();
                    tag.addProperty("feedCount", tagFeeds(tagId).size());
                    list.add(tag);
                }
                return list;
            }
            case "/feed/tag/search": {
                // the topics (type 1) and the tags (type 2) whose title holds the keyword, in one page
                String keyword = String.valueOf(params.get("keyword")).toLowerCase();
                JsonArray result = new JsonArray();
                for (JsonElement topic : content.getAsJsonArray("topics")) {
                    if (topic.getAsJsonObject().get("title").getAsString().toLowerCase().contains(keyword)) {
                        result.add(searchResult(topic.getAsJsonObject().get("topicId").getAsLong(), topic.getAsJsonObject().get("title"), 1));
                    }
                }
                for (JsonObject tag : tags.values()) {
                    if (tag.get("tagTitle").getAsString().toLowerCase().contains(keyword)) {
                        result.add(searchResult(tag.get("tagId").getAsLong(), tag.get("tagTitle"), 2));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("result", result);
                answer.addProperty("isEnd", true);
                return answer;
            }
            case "/feed/tag/feeds":
            case "/feed/v1/topic/feeds": {
                List<JsonObject> list = path.equals("/feed/tag/feeds") ? tagFeeds(knownTag(params.get("tagId")))
                        : topicFeeds(params.get("topicId"));
                if ("time".equals(params.get("orderType"))) {
                    list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
                } else {
                    list.sort((a, b) -> Long.compare(b.get("likeCount").getAsLong(), a.get("likeCount").getAsLong()));
                }
                return feedPage(list, params, caller);
            }
            case "/feed/v1/navigator/label":
                return navigatorLabels(caller);
            case "/feed/v1/feeds/follow": {
                // the posts of the users the caller follows, newest first (a next page after lastTime);
                // the first page is the caller's look at them, which the red dot counts from
                List<JsonObject> list = followedPosts(caller, parseLong(params.get("lastTime"), Long.MAX_VALUE));
                if (!params.containsKey("lastTime") && !list.isEmpty()) {
                    lastLooks.put(caller, Math.max(lastLooks.getOrDefault(caller, 0L), list.get(0).get("createTime").getAsLong()));
                }
                Map<String, String> paging = new LinkedHashMap<>(params);
                paging.remove("pageNo");
                return feedPage(list, paging, caller);
            }
            case "/user/2.0/red_point_notification": {
                // the follow feed's red dot: the followed users' posts since the caller last looked
                int fresh = 0;
                for (JsonObject feed : followedPosts(caller, Long.MAX_VALUE)) {
                    fresh += feed.get("createTime").getAsLong() > lastLooks.getOrDefault(caller, 0L) ? 1 : 0;
                }
                JsonObject status = new JsonObject();
                status.addProperty("hasNew", fresh > 0);
                status.addProperty("num", fresh);
                return status;
            }
            case "/feed/v1/user/getRecommendUsers": {
                // users the caller may follow: those not followed yet, most fans first, with their
                // fans and posts; the row stands after the caller's third post in a feed
                List<String> others = new ArrayList<>();
                for (String uid : users.keySet()) {
                    if (!uid.equals(caller) && !followed(caller).contains(uid)) {
                        others.add(uid);
                    }
                }
                others.sort((a, b) -> Integer.compare(fans(b), fans(a)));
                int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
                int from = (Math.max(1, parseInt(params.get("pageNo"), 1)) - 1) * pageSize;
                JsonArray list = new JsonArray();
                for (int i = from; i < others.size() && i < from + pageSize; i++) {
                    JsonObject user = users.get(others.get(i)).deepCopy();
                    int posts = 0;
                    for (JsonObject feed : feeds) {
                        posts += others.get(i).equals(feed.get("uid").getAsString()) ? 1 : 0;
                    }
                    user.addProperty("followerCount", fans(others.get(i)));
                    user.addProperty("postCount", posts);
                    user.addProperty("followCount", followed(others.get(i)).size());
                    user.addProperty("feedCount", posts);
                    list.add(user);
                }
                JsonObject page = new JsonObject();
                page.add("userInfos", list);
                page.addProperty("isEnd", from + pageSize >= others.size());
                page.addProperty("showLocation", 3);
                return page;
            }
            default:
                return null;
        }
    }

    /**
     * The tab's labels as the caller sees them: for a caller who follows someone the follow feed's
     * label (a layout of source "5") is the focused one, else the one the data marks focused.
     */
    private JsonArray navigatorLabels(String caller) {
        boolean following = follows.containsKey(caller) && !follows.get(caller).isEmpty();
        JsonArray labels = navigatorLabels.deepCopy();
        boolean followLabel = false;
        for (JsonElement label : labels) {
            followLabel |= following && hasSource(label.getAsJsonObject(), "5");
        }
        for (JsonElement label : labels) {
            JsonObject operation = label.getAsJsonObject();
            boolean focus = followLabel ? hasSource(operation, "5")
                    : operation.has("focus") && operation.get("focus").getAsBoolean();
            operation.addProperty("focus", focus);
        }
        return labels;
    }

    private static boolean hasSource(JsonObject operation, String source) {
        for (JsonElement item : operation.getAsJsonArray("layout")) {
            if (source.equals(item.getAsJsonObject().get("source").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** What the server answers for something it does not hold: its code (E00404, or E00027 for a tag) and why. */
    /**
     * A signed-in user's post (feed/v1/feeds/publish, the editor's JSON: title, description,
     * topicId), kept as the caller's newest; the answer is its new feedId, its text passing the
     * content check (detect "normal").
     */
    private JsonElement publish(String body, String caller) throws NotFound {
        if ("0".equals(caller) || !users.containsKey(caller)) {
            throw new NotFound("E00001", "sign in first");
        }
        JsonObject posted = JsonParser.parseString(body).getAsJsonObject();
        long feedId = 0;
        for (JsonObject feed : feeds) {
            feedId = Math.max(feedId, feed.get("feedId").getAsLong() + 1);
        }
        JsonObject feed = new JsonObject();
        feed.addProperty("feedId", feedId);
        feed.addProperty("uid", caller);
        feed.addProperty("title", posted.has("title") ? posted.get("title").getAsString() : "");
        feed.addProperty("description", posted.has("description") ? posted.get("description").getAsString() : "");
        feed.add("tags", new JsonArray());
        if (posted.has("topicId") && !posted.get("topicId").getAsString().isEmpty()) {
            feed.addProperty("topicId", parseInt(posted.get("topicId").getAsString(), 0));
        }
        feed.addProperty("likeCount", 0);
        feed.addProperty("commentCount", 0);
        feed.addProperty("viewCount", 0);
        feed.addProperty("createTime", System.currentTimeMillis());
        feeds.add(feed);
        JsonObject answer = new JsonObject();
        answer.addProperty("feedId", feedId);
        JsonObject detect = new JsonObject();
        detect.addProperty("label", "normal");
        answer.add("detect", detect);
        return answer;
    }

    static class NotFound extends Exception {
        final String code;

        NotFound(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private String knownUser(String uid) throws NotFound {
        if (uid == null || !users.containsKey(uid)) {
            throw new NotFound("E00404", "no user " + uid);
        }
        return uid;
    }

    /** A like names its entity's type (FEED: a post, COMMENT: a comment on one) and its author (toUid), whom the server tells. */
    private void knownOwner(String entityType, String entityId, String toUid) throws NotFound {
        JsonElement owner = null;
        if ("FEED".equals(entityType)) {
            for (JsonObject feed : feeds) {
                if (feed.get("feedId").getAsString().equals(entityId)) {
                    owner = feed.get("uid");
                }
            }
        } else if ("COMMENT".equals(entityType)) {
            for (JsonElement c : content.getAsJsonArray("feedComments")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(entityId)) {
                    owner = c.getAsJsonObject().get("uid");
                }
            }
        }
        if (owner == null || !owner.getAsString().equals(toUid)) {
            throw new NotFound("E00400", "no " + entityType + " " + entityId + " of user " + toUid);
        }
    }

    /** A topic or tag found by the topic and tag search (SearchResultTTData's row). */
    private static JsonObject searchResult(long id, JsonElement title, int type) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.add("title", title);
        row.addProperty("type", type);
        return row;
    }

    private String knownTag(String tagId) throws NotFound {
        if (tagId == null || !tags.containsKey(tagId)) {
            throw new NotFound("E00027", "no tag " + tagId);
        }
        return tagId;
    }

    private List<JsonObject> tagFeeds(String tagId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject feed : feeds) {
            for (JsonElement tag : feed.getAsJsonArray("tags")) {
                if (tagId.equals(tag.getAsString())) {
                    list.add(feed);
                }
            }
        }
        return list;
    }

    /** The posts of a topic (their topicId). */
    private List<JsonObject> topicFeeds(String topicId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject feed : feeds) {
            if (feed.has("topicId") && feed.get("topicId").getAsString().equals(topicId)) {
                list.add(feed);
            }
        }
        return list;
    }

    /** One page (pageNo from 1, pageSize, default 20) of posts as the app's FeedModel. */
    private JsonObject feedPage(List<JsonObject> list, Map<String, String> params, String caller) {
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        int pageNo = Math.max(1, parseInt(params.get("pageNo"), 1));
        int from = (pageNo - 1) * pageSize;
        JsonArray page = new JsonArray();
        JsonObject last = null;
        for (int i = from; i < list.size() && i < from + pageSize; i++) {
            last = list.get(i);
            page.add(feedModel(last, caller));
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", page);
        answer.addProperty("isEnd", from + pageSize >= list.size());
        if (last != null) {
            answer.addProperty("lastId", last.get("feedId").getAsString());
            answer.addProperty("lastTime", last.get("createTime").getAsString());
        }
        return answer;
    }

    /** A post with its author and tags, as the feed lists read it (contentType 3: text; 1: its pictures; 8: its video). */
    private JsonObject feedModel(JsonObject feed, String caller) {
        JsonObject model = new JsonObject();
        model.add("feedId", feed.get("feedId"));
        model.add("id", feed.get("feedId"));
        model.add("uid", feed.get("uid"));
        model.add("title", feed.get("title"));
        model.add("description", feed.get("description"));
        // a post with a video (its "video" in the data) is a video post (contentType 8); one whose id
        // has pictures in the content data (feedPictures) a picture post (1, its contents); else text (3)
        JsonObject video = feed.has("video") ? feed.getAsJsonObject("video") : null;
        JsonArray pictures = pictures(feed.get("feedId").getAsString());
        model.addProperty("contentType", video != null ? 8 : pictures != null ? 1 : 3);
        model.addProperty("onlyText", video == null && pictures == null);
        if (video != null) {
            model.add("videoInfo", video);
        }
        if (pictures != null) {
            model.add("contents", pictures);
            int total = 0;
            for (JsonElement item : pictures) {
                total += item.getAsJsonObject().get("itemType").getAsInt() == 2 ? 1 : 0;
            }
            model.addProperty("imgTotal", total);
        }
        model.add("topicId", feed.get("topicId"));
        model.add("likeCount", feed.get("likeCount"));
        model.add("commentCount", feed.get("commentCount"));
        model.add("viewCount", feed.get("viewCount"));
        model.add("createTime", feed.get("createTime"));
        model.add("publishTime", feed.get("createTime"));
        model.addProperty("followed", followed(caller).contains(feed.get("uid").getAsString()));
        JsonObject author = users.get(feed.get("uid").getAsString());
        JsonObject user = new JsonObject();
        user.addProperty("uid", Long.parseLong(author.get("uid").getAsString()));
        user.add("nickName", author.get("nickName"));
        user.add("icon", author.get("icon"));
        user.addProperty("level", parseInt(author.get("level").getAsString(), 0));
        user.add("vip", author.get("vip"));
        user.add("type", author.get("type"));
        model.add("user", user);
        JsonArray tagList = new JsonArray();
        for (JsonElement tagId : feed.getAsJsonArray("tags")) {
            JsonObject tag = new JsonObject();
            tag.add("tagId", tagId);
            tag.add("tagTitle", tags.get(tagId.getAsString()).get("tagTitle"));
            tagList.add(tag);
        }
        model.add("tag", tagList);
        return model;
    }

    /** A post's contents in content.json's feedPictures (the feed/3.0/pictures data), or null when it has none. */
    private JsonArray pictures(String feedId) {
        if (content.has("feedPictures")) {
            for (JsonElement held : content.getAsJsonArray("feedPictures")) {
                if (feedId.equals(held.getAsJsonObject().get("feedId").getAsString())) {
                    return held.getAsJsonObject().getAsJsonArray("contents");
                }
            }
        }
        return null;
    }

    /** A signed-in user's like of a comment on a post put on or taken off; the answer is its likes after it. */
    private JsonObject likePostComment(String commentId, boolean like, String caller) throws NotFound {
        JsonObject comment = null;
        for (JsonElement c : content.getAsJsonArray("feedComments")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(commentId)) {
                comment = c.getAsJsonObject();
            }
        }
        if (comment == null) {
            throw new NotFound("E00404", "no post or comment " + commentId);
        }
        Set<String> liked = postCommentLikes.get(caller);
        if (liked == null) {
            liked = new LinkedHashSet<>();
            postCommentLikes.put(caller, liked);
        }
        if (like) {
            liked.add(commentId);
        } else {
            liked.remove(commentId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", commentId);
        answer.addProperty("total", likes(comment) + likedHere(postCommentLikes, commentId));
        return answer;
    }

    /** How many users liked the comment here (in the given likes: user uid to comment ids). */
    private static int likedHere(Map<String, Set<String>> likesHere, String commentId) {
        int count = 0;
        for (Set<String> liked : likesHere.values()) {
            if (liked.contains(commentId)) {
                count++;
            }
        }
        return count;
    }

    /** Comments of an answer as the caller sees them: their likes with those made here, isLike whether the caller's. */
    private static void asSeen(JsonElement comments, String caller, Map<String, Set<String>> likesHere) {
        if (comments == null || !comments.isJsonArray()) {
            return;
        }
        Set<String> mine = likesHere.get(caller);
        for (JsonElement c : comments.getAsJsonArray()) {
            JsonObject comment = c.getAsJsonObject();
            String id = comment.get("id").getAsString();
            comment.addProperty("likes", likes(comment) + likedHere(likesHere, id));
            comment.addProperty("isLike", mine != null && mine.contains(id) ? 1 : 0);
        }
    }

    private static long likes(JsonObject comment) {
        return comment.has("likes") ? comment.get("likes").getAsLong() : 0;
    }

    /** The posts of the users that uid follows made before the time given, newest first. */
    private List<JsonObject> followedPosts(String uid, long before) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject feed : feeds) {
            if (followed(uid).contains(feed.get("uid").getAsString()) && feed.get("createTime").getAsLong() < before) {
                list.add(feed);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return list;
    }

    private int fans(String uid) {
        int fans = 0;
        for (Set<String> followed : follows.values()) {
            fans += followed.contains(uid) ? 1 : 0;
        }
        return fans;
    }

    private Set<String> followed(String uid) {
        Set<String> followed = follows.get(uid);
        return followed == null ? new LinkedHashSet<String>() : followed;
    }

    /** One page (pageNo from 1) of users, each marked whether the caller follows them. */
    private JsonObject userPage(List<String> uids, Map<String, String> params, String caller) {
        int pageNo = Math.max(1, parseInt(params.get("pageNo"), 1));
        int from = (pageNo - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = from; i < uids.size() && i < from + PAGE_SIZE; i++) {
            JsonObject user = users.get(uids.get(i)).deepCopy();
            user.addProperty("isFollowed", followed(caller).contains(uids.get(i)));
            list.add(user);
        }
        JsonObject page = new JsonObject();
        page.add("followingList", list);
        page.addProperty("isEnd", from + PAGE_SIZE >= uids.size());
        return page;
    }

    /** The comics whose author is the user (by name), a page of pageSize from pageNo 1. */
    private JsonObject works(String uid, Map<String, String> params) {
        String name = users.get(uid).get("nickName").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement comic : content.getAsJsonArray("comics")) {
            JsonObject c = comic.getAsJsonObject();
            if (c.has("authorName") && name.equals(c.get("authorName").getAsString())) {
                mine.add(c);
            }
        }
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        int pageNo = Math.max(1, parseInt(params.get("pageNo"), 1));
        int from = (pageNo - 1) * pageSize;
        JsonArray comics = new JsonArray();
        for (int i = from; i < mine.size() && i < from + pageSize; i++) {
            JsonObject c = mine.get(i);
            JsonObject work = new JsonObject();
            work.add("comicId", c.get("comicId"));
            work.add("title", c.get("title"));
            work.add("brief", c.get("brief"));
            work.add("pic", c.get("cover"));
            work.add("serializeStatus", c.get("serializeStatus"));
            work.addProperty("episodeCount", c.has("episodes") ? c.getAsJsonArray("episodes").size() : 0);
            comics.add(work);
        }
        JsonObject page = new JsonObject();
        page.addProperty("uid", uid);
        page.addProperty("authorName", name);
        page.add("comics", comics);
        page.addProperty("isEnd", from + pageSize >= mine.size());
        return page;
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null || value.trim().isEmpty() ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
