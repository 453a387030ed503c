package standin.content;

/*
 * Stand-in for the comic content server, which can't be had. A small HTTP server (the JDK's
 * com.sun.net.httpserver) on localhost that answers the comic API endpoints from the data file
 * stubs/data/content.json, computing each answer from the request: the comic and episode ids, the
 * page, the user (userId parameter; "0" is the guest) and what was posted before (bookmarks,
 * history, danmaku, feed comments, chapter comments and replies and new albums are kept in memory per server), and the home tab's channel
 * cards and card feed, and the video albums of stubs/data/video.json (fusion/3.0 v1/animation/album
 * detail and catalog). The light novels ("books"): a book's detail, catalog, related books and the
 * files of its free chapters (a chapter file is the chapter's text: no encrypted epub, no licence),
 * the novel classify labels and filtered lists. The app's cloud config (v1/app/config), whose
 * upgrade entry says whether a newer version than the asking app's exists. The push SDK's channel
 * negotiation (the channel for the device's push vendor). A priced episode's
 * order strategy and orders, paid only from the user's comic coins (none unless a test gives some:
 * nothing is ever paid here). The home's operation layout per reader's style. The router's cloud
 * routes (fusion/3.0 hotfix/common, type CNT: the version of content.json's routerSchemes and the
 * address of that patch, served as it stands). The home's card tabs for the reader's style
 * (v1/home/card/config), the app's named settings (common/getprop by key), the device features of
 * the rule engine's init (common/init: ptDevice for a model that plays no page transitions) and the
 * ad scene of an install's channel (web/v1/app/ad/scene: the page it opens, or none). The video
 * businesses' cloud switches (control/content_config, video.json's contentConfig), the anime classify
 * labels and the albums they filter (anime/1.0/categoryLabel, categorySearch) and the barrage
 * server's danmaku segment files (bar/..., DanmakuSegments). The app's hot-fix patches (hotfix/common:
 * the data's hotfixPatches listed for the asking app version, each with the MD5 of its file, which is
 * the patch's content, at hotfix/patch/ID). Tests and the host
 * start it; the app never does. Answers use the app's envelope {code, msg, data, success};
 * "A00000" is success.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
    public static final String OK = "A00000";
    public static final String NOT_FOUND = "E00404";
    public static final String BAD_REQUEST = "E00400";
    /** An order whose price the user's coins do not cover. */
    public static final String NO_COINS = "E00402";
    /** The growth service's answer to an event it counted (the task center's UserGrowController). */
    public static final String GROW_COUNTED = "A00001";
    private static final int PAGE_SIZE = 20;
    /** The port of the app's local server set (ApiConfig.LOCAL_SERVER). */
    public static final int LOCAL_PORT = 8080;
    /** The comic service's path on the local server (ApiConfig's comic URL). */
    private static final String COMIC_SERVICE = "/comic";
    /** The rule engine's (and community config's) path on the local server (ApiConfig's ruleEngine URL). */
    private static final String RULE_ENGINE_SERVICE = "/ruleEngineApi";

    private final Gson gson = new Gson();
    private final JsonObject data;
    /** The video albums (stubs/data/video.json), or null without that file. */
    private final JsonObject videoData;
    private final Map<String, LinkedHashMap<String, JsonObject>> bookmarks = new HashMap<>();
    /** The daily tasks each user has done today: task type to times. */
    private final Map<String, Map<String, Integer>> tasksDone = new HashMap<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> histories = new HashMap<>();
    /** Each user's comic coins (none unless a test gave some) and the episodes bought ("user/episode"). */
    private final Map<String, Integer> coins = new HashMap<>();
    private final java.util.Set<String> bought = new java.util.HashSet<>();
    private final JsonArray danmaku;
    private final JsonArray feedComments;
    private final JsonArray reports = new JsonArray();
    /** Per caller (see caller()): the topics followed, topic id to follow time, in follow order. */
    private final Map<String, LinkedHashMap<String, Long>> topicFollows = new HashMap<>();
    private long followClock;
    private int nextCommentId = 1;
    private HttpServer server;

    public ContentServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        File videoFile = new File(dataFile.getParentFile(), "video.json");
        if (videoFile.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(videoFile), StandardCharsets.UTF_8)) {
                videoData = JsonParser.parseReader(reader).getAsJsonObject();
            }
        } else {
            videoData = null;
        }
        danmaku = data.getAsJsonArray("danmaku").deepCopy();
        feedComments = data.has("feedComments") ? data.getAsJsonArray("feedComments").deepCopy() : new JsonArray();
        for (JsonElement comment : feedComments) {
            nextCommentId = Math.max(nextCommentId, parseInt(comment.getAsJsonObject().get("id").getAsString(), 0) + 1);
        }
    }

    /** The shipped data file, from the project directory the build runs in. */
    public static ContentServer withShippedData() throws IOException {
        return new ContentServer(new File(System.getProperty("user.dir"), "stubs/data/content.json"));
    }

    /** Starts on a free port of localhost; returns the base URL to give the app's API configuration. */
    public synchronized String start() throws IOException {
        return start(0);
    }

    /**
     * Starts on the port that the app's local server set names (ApiConfig: http://localhost:8080/,
     * each service under its own path), so the app's own base URLs reach it. The port is one for
     * the machine: while another run holds it, this waits for it (up to a minute).
     */
    public synchronized String startLocal() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return start(LOCAL_PORT);
            } catch (java.net.BindException busy) {
                if (tries == 120) {
                    throw busy;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw busy;
                }
            }
        }
    }

    private String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // not under the server's lock: stopping waits for the exchanges in flight, which take it
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = readBody(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(body));
        }
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(COMIC_SERVICE + "/")) {
            path = path.substring(COMIC_SERVICE.length());
        } else if (path.startsWith(RULE_ENGINE_SERVICE + "/")) {
            path = path.substring(RULE_ENGINE_SERVICE.length());
        }
        if (path.equals("/lightning/book/chapter/content")) {
            byte[] file;
            synchronized (this) {
                file = chapterFile(params);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            sendFile(exchange, file, 403);
            return;
        }
        if (path.startsWith("/hotfix/patch/")) { // a hot-fix patch's file (its content in hotfixPatches)
            JsonObject patch = findPatch(path.substring("/hotfix/patch/".length()));
            byte[] file = patch == null ? null : patch.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
            sendFile(exchange, file, 404);
            return;
        }
        if (path.startsWith("/bar/")) { // the barrage server's danmaku segment files
            byte[] file;
            try {
                file = DanmakuSegments.segment(path);
            } catch (Exception e) {
                throw new IOException(e);
            }
            sendFile(exchange, file, 404);
            return;
        }
        JsonObject answer;
        int status = 200;
        synchronized (this) {
            answer = answer(path, params, body);
        }
        if (answer == null) {
            status = 404;
            answer = envelope(NOT_FOUND, "no such endpoint: " + path, null);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of one endpoint, or null when the path is not one the server knows. */
    JsonObject answer(String path, Map<String, String> params, String body) {
        String userId = params.containsKey("userId") && !params.get("userId").isEmpty() ? params.get("userId") : "0";
        switch (path) {
            case "/v1/comic/catalog/view": {
                JsonObject comic = findComic(params.get("comicId"));
                if (comic == null) {
                    return envelope(NOT_FOUND, "no comic " + params.get("comicId"), null);
                }
                return envelope(OK, "", catalog(comic, params, userId));
            }
            case "/v1/order/strategy":
                return orderStrategy(userId, params.get("comicId"), params.get("episodeId"));
            case "/v1/order/submit":
                return order(userId, params.get("comicId"), params.get("episodeId"));
            case "/order/1.0/submit/designate": // the episode in the body (EpisodeIds)
                return order(userId, params.get("comicId"), gson.fromJson(body, JsonObject.class).get("episodeIds").getAsString());
            case "/views/task/userPointTask":
                return pointTasks(userId);
            case "/views/task/growTask":
                return growTask(userId, params.get("evt"), params.get("typeId"));
            case "/v1/comic/catalog/preview": {
                JsonObject comic = findComic(params.get("comicId"));
                if (comic == null) {
                    return envelope(NOT_FOUND, "no comic " + params.get("comicId"), null);
                }
                JsonObject preview = preview(comic, params.get("episodeId"));
                if (preview == null) {
                    return envelope(NOT_FOUND, "no episode " + params.get("episodeId"), null);
                }
                return envelope(OK, "", preview);
            }
            case "/v1/comic/detail/view": {
                JsonObject comic = findComic(params.get("comicId"));
                if (comic == null) {
                    return envelope(NOT_FOUND, "no comic " + params.get("comicId"), null);
                }
                JsonObject detail = comic.deepCopy();
                detail.addProperty("episodeCount", comic.getAsJsonArray("episodes").size());
                detail.addProperty("collected", userBooks(bookmarks, userId).containsKey(comic.get("comicId").getAsString()));
                // the same facts under the names the detail screen reads (ComicDetailBean)
                detail.add("pic", comic.get("cover"));
                detail.add("authorsName", comic.get("authorName"));
                detail.add("comicTagList", comic.get("tags"));
                JsonObject popularity = new JsonObject();
                popularity.addProperty("total", hot(comic));
                detail.add("popularity", popularity);
                detail.addProperty("follows", comicFollowers(text(comic, "comicId")));
                detail.addProperty("comments", commentCount(text(comic, "comicId")));
                // the latest episode, as the shelf's star row and the read history show it
                JsonObject latest = latestEpisode(comic);
                if (latest != null) {
                    detail.add("lastUpdateEpisodeId", latest.get("episodeId"));
                    detail.add("lastUpdateEpisodeOrder", latest.get("episodeOrder"));
                    detail.add("latestEpisodeTitle", latest.get("episodeTitle"));
                }
                if ("true".equals(params.get("brief"))) {
                    detail.remove("episodes");
                }
                return envelope(OK, "", detail);
            }
            case "/anime/1.0/categoryLabel": // the anime classify labels (video.json's animeLabels)
                if (videoData == null || !videoData.has("animeLabels")) {
                    return envelope(NOT_FOUND, "no anime labels", null);
                }
                return envelope(OK, "", videoData.get("animeLabels"));
            case "/anime/1.0/categorySearch":
                return envelope(OK, "", animeSearch(params));
            case "/fusion/3.0/v1/animation/album/detail": {
                // a video album (stubs/data/video.json) as the video screens read it (VideoDetailBean):
                // its episode count, the latest episode's order and the album's first and last episodes
                JsonObject album = findVideoAlbum(params.get("albumId"));
                if (album == null) {
                    return envelope(NOT_FOUND, "no video album " + params.get("albumId"), null);
                }
                JsonObject detail = album.deepCopy();
                JsonArray episodes = detail.getAsJsonArray("episodes");
                detail.remove("episodes");
                detail.addProperty("total", episodes.size());
                detail.addProperty("total_episode", episodes.size());
                detail.addProperty("last_order", episodes.size() == 0 ? 0 : episodes.get(episodes.size() - 1).getAsJsonObject().get("order").getAsInt());
                if (episodes.size() > 0) {
                    detail.add("first_episode", onlineEpisode(episodes.get(0).getAsJsonObject()));
                    detail.add("last_episode", onlineEpisode(episodes.get(episodes.size() - 1).getAsJsonObject()));
                }
                return envelope(OK, "", detail);
            }
            case "/control/content_config": { // a business's cloud switches (video.json's contentConfig; danmu: the danmaku layer's)
                JsonObject configs = videoData == null ? null : videoData.getAsJsonObject("contentConfig");
                String business = String.valueOf(params.get("business"));
                if (configs == null || !configs.has(business)) {
                    return envelope(NOT_FOUND, "no content config for " + business, null);
                }
                return envelope(OK, "", configs.get(business));
            }
            case "/fusion/3.0/v1/animation/album/catalog": {
                // page pageNo (from 1) of pageSize of the album's episodes, in order: {content, isEnd}
                JsonObject album = findVideoAlbum(params.get("albumId"));
                if (album == null) {
                    return envelope(NOT_FOUND, "no video album " + params.get("albumId"), null);
                }
                JsonArray episodes = album.getAsJsonArray("episodes");
                int pageNo = Math.max(1, parseInt(params.get("pageNo"), 1));
                int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
                JsonArray content = new JsonArray();
                for (int i = (pageNo - 1) * pageSize; i < Math.min(episodes.size(), pageNo * pageSize); i++) {
                    content.add(onlineEpisode(episodes.get(i).getAsJsonObject()));
                }
                JsonObject page = new JsonObject();
                page.add("content", content);
                page.addProperty("isEnd", pageNo * pageSize >= episodes.size());
                return envelope(OK, "", page);
            }
            case "/v1/comic/detail/benefit_price": {
                JsonObject comic = findComic(params.get("comicId"));
                if (comic == null) {
                    return envelope(NOT_FOUND, "no comic " + params.get("comicId"), null);
                }
                return envelope(OK, "", benefitPrice(comic));
            }
            case "/v1/recommend/comic": {
                JsonObject comic = findComic(params.get("comicId"));
                if (comic == null) {
                    return envelope(NOT_FOUND, "no comic " + params.get("comicId"), null);
                }
                return envelope(OK, "", relatedComics(comic, params));
            }
            case "/v1/comic/danmaku/list": {
                String episodeId = params.get("episodeId");
                if (episodeId == null) {
                    return envelope(BAD_REQUEST, "episodeId missing", null);
                }
                JsonArray list = new JsonArray();
                for (JsonElement item : danmaku) {
                    if (episodeId.equals(item.getAsJsonObject().get("episodeId").getAsString())) {
                        list.add(item);
                    }
                }
                return envelope(OK, "", page(list, params));
            }
            case "/v1/comic/danmaku/listByPage": { // the chapter comments' danmaku tab: that page as rows
                String episodeId = params.get("episodeId");
                if (episodeId == null) {
                    return envelope(BAD_REQUEST, "episodeId missing", null);
                }
                int size = Math.max(1, parseInt(params.get("size"), PAGE_SIZE));
                int skip = (Math.max(1, parseInt(params.get("page"), 1)) - 1) * size;
                JsonArray rows = new JsonArray();
                for (int i = 0; i < danmaku.size() && rows.size() < size; i++) {
                    JsonObject item = danmaku.get(i).getAsJsonObject();
                    if (!episodeId.equals(text(item, "episodeId")) || skip-- > 0) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("id", episodeId + "-" + i);
                    row.addProperty("content", text(item, "content"));
                    row.addProperty("comicId", params.get("comicId"));
                    row.addProperty("episodeId", episodeId);
                    JsonObject author = new JsonObject();
                    author.addProperty("uid", text(item, "userId"));
                    author.addProperty("nickname", text(item, "userId"));
                    row.add("authorProfile", author);
                    rows.add(row);
                }
                return envelope(OK, "", rows);
            }
            case "/v1/comic/danmaku/add": {
                String content = params.get("content");
                if (content == null || content.trim().isEmpty() || params.get("episodeId") == null) {
                    return envelope(BAD_REQUEST, "content and episodeId are needed", null);
                }
                JsonObject item = new JsonObject();
                item.addProperty("episodeId", params.get("episodeId"));
                item.addProperty("userId", userId);
                item.addProperty("content", content.trim());
                item.addProperty("page", parseInt(params.get("page"), 1));
                danmaku.add(item);
                return envelope(OK, "", item);
            }
            case "/v1/billboard/index/query":
                return billboard(params.get("type"), params);
            case "/v1/comic/recommend/schedule":
                return envelope(OK, "", schedule(params));
            case "/v1/home/card/content": // the home's recommended tab (cardId, cardType): the same list
            case "/v1/comic/recommend/home2":
                return envelope(OK, "", personalRecommend(userId, params));
            case "/v1/billboard/index/label":
                return envelope(OK, "", data.has("billboardTabs") ? data.getAsJsonArray("billboardTabs").deepCopy() : new JsonArray());
            case "/card/totalConfig":
                return homeOperation(params.get("scenarioId"));
            case "/card/operation/contents":
                return homeCards(params.get("cardId"));
            case "/v1/troc/card/extra":
                return envelope(OK, "", homeFeed(params, null));
            case "/v1/troc/card/recommend2":
                return envelope(OK, "", homeFeed(params, userBooks(bookmarks, userId).keySet()));
            case "/v1/app/config":
                return envelope(OK, "", appConfig(params.get("appVer")));
            case "/v1/home/card/config": // the home's card tabs for the reader's style (gender 1 male, 2 female)
                return envelope(OK, "", homeCardConfig(params.get("gender")));
            case "/common/getprop": { // a named setting of the app (key), as the JSON text the callers parse
                JsonObject props = data.getAsJsonObject("props");
                String key = params.get("key");
                if (key == null || !props.has(key)) {
                    return envelope(NOT_FOUND, "no property " + key, null);
                }
                JsonObject prop = new JsonObject();
                prop.addProperty("key", key);
                prop.addProperty("value", gson.toJson(props.get(key)));
                return envelope(OK, "", prop);
            }
            case "/common/init": // the device's features: ptDevice 1 for a model that plays no page transitions
                return deviceFeatures(params.get("params"));
            case "/web/v1/app/ad/scene": // the ad campaign that brought this install (its channel), if any
                return envelope(OK, "", adScene(params.get("appChannel")));
            case "/push/channel-neg-mobile/api/v1/channel/pushApp": // the push SDK's channel negotiation
                return envelope(OK, "", pushChannel(params.get("pushType")));
            case "/hotfix/common": // the app's hot-fix patches (Tinker) for its version
                return hotfixPatches(params.get("app_v"));
            case "/fusion/3.0/hotfix/common": // the router's cloud schemes (DynamicSchemeFetcher): patch info
                return routerPatches(params.get("type"));
            case "/fusion/3.0/hotfix/router/schemes.json": // the patch itself: content.json's routerSchemes
                return data.getAsJsonObject("routerSchemes");
            case "/v1/page/type":
                return envelope(OK, "", pageTypes(params.get("types")));
            case "/v1/comic/classify/label":
                return envelope(OK, "", data.has("classifyLabels") ? data.getAsJsonObject("classifyLabels").deepCopy() : new JsonObject());
            case "/v1/comic/classify/filter":
                return envelope(OK, "", classifyFilter(params));
            case "/views/1.0/authorComic":
                return authorComics(params);
            case "/books/author/v1.1.0":
                return authorBooks(params);
            case "/book/detail":
            case "/lightning/book/catalog/v1.4.0": {
                JsonObject book = findBook(params.get("bookId"));
                if (book == null) {
                    return envelope(NOT_FOUND, "no book " + params.get("bookId"), null);
                }
                return envelope(OK, "", path.equals("/book/detail") ? bookDetail(book) : bookCatalog(book, params.get("bookId")));
            }
            case "/v1/comic/recommend/related": {
                JsonObject comic = findComic(params.get("comicId"));
                if (comic != null) {
                    return envelope(OK, "", relatedComics(comic, params));
                }
                JsonObject book = findBook(params.get("id"));
                if (book == null) {
                    return envelope(NOT_FOUND, "no book " + params.get("id"), null);
                }
                return envelope(OK, "", relatedBooks(book, parseInt(params.get("size"), 10)));
            }
            case "/category/label/v1":
                return envelope(OK, "", data.getAsJsonObject("bookLabels").deepCopy());
            case "/books/flit/v1.1.0":
                return envelope(OK, "", bookFilter(params));
            case "/views/resource/getRes":
                return envelope(OK, "", resources(params.get("resType")));
            case "/v1/search/do":
                return envelope(OK, "", search(params));
            case "/v1/search/suggest":
                return envelope(OK, "", searchSuggest(params.get("key")));
            case "/v1/search/keyword/default":
                return envelope(OK, "", hotWords(parseInt(params.get("size"), 10)));
            case "/views/2.0/classify/label":
                return envelope(OK, "", data.has("classifyLabels") ? data.getAsJsonObject("classifyLabels").deepCopy() : new JsonObject());
            case "/views/1.0/classify/detail":
                return envelope(OK, "", classifyDetail(params));
            case "/feed/v1/comment/list": {
                String feedId = params.get("feedId");
                if (feedId == null) {
                    return envelope(BAD_REQUEST, "feedId missing", null);
                }
                return envelope(OK, "", commentPage(feedId, params));
            }
            case "/feed/v1/comment/replies": {
                String feedId = params.get("feedId");
                String commentId = params.get("commentId");
                if (feedId == null || feedId.isEmpty() || commentId == null || commentId.isEmpty()) {
                    return envelope(BAD_REQUEST, "feedId and commentId are needed", null);
                }
                return envelope(OK, "", replyPage(feedId, commentId, params));
            }
            case "/feed/v1/comment/publish": {
                String feedId = params.get("feedId");
                String content = params.get("content");
                if (feedId == null || feedId.isEmpty() || content == null || content.trim().isEmpty()) {
                    return envelope(BAD_REQUEST, "feedId and content are needed", null);
                }
                JsonObject comment = new JsonObject();
                String id = String.valueOf(nextCommentId++);
                comment.addProperty("id", id);
                comment.addProperty("feedId", Long.parseLong(feedId));
                comment.addProperty("uid", userId);
                comment.addProperty("entityId", params.containsKey("entityId") && !params.get("entityId").isEmpty() ? params.get("entityId") : feedId);
                comment.addProperty("toUid", parseInt(params.get("toUid"), 0));
                comment.addProperty("content", content.trim());
                comment.addProperty("ctime", System.currentTimeMillis());
                feedComments.add(comment);
                JsonObject sent = new JsonObject();
                sent.addProperty("commentId", id);
                sent.addProperty("feedId", feedId);
                return envelope(OK, "", sent);
            }
            case "/v1/comic/comment/report":
                return report("comic_comment", params.get("commentId"), params.get("reason"), params.get("otherReason"), userId);
            case "/feed/v1/comment/report":
                return report("feed_comment", params.get("commentId"), params.get("reason"), params.get("reportDescription"),
                        params.containsKey("uid") && !params.get("uid").isEmpty() ? params.get("uid") : userId);
            case "/feed/v1/feeds/report": {
                JsonObject posted;
                try {
                    posted = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    return envelope(BAD_REQUEST, "report body is not JSON", null);
                }
                return report("feed", text(posted, "feedId"), text(posted, "reason"), text(posted, "reportDescription"),
                        text(posted, "uid") == null || text(posted, "uid").isEmpty() ? userId : text(posted, "uid"));
            }
            case "/feed/3.0/pictures": {
                JsonArray pictures = feedPictures(params.get("feedId"));
                if (pictures == null) {
                    return envelope(NOT_FOUND, "no such feed", null);
                }
                return envelope(OK, "", pictures);
            }
            case "/feed/1.0/album/queryFeedByAlbum": {
                JsonObject album = findAlbum(params.get("albumId"));
                if (album == null) {
                    return envelope("E00027", "no such album", null);
                }
                return envelope(OK, "", albumFeedPage(album, params));
            }
            case "/feed/1.0/album/create": {
                // a signed-in user's new album (title, brief), kept as theirs: the album lists show it
                String owner = params.get("userId");
                if ("0".equals(caller(params)) || owner == null || owner.isEmpty()) {
                    return envelope("E00001", "sign in first", null);
                }
                JsonObject album = new JsonObject();
                int id = 0;
                for (JsonElement held : data.getAsJsonArray("albums")) {
                    id = Math.max(id, parseInt(text(held.getAsJsonObject(), "id"), 0) + 1);
                }
                album.addProperty("id", String.valueOf(id));
                album.addProperty("uid", owner);
                album.addProperty("title", params.get("title"));
                album.addProperty("brief", params.get("brief"));
                album.addProperty("feedCount", 0);
                data.getAsJsonArray("albums").add(album);
                JsonObject created = new JsonObject();
                created.add("album", album);
                return envelope(OK, "", created);
            }
            case "/feed/1.0/album/listBypage": {
                String owner = params.get("targetUid");
                if (owner == null || owner.isEmpty()) {
                    return envelope(BAD_REQUEST, "targetUid missing", null);
                }
                return envelope(OK, "", albumPage(owner, params));
            }
            case "/v1/comic/comment/list": {
                String comicId = params.get("comicId");
                if (comicId == null || comicId.isEmpty()) {
                    return envelope(BAD_REQUEST, "comicId missing", null);
                }
                return envelope(OK, "", chapterComments(comicId, params));
            }
            case "/v1/comic/comment/reply/list": {
                String contentId = params.get("contentId");
                if (contentId == null || contentId.isEmpty()) {
                    return envelope(BAD_REQUEST, "contentId missing", null);
                }
                return envelope(OK, "", chapterReplies(contentId, params));
            }
            case "/v1/comic/comment/publish":
                return publishChapterComment(caller(params), params);
            case "/views/comment/list": {
                String parentId = params.get("parentId");
                if (parentId == null || parentId.isEmpty()) {
                    return envelope(BAD_REQUEST, "parentId missing", null);
                }
                return envelope(OK, "", comicCommentPage(parentId, params));
            }
            case "/views/comment/awesomeList": {
                String parentId = params.get("parentId");
                if (parentId == null || parentId.isEmpty()) {
                    return envelope(BAD_REQUEST, "parentId missing", null);
                }
                return envelope(OK, "", awesomeComments(parentId));
            }
            case "/feed/v1/topic/list":
            case "/feed/2.0/topics":
                return envelope(OK, "", topicPage(caller(params), params));
            case "/feed/v1/topic/detail": {
                JsonObject topic = findTopic(params.get("topicId"));
                if (topic == null) {
                    return envelope(BAD_REQUEST, "no such topic", null);
                }
                return envelope(OK, "", topicAsSeen(topic, caller(params)));
            }
            case "/feed/v1/topic/follow":
                return followTopic(caller(params), params.get("topicId"), params.get("followStatus"));
            case "/v1/user/bookmark/list":
                return envelope(OK, "", page(values(userBooks(bookmarks, userId)), params).getAsJsonArray("list"));
            case "/v1/user/history/list":
                return envelope(OK, "", page(values(userBooks(histories, userId)), params).getAsJsonArray("list"));
            case "/v1/user/bookmark/multiAdd":
                return envelope(OK, "", new com.google.gson.JsonPrimitive(addAll(bookmarks, userId, body)));
            case "/v1/user/history/push":
                return envelope(OK, "", new com.google.gson.JsonPrimitive(addAll(histories, userId, body)));
            case "/v1/user/bookmark/removeByBook":
                return envelope(OK, "", new com.google.gson.JsonPrimitive(removeAll(bookmarks, userId, params.get("bookIds"))));
            case "/v1/user/history/removeByBook":
                return envelope(OK, "", new com.google.gson.JsonPrimitive(removeAll(histories, userId, params.get("bookIds"))));
            default:
                return null;
        }
    }

    /**
     * A report of a comment, reply or feed: kept (kind, id, reason codes, the user's words, user)
     * and answered with the reported id; a report without an id or a reason is refused.
     */
    private JsonObject report(String kind, String id, String reason, String words, String userId) {
        if (id == null || id.isEmpty() || reason == null || reason.isEmpty()) {
            return envelope(BAD_REQUEST, "an id and a reason are needed", null);
        }
        JsonObject report = new JsonObject();
        report.addProperty("kind", kind);
        report.addProperty("id", id);
        report.addProperty("reason", reason);
        report.addProperty("words", words == null ? "" : words);
        report.addProperty("userId", userId);
        reports.add(report);
        JsonObject sent = new JsonObject();
        sent.addProperty("feed".equals(kind) ? "feedId" : "commentId", id);
        return envelope(OK, "", sent);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The reports received so far, oldest first. */
    public synchronized JsonArray reports() {
        return reports.deepCopy();
    }

    /** A comic of the data file as the list screens read it (ComicBean's field names). */
    private static JsonObject listComic(JsonObject comic) {
        JsonObject item = new JsonObject();
        item.addProperty("id", text(comic, "comicId"));
        item.addProperty("title", text(comic, "title"));
        item.addProperty("author_name", text(comic, "authorName"));
        item.addProperty("description", text(comic, "brief"));
        item.addProperty("image_url", text(comic, "cover"));
        item.addProperty("comic_tags", String.join(",", tags(comic)));
        item.addProperty("serialize_status", comic.has("serializeStatus") ? comic.get("serializeStatus").getAsInt() : 2);
        item.addProperty("hot", hot(comic));
        item.addProperty("favorites", hot(comic));
        JsonObject last = latestEpisode(comic);
        if (last != null) {
            item.addProperty("newest_item_number", last.get("episodeOrder").getAsInt());
            item.addProperty("last_chapter_order", last.get("episodeOrder").getAsInt());
            item.addProperty("last_chapter_id", text(last, "episodeId"));
            item.addProperty("last_chapter_title", text(last, "episodeTitle"));
        }
        return item;
    }

    /** A comic's latest episode: the one of the highest order (none without episodes). */
    private static JsonObject latestEpisode(JsonObject comic) {
        JsonObject last = null;
        for (JsonElement episode : comic.getAsJsonArray("episodes")) {
            if (last == null || episode.getAsJsonObject().get("episodeOrder").getAsInt() > last.get("episodeOrder").getAsInt()) {
                last = episode.getAsJsonObject();
            }
        }
        return last;
    }

    private static List<String> tags(JsonObject comic) {
        List<String> tags = new ArrayList<>();
        if (comic.has("tags")) {
            for (JsonElement tag : comic.getAsJsonArray("tags")) {
                tags.add(tag.getAsString());
            }
        }
        return tags;
    }

    private static long hot(JsonObject comic) {
        return comic.has("hot") ? comic.get("hot").getAsLong() : 0;
    }

    /** The reader group a request asks for: gender 2 is the female group, else 1; a comic's 0 is for all. */
    private static boolean forGender(JsonObject comic, Map<String, String> params) {
        int gender = parseInt(params.get("gender"), 0);
        int comicGender = comic.has("gender") ? comic.get("gender").getAsInt() : 0;
        return gender == 0 || comicGender == 0 || comicGender == gender;
    }

    /**
     * The update schedule of one day ("day", an English weekday name in any case): the comics that
     * update that day for the asked reader group, hottest first, page "pageNum" (from 1) of
     * "pageSize"; with the day's recommended comics and the place (pos, from 1) each goes in.
     */
    private JsonObject schedule(Map<String, String> params) {
        String day = params.get("day") == null ? "" : params.get("day").toUpperCase();
        List<JsonObject> updating = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            JsonObject comic = element.getAsJsonObject();
            boolean updates = false;
            if (comic.has("updateDays")) {
                for (JsonElement updateDay : comic.getAsJsonArray("updateDays")) {
                    updates |= day.equals(updateDay.getAsString().toUpperCase());
                }
            }
            if (updates && forGender(comic, params)) {
                updating.add(comic);
            }
        }
        updating.sort((a, b) -> Long.compare(hot(b), hot(a)));
        int pageNum = Math.max(1, parseInt(params.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray comics = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < updating.size() && i < pageNum * pageSize; i++) {
            comics.add(listComic(updating.get(i)));
        }
        JsonArray recommend = new JsonArray();
        if (data.has("scheduleRecommend")) {
            for (JsonElement element : data.getAsJsonArray("scheduleRecommend")) {
                JsonObject pick = element.getAsJsonObject();
                JsonObject comic = findComic(text(pick, "comicId"));
                if (comic != null && day.equals(text(pick, "day").toUpperCase()) && forGender(comic, params)) {
                    JsonObject item = new JsonObject();
                    item.add("comic", listComic(comic));
                    item.addProperty("pos", pick.get("pos").getAsInt());
                    recommend.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("comics", comics);
        answer.add("recommend", recommend);
        answer.addProperty("result_num", comics.size());
        answer.addProperty("total_num", updating.size());
        return answer;
    }

    /**
     * Personal recommendations for the user: the comics not on their bookmark shelf, those sharing
     * the most tags with the shelf first, then the hottest; page "pageNo" (from 1) of "pageSize".
     */
    private JsonObject personalRecommend(String userId, Map<String, String> params) {
        LinkedHashMap<String, JsonObject> shelf = userBooks(bookmarks, userId);
        List<String> shelfTags = new ArrayList<>();
        for (String comicId : shelf.keySet()) {
            JsonObject comic = findComic(comicId);
            if (comic != null) {
                shelfTags.addAll(tags(comic));
            }
        }
        List<JsonObject> candidates = new ArrayList<>();
        Map<JsonObject, Integer> shared = new HashMap<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            JsonObject comic = element.getAsJsonObject();
            if (shelf.containsKey(text(comic, "comicId"))) {
                continue;
            }
            int count = 0;
            for (String tag : tags(comic)) {
                count += shelfTags.contains(tag) ? 1 : 0;
            }
            shared.put(comic, count);
            candidates.add(comic);
        }
        candidates.sort((a, b) -> shared.get(a).equals(shared.get(b)) ? Long.compare(hot(b), hot(a)) : shared.get(b) - shared.get(a));
        int pageNo = Math.max(1, parseInt(params.get("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray comics = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < candidates.size() && i < pageNo * pageSize; i++) {
            comics.add(listComic(candidates.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("comics", comics);
        answer.addProperty("total_num", candidates.size());
        return answer;
    }

    /**
     * One rank list (the tab of id "type"; see billboardTabs, each with the comic field it ranks
     * by and whether only finished works count), page "pageNo" (from 1) of 20: {name, total,
     * comics} with each comic's rank and its rank of the week before (0: not ranked then).
     */
    private JsonObject billboard(String type, Map<String, String> params) {
        JsonObject tab = null;
        if (type != null && data.has("billboardTabs")) {
            for (JsonElement element : data.getAsJsonArray("billboardTabs")) {
                if (type.equals(text(element.getAsJsonObject(), "id")) && !type.isEmpty()) {
                    tab = element.getAsJsonObject();
                }
            }
        }
        if (tab == null) {
            return envelope(NOT_FOUND, "no rank list " + type, null);
        }
        final String rankBy = tab.has("rankBy") ? text(tab, "rankBy") : "hot";
        boolean finishedOnly = tab.has("finishedOnly") && tab.get("finishedOnly").getAsBoolean();
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            JsonObject comic = element.getAsJsonObject();
            int status = comic.has("serializeStatus") ? comic.get("serializeStatus").getAsInt() : 2;
            if (!finishedOnly || status == 1) {
                ranked.add(comic);
            }
        }
        ranked.sort((a, b) -> Long.compare(a.has(rankBy) ? a.get(rankBy).getAsLong() : 0, b.has(rankBy) ? b.get(rankBy).getAsLong() : 0) * -1);
        int pageNo = Math.max(1, parseInt(params.get("pageNo"), 1));
        JsonArray comics = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < ranked.size() && i < pageNo * PAGE_SIZE; i++) {
            JsonObject comic = ranked.get(i);
            JsonObject item = listComic(comic);
            item.addProperty("id", Long.parseLong(text(comic, "comicId")));
            item.addProperty("rank", i + 1);
            JsonObject lastRanks = comic.has("lastWeekRanks") ? comic.getAsJsonObject("lastWeekRanks") : new JsonObject();
            item.addProperty("oldRank", lastRanks.has(type) ? lastRanks.get(type).getAsInt() : 0);
            item.addProperty("fun_member", comic.has("funMember") && comic.get("funMember").getAsBoolean());
            comics.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("name", text(tab, "name"));
        list.addProperty("total", ranked.size());
        list.add("comics", comics);
        return envelope(OK, "", list);
    }

    /** How many users have the comic on their bookmark shelf. */
    private int comicFollowers(String comicId) {
        int count = 0;
        for (LinkedHashMap<String, JsonObject> shelf : bookmarks.values()) {
            count += shelf.containsKey(comicId) ? 1 : 0;
        }
        return count;
    }

    /** How many comments the comic's chapters have. */
    private int commentCount(String comicId) {
        int count = 0;
        if (data.has("chapterComments")) {
            for (JsonElement element : data.getAsJsonArray("chapterComments")) {
                count += comicId.equals(text(element.getAsJsonObject(), "comicId")) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * What members get on the comic ("memberBenefitType": 1 free reading, 2 a discount, with
     * "memberDiscount"); a comic without one answers no member benefit.
     */
    private static JsonObject benefitPrice(JsonObject comic) {
        JsonObject answer = new JsonObject();
        if (comic.has("memberBenefitType")) {
            JsonObject benefit = new JsonObject();
            benefit.add("monthlyMemberBenefitType", comic.get("memberBenefitType"));
            if (comic.has("memberDiscount")) {
                benefit.add("monthlyMemberDiscount", comic.get("memberDiscount"));
            }
            answer.addProperty("benefitType", 1);
            answer.add("montlyMemberBenefit", benefit);
        }
        return answer;
    }

    /**
     * The comics related to one: the others sharing at least one of its tags, those sharing the
     * most first, then the hottest, at most "size" of them, as the related rows read them.
     */
    private JsonArray relatedComics(JsonObject comic, Map<String, String> params) {
        List<String> own = tags(comic);
        List<JsonObject> related = new ArrayList<>();
        Map<JsonObject, Integer> shared = new HashMap<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            JsonObject other = element.getAsJsonObject();
            if (text(other, "comicId").equals(text(comic, "comicId"))) {
                continue;
            }
            int count = 0;
            for (String tag : tags(other)) {
                count += own.contains(tag) ? 1 : 0;
            }
            if (count > 0) {
                shared.put(other, count);
                related.add(other);
            }
        }
        related.sort((a, b) -> shared.get(a).equals(shared.get(b)) ? Long.compare(hot(b), hot(a)) : shared.get(b) - shared.get(a));
        int size = Math.max(1, parseInt(params.get("size"), 10));
        JsonArray answer = new JsonArray();
        for (int i = 0; i < related.size() && i < size; i++) {
            JsonObject other = related.get(i);
            JsonArray episodes = other.getAsJsonArray("episodes");
            JsonObject item = new JsonObject();
            item.add("id", other.get("comicId"));
            item.add("title", other.get("title"));
            item.add("author_name", other.get("authorName"));
            item.add("image_url", other.get("cover"));
            item.addProperty("comic_tags", String.join(",", tags(other)));
            item.add("last_chapter_order", episodes.get(episodes.size() - 1).getAsJsonObject().get("episodeOrder"));
            answer.add(item);
        }
        return answer;
    }

    private JsonObject findComic(String comicId) {
        if (comicId == null) {
            return null;
        }
        for (JsonElement comic : data.getAsJsonArray("comics")) {
            if (comicId.equals(comic.getAsJsonObject().get("comicId").getAsString())) {
                return comic.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The user's point tasks as the task center reads them (UserPointTask): the data file's score,
     * daily tasks and continuous sign-in task, each with what the user has done of it today
     * (complete_num, process_total_count; the sign-in's consecutive_days: the days signed here, this
     * run's one day), the score and energy the done tasks earned added to the score.
     */
    JsonObject pointTasks(String userId) {
        if (!data.has("pointTasks")) {
            return envelope(NOT_FOUND, "no tasks", null);
        }
        JsonObject tasks = data.getAsJsonObject("pointTasks").deepCopy();
        Map<String, Integer> done = tasksDone.containsKey(userId) ? tasksDone.get(userId) : new HashMap<>();
        JsonObject score = tasks.getAsJsonObject("score_info");
        for (JsonElement element : taskList(tasks)) {
            JsonObject task = element.getAsJsonObject();
            int count = done.getOrDefault(task.get("task_type").getAsString(), 0);
            task.addProperty("complete_num", count);
            task.addProperty("process_total_count", count);
            if (tasks.has("continuous_task") && tasks.getAsJsonArray("continuous_task").contains(task)) {
                task.addProperty("consecutive_days", count);
            }
            score.addProperty("score", score.get("score").getAsInt() + count * task.get("every_reward_score").getAsInt());
            score.addProperty("fuli", score.get("fuli").getAsLong() + count * task.get("every_reward_fuli").getAsInt());
        }
        return envelope(OK, "", tasks);
    }

    /** The continuous sign-in task (continuous_task, if the data has it) and the daily tasks. */
    private static JsonArray taskList(JsonObject tasks) {
        JsonArray all = new JsonArray();
        if (tasks.has("continuous_task")) {
            all.addAll(tasks.getAsJsonArray("continuous_task"));
        }
        all.addAll(tasks.getAsJsonArray("daily_task"));
        return all;
    }

    /**
     * A growth event of a task ("evt", the task type "typeId"): counted for the user when the task
     * is one of the daily tasks or the sign-in and not yet done up to its daily limit. The task center takes
     * "A00001" as a counted event; a task done up to its limit or unknown is refused.
     */
    private JsonObject growTask(String userId, String evt, String typeId) {
        if (evt == null || evt.isEmpty() || typeId == null || !data.has("pointTasks")) {
            return envelope(BAD_REQUEST, "an event and a task type are needed", null);
        }
        for (JsonElement element : taskList(data.getAsJsonObject("pointTasks"))) {
            JsonObject task = element.getAsJsonObject();
            if (!typeId.equals(task.get("task_type").getAsString())) {
                continue;
            }
            Map<String, Integer> done = tasksDone.computeIfAbsent(userId, k -> new HashMap<>());
            int count = done.getOrDefault(typeId, 0);
            if (count >= task.get("limit_total").getAsInt()) {
                return envelope("E00001", "done today", null);
            }
            done.put(typeId, count + 1);
            JsonObject reward = new JsonObject();
            reward.add("score", task.get("every_reward_score"));
            reward.add("fuli", task.get("every_reward_fuli"));
            return envelope(GROW_COUNTED, "", reward);
        }
        return envelope(NOT_FOUND, "no task " + typeId, null);
    }

    /**
     * A comic's preview as the preview page reads it (PreviewDataBean): the comic's base facts, the
     * asked episode ("episodeId"; none or one the comic lacks: null, none given: the first), the
     * latest episode, the episode's pages in order. An episode with a price is to be bought
     * (authStatus 3; showSize: its "freePages", the pages the preview may show), others are free
     * (authStatus 1, showSize all of them).
     */
    private static JsonObject preview(JsonObject comic, String episodeId) {
        JsonArray episodes = comic.getAsJsonArray("episodes");
        int index = 0;
        if (episodeId != null && !episodeId.isEmpty()) {
            index = -1;
            for (int i = 0; i < episodes.size(); i++) {
                if (episodeId.equals(text(episodes.get(i).getAsJsonObject(), "episodeId"))) {
                    index = i;
                }
            }
            if (index < 0) {
                return null;
            }
        }
        JsonObject base = new JsonObject();
        base.add("comicId", comic.get("comicId"));
        base.add("title", comic.get("title"));
        base.add("authorsName", comic.get("authorName"));
        base.add("brief", comic.get("brief"));
        base.add("pic", comic.get("cover"));
        base.addProperty("comicTag", String.join(",", strings(comic.getAsJsonArray("tags"))));
        base.addProperty("serializeStatus", comic.has("serializeStatus") ? comic.get("serializeStatus").getAsInt() : 2);
        base.addProperty("episodeCount", episodes.size());
        base.add("lastUpdateTime", comic.get("publishTime"));
        JsonObject episode = previewEpisode(comic, episodes.get(index).getAsJsonObject(), index);
        JsonArray pages = new JsonArray();
        JsonArray pictures = episodes.get(index).getAsJsonObject().getAsJsonArray("pictures");
        for (int i = 0; i < pictures.size(); i++) {
            JsonObject page = new JsonObject();
            page.addProperty("uuid", text(episode, "episodeId") + "-" + (i + 1));
            page.add("imageUrl", pictures.get(i));
            page.addProperty("pageOrder", i + 1);
            page.addProperty("width", 800);
            page.addProperty("height", 1200);
            pages.add(page);
        }
        JsonObject preview = new JsonObject();
        preview.add("comic", base);
        preview.add("episode", episode);
        preview.add("lastEpisode", previewEpisode(comic, episodes.get(episodes.size() - 1).getAsJsonObject(), episodes.size() - 1));
        preview.add("pictureList", pages);
        boolean locked = episodes.get(index).getAsJsonObject().has("price");
        preview.addProperty("authStatus", locked ? 3 : 1);
        preview.addProperty("showSize", locked ? parseInt(text(episodes.get(index).getAsJsonObject(), "freePages"), 0) : pictures.size());
        return preview;
    }

    private static JsonObject previewEpisode(JsonObject comic, JsonObject source, int index) {
        JsonObject episode = new JsonObject();
        episode.add("comicId", comic.get("comicId"));
        episode.add("episodeId", source.get("episodeId"));
        episode.add("episodeOrder", source.get("episodeOrder"));
        episode.add("episodeTitle", source.get("episodeTitle"));
        episode.addProperty("episodeIndex", index);
        episode.addProperty("pageCount", source.getAsJsonArray("pictures").size());
        episode.addProperty("free", !source.has("price"));
        return episode;
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                out.add(element.getAsString());
            }
        }
        return out;
    }

    /**
     * The catalog as the app reads it (allCatalog with the comic's fields and its episodes): one
     * page, each episode with its place in the comic ("episodeIndex", counted from 1). The page is
     * anchored on the episode "episodeId" names (the last one the app holds, or the one the reader
     * opens at), else on the place "episodeIndex" names (0, or cursor "0": before the first; the
     * count: the last one), and holds the anchor itself (the callers drop it as the repeat of their
     * last one) and up to "size" episodes beyond it: order "2" onwards, "1" backwards (newest first).
     * Each episode's "episodeAuthStatus": 3 (to be bought) for one with a price that the user has
     * not bought (see order), else 1 (free or bought).
     */
    private JsonObject catalog(JsonObject comic, Map<String, String> params, String userId) {
        JsonArray episodes = comic.getAsJsonArray("episodes");
        int anchor = parseInt(params.get("episodeIndex"), 0);
        String cursor = params.get("episodeId");
        for (int i = 0; cursor != null && i < episodes.size(); i++) {
            if (cursor.equals(episodes.get(i).getAsJsonObject().get("episodeId").getAsString())) {
                anchor = i + 1;
            }
        }
        int size = Math.max(1, parseInt(params.get("size"), episodes.size()));
        List<Integer> indexes = new ArrayList<>();
        if ("1".equals(params.get("order"))) {
            for (int place = Math.min(anchor, episodes.size()); place >= 1 && place >= anchor - size; place--) {
                indexes.add(place - 1);
            }
        } else {
            for (int place = Math.max(anchor, 1); place <= episodes.size() && place <= anchor + size; place++) {
                indexes.add(place - 1);
            }
        }
        JsonArray list = new JsonArray();
        for (int i : indexes) {
            JsonObject source = episodes.get(i).getAsJsonObject();
            JsonObject episode = new JsonObject();
            episode.add("episodeId", source.get("episodeId"));
            episode.add("episodeOrder", source.get("episodeOrder"));
            episode.add("episodeTitle", source.get("episodeTitle"));
            episode.addProperty("episodeIndex", i + 1);
            episode.addProperty("episodePageCount", source.getAsJsonArray("pictures").size());
            episode.addProperty("episodeAuthStatus", source.has("price") && !bought.contains(userId + "/" + text(source, "episodeId")) ? 3 : 1);
            episode.add("lastUpdateTime", comic.get("publishTime"));
            list.add(episode);
        }
        JsonObject all = new JsonObject();
        all.add("comicId", comic.get("comicId"));
        all.add("comicTitle", comic.get("title"));
        all.add("comicAuthorsName", comic.get("authorName"));
        all.addProperty("comicEpisodeCount", episodes.size());
        all.addProperty("comicSerializeStatus", comic.has("serializeStatus") ? comic.get("serializeStatus").getAsInt() : 2);
        all.add("comicEpisodes", list);
        JsonObject catalog = new JsonObject();
        catalog.add("allCatalog", all);
        return catalog;
    }

    /** Gives a user comic coins (a test's own call; the app's recharge is never paid here). */
    public synchronized void giveCoins(String userId, int coins) {
        this.coins.merge(userId, coins, Integer::sum);
    }

    private JsonObject pricedEpisode(String comicId, String episodeId) {
        JsonObject comic = findComic(comicId);
        for (int i = 0; comic != null && i < comic.getAsJsonArray("episodes").size(); i++) {
            JsonObject episode = comic.getAsJsonArray("episodes").get(i).getAsJsonObject();
            if (text(episode, "episodeId").equals(episodeId)) {
                return episode;
            }
        }
        return null;
    }

    /**
     * An episode's price strategy for a signed-in user (v1/order/strategy), its fields as the
     * reader's ReaderPayStrategy reads them: account[0].remain the coins it compares the price
     * with, pay_strategy[0] original_price times discount (1: none) the price it shows,
     * monthly_member_discount the balance it shows. The coins are the user's (0 unless a test gave
     * some); no coupons, no member discount.
     */
    private JsonObject orderStrategy(String userId, String comicId, String episodeId) {
        JsonObject episode = pricedEpisode(comicId, episodeId);
        if ("0".equals(userId)) {
            return envelope(BAD_REQUEST, "sign in first", null);
        }
        if (episode == null || !episode.has("price")) {
            return envelope(NOT_FOUND, "no episode for sale " + episodeId, null);
        }
        int held = coins.getOrDefault(userId, 0);
        JsonObject account = new JsonObject();
        account.addProperty("remain", held);
        account.addProperty("type", 1);
        JsonObject strategy = new JsonObject();
        strategy.add("price", episode.get("price"));
        strategy.add("original_price", episode.get("price"));
        strategy.addProperty("discount", 1);
        strategy.addProperty("count", 1);
        strategy.addProperty("order_type", 1);
        strategy.addProperty("member_discount", 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("monthly_member_discount", held);
        answer.add("account", new JsonArray());
        answer.getAsJsonArray("account").add(account);
        answer.add("pay_strategy", new JsonArray());
        answer.getAsJsonArray("pay_strategy").add(strategy);
        answer.add("couponInfo", new JsonArray());
        return envelope(OK, "", answer);
    }

    /**
     * An order of one priced episode (v1/order/submit, order/1.0/submit/designate): a signed-in
     * user whose coins cover the price pays them and has the episode (the catalog then sends it as
     * bought; the answer holds it with its pages, as ComicCatalogPayBean); fewer coins: refused,
     * "not enough coins", nothing paid.
     */
    private JsonObject order(String userId, String comicId, String episodeId) {
        JsonObject episode = pricedEpisode(comicId, episodeId);
        if ("0".equals(userId)) {
            return envelope(BAD_REQUEST, "sign in first", null);
        }
        if (episode == null || !episode.has("price") || bought.contains(userId + "/" + episodeId)) {
            return envelope(NOT_FOUND, "no episode for sale " + episodeId, null);
        }
        int price = episode.get("price").getAsInt();
        if (coins.getOrDefault(userId, 0) < price) {
            return envelope(NO_COINS, "not enough coins", null);
        }
        coins.merge(userId, -price, Integer::sum);
        bought.add(userId + "/" + episodeId);
        JsonObject paid = new JsonObject();
        paid.add("episodeId", episode.get("episodeId"));
        paid.add("episodeOrder", episode.get("episodeOrder"));
        paid.add("episodeTitle", episode.get("episodeTitle"));
        paid.addProperty("authStatus", "1");
        JsonArray pictures = episode.getAsJsonArray("pictures");
        paid.addProperty("pageCount", pictures.size());
        paid.add("episodePicture", new JsonArray());
        for (int i = 0; i < pictures.size(); i++) {
            JsonObject page = new JsonObject();
            page.addProperty("uuid", episodeId + "-" + (i + 1));
            page.add("imageUrl", pictures.get(i));
            page.addProperty("pageOrder", i + 1);
            page.addProperty("width", 800);
            page.addProperty("height", 1200);
            paid.getAsJsonArray("episodePicture").add(page);
        }
        JsonObject result = new JsonObject();
        result.addProperty("is_success", "1");
        result.addProperty("order_status", 1);
        result.addProperty("comic_id", parseInt(comicId, 0));
        result.addProperty("fee", price);
        result.add("episodes", new JsonArray());
        result.getAsJsonArray("episodes").add(paid);
        return envelope(OK, "", result);
    }

    /**
     * The operation pages (splash, pop-ups, tabs) of the asked types ("1,2,5") that run now, under
     * the gender they are set for (female/male) and their type ("1".."6"), as the app reads them.
     */
    private JsonObject pageTypes(String types) {
        JsonObject answer = new JsonObject();
        if (types == null || !data.has("pageTypes")) {
            return answer;
        }
        List<String> asked = new ArrayList<>();
        for (String type : types.split(",")) {
            asked.add(type.trim());
        }
        long now = System.currentTimeMillis();
        for (JsonElement element : data.getAsJsonArray("pageTypes")) {
            JsonObject page = element.getAsJsonObject();
            String type = page.get("type").getAsString();
            if (!asked.contains(type) || page.get("startTime").getAsLong() > now || page.get("endTime").getAsLong() < now) {
                continue;
            }
            String gender = page.get("gender").getAsInt() == 1 ? "male" : "female";
            if (!answer.has(gender)) {
                answer.add(gender, new JsonObject());
            }
            JsonObject byType = answer.getAsJsonObject(gender);
            if (!byType.has(type)) {
                byType.add(type, new JsonArray());
            }
            byType.getAsJsonArray(type).add(page);
        }
        return answer;
    }

    /**
     * A feed's comments, newest first, page "pageNum" of "pageSize" (contentList, total, isEnd), as
     * the app's comment list reads them.
     */
    private JsonObject commentPage(String feedId, Map<String, String> params) {
        JsonArray all = new JsonArray();
        for (int i = feedComments.size() - 1; i >= 0; i--) {
            JsonObject comment = feedComments.get(i).getAsJsonObject();
            if (feedId.equals(comment.get("feedId").getAsString())) {
                all.add(comment);
            }
        }
        int pageNum = Math.max(1, parseInt(params.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray list = new JsonArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("contentList", list);
        page.addProperty("total", all.size());
        page.addProperty("isEnd", from + pageSize >= all.size());
        return page;
    }

    /**
     * The replies to one comment of a feed (the comments posted with that comment as their entity),
     * newest first, page "pageNum" of "pageSize", with the comment's likes: {contentList, total,
     * isEnd, likes}.
     */
    private JsonObject replyPage(String feedId, String commentId, Map<String, String> params) {
        JsonArray all = new JsonArray();
        long likes = 0;
        for (int i = feedComments.size() - 1; i >= 0; i--) {
            JsonObject comment = feedComments.get(i).getAsJsonObject();
            if (!feedId.equals(comment.get("feedId").getAsString())) {
                continue;
            }
            if (commentId.equals(text(comment, "id"))) {
                likes = comment.has("likes") ? comment.get("likes").getAsLong() : 0;
            } else if (commentId.equals(text(comment, "entityId"))) {
                all.add(comment);
            }
        }
        int pageNum = Math.max(1, parseInt(params.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray list = new JsonArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("contentList", list);
        page.addProperty("total", all.size());
        page.addProperty("isEnd", from + pageSize >= all.size());
        page.addProperty("likes", likes);
        return page;
    }

    private static LinkedHashMap<String, JsonObject> userBooks(Map<String, LinkedHashMap<String, JsonObject>> store, String userId) {
        LinkedHashMap<String, JsonObject> books = store.get(userId);
        if (books == null) {
            books = new LinkedHashMap<>();
            store.put(userId, books);
        }
        return books;
    }

    /** Newest first: the last one added or refreshed leads. */
    private static JsonArray values(LinkedHashMap<String, JsonObject> books) {
        List<JsonObject> list = new ArrayList<>(books.values());
        JsonArray array = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            array.add(list.get(i));
        }
        return array;
    }

    /** Adds the books of a JSON array body (each with its bookId) for the user; returns how many were new. */
    private int addAll(Map<String, LinkedHashMap<String, JsonObject>> store, String userId, String body) {
        JsonElement parsed = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
        JsonArray items = parsed == null ? new JsonArray()
                : parsed.isJsonArray() ? parsed.getAsJsonArray() : asArray(parsed.getAsJsonObject());
        LinkedHashMap<String, JsonObject> books = userBooks(store, userId);
        int added = 0;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonElement bookId = item.has("bookId") ? item.get("bookId") : item.get("book_id");
            if (bookId == null || findComic(bookId.getAsString()) == null) {
                continue;
            }
            if (books.remove(bookId.getAsString()) == null) {
                added++;
            }
            books.put(bookId.getAsString(), item);
        }
        return added;
    }

    private static JsonArray asArray(JsonObject object) {
        for (String key : new String[]{"list", "data", "books"}) {
            if (object.has(key) && object.get(key).isJsonArray()) {
                return object.getAsJsonArray(key);
            }
        }
        JsonArray single = new JsonArray();
        single.add(object);
        return single;
    }

    private static int removeAll(Map<String, LinkedHashMap<String, JsonObject>> store, String userId, String bookIds) {
        if (bookIds == null) {
            return 0;
        }
        LinkedHashMap<String, JsonObject> books = userBooks(store, userId);
        int removed = 0;
        for (String bookId : bookIds.split(",")) {
            if (books.remove(bookId.trim()) != null) {
                removed++;
            }
        }
        return removed;
    }

    private JsonObject findAlbum(String albumId) {
        if (albumId == null || !data.has("albums")) {
            return null;
        }
        for (JsonElement album : data.getAsJsonArray("albums")) {
            if (albumId.equals(text(album.getAsJsonObject(), "id"))) {
                return album.getAsJsonObject();
            }
        }
        return null;
    }

    /** A post's pictures (its contents of item type 2, in order), or null for a post the data lacks. */
    private JsonArray feedPictures(String feedId) {
        if (feedId == null || !data.has("feedPictures")) {
            return null;
        }
        for (JsonElement feed : data.getAsJsonArray("feedPictures")) {
            if (feedId.equals(text(feed.getAsJsonObject(), "feedId"))) {
                JsonArray pictures = new JsonArray();
                for (JsonElement content : feed.getAsJsonObject().getAsJsonArray("contents")) {
                    if (parseInt(text(content.getAsJsonObject(), "itemType"), 0) == 2) {
                        pictures.add(content.deepCopy());
                    }
                }
                return pictures;
            }
        }
        return null;
    }

    /**
     * Page "pageNumber" (from 1) of "pageSize" of an album's posts, in the album's order, with the
     * album itself: {album, feeds, total, isEnd}.
     */
    private JsonObject albumFeedPage(JsonObject album, Map<String, String> params) {
        String albumId = text(album, "id");
        JsonArray all = new JsonArray();
        if (data.has("albumFeeds")) {
            for (JsonElement feed : data.getAsJsonArray("albumFeeds")) {
                if (albumId.equals(text(feed.getAsJsonObject(), "albumId"))) {
                    all.add(feed);
                }
            }
        }
        int pageNumber = Math.max(1, parseInt(params.get("pageNumber"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray feeds = new JsonArray();
        int from = (pageNumber - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            feeds.add(all.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.add("album", album.deepCopy());
        page.add("feeds", feeds);
        page.addProperty("total", all.size());
        page.addProperty("isEnd", from + pageSize >= all.size());
        return page;
    }

    /**
     * Page "pageNumber" (from 1) of "pageSize" of the albums that user "owner" made, in the data
     * file's order: {"albums", "isEnd", "total"}.
     */
    private JsonObject albumPage(String owner, Map<String, String> params) {
        JsonArray owned = new JsonArray();
        if (data.has("albums")) {
            for (JsonElement album : data.getAsJsonArray("albums")) {
                if (owner.equals(text(album.getAsJsonObject(), "uid"))) {
                    owned.add(album);
                }
            }
        }
        int pageNumber = Math.max(1, parseInt(params.get("pageNumber"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray albums = new JsonArray();
        int from = (pageNumber - 1) * pageSize;
        for (int i = from; i < owned.size() && i < from + pageSize; i++) {
            albums.add(owned.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.add("albums", albums);
        page.addProperty("isEnd", from + pageSize >= owned.size());
        page.addProperty("total", owned.size());
        return page;
    }

    /**
     * A comic's comments on one chapter ("episodeId"; none: on the whole comic), page after comment
     * "lastId" of "pageSize": sort "1" most liked first, otherwise newest first; the comic's
     * standout comments (50 likes or more, most liked first) under "hot": {comments, hot,
     * totalCount, hotTotalCount}.
     */
    private JsonObject chapterComments(String comicId, Map<String, String> params) {
        String episodeId = params.get("episodeId");
        List<JsonObject> all = new ArrayList<>();
        if (data.has("chapterComments")) {
            for (JsonElement element : data.getAsJsonArray("chapterComments")) {
                JsonObject comment = element.getAsJsonObject();
                boolean sameChapter = episodeId == null || episodeId.isEmpty() || "0".equals(episodeId)
                        || episodeId.equals(text(comment, "episodeId"));
                if (comicId.equals(text(comment, "comicId")) && sameChapter) {
                    all.add(comment.deepCopy());
                }
            }
        }
        if ("1".equals(params.get("sort"))) {
            all.sort((a, b) -> Long.compare(b.get("likes").getAsLong(), a.get("likes").getAsLong()));
        } else {
            all.sort((a, b) -> Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong()));
        }
        int from = 0;
        String lastId = params.get("lastId");
        for (int i = 0; lastId != null && i < all.size(); i++) {
            if (lastId.equals(text(all.get(i), "id"))) {
                from = i + 1;
            }
        }
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray comments = new JsonArray();
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            comments.add(all.get(i));
        }
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject comment : all) {
            if (comment.get("likes").getAsLong() >= 50) {
                liked.add(comment);
            }
        }
        liked.sort((a, b) -> Long.compare(b.get("likes").getAsLong(), a.get("likes").getAsLong()));
        JsonArray hot = new JsonArray();
        for (JsonObject comment : liked) {
            hot.add(comment);
        }
        JsonObject page = new JsonObject();
        page.add("comments", comments);
        page.add("hot", hot);
        page.addProperty("totalCount", all.size());
        page.addProperty("hotTotalCount", hot.size());
        return page;
    }

    /**
     * A signed-in user's comment on a comic's chapter ("comicId", "episodeId", "content"), or, with
     * "commentId", a reply to that comment: kept with the chapter's comments, so that the comment
     * and reply lists show it, newest first and after the earlier replies: {id, success, floor}.
     * A guest (no authCookie or userId) is refused.
     */
    private JsonObject publishChapterComment(String user, Map<String, String> params) {
        String comicId = params.get("comicId");
        String content = params.get("content");
        if ("0".equals(user)) {
            return envelope(BAD_REQUEST, "sign in first", null);
        }
        if (comicId == null || comicId.isEmpty() || content == null || content.trim().isEmpty()) {
            return envelope(BAD_REQUEST, "comicId and content are needed", null);
        }
        if (!data.has("chapterComments")) {
            data.add("chapterComments", new JsonArray());
        }
        JsonArray all = data.getAsJsonArray("chapterComments");
        String id = String.valueOf(nextCommentId++);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("uid", user);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("content", content.trim());
        comment.addProperty("addTime", System.currentTimeMillis() / 1000);
        comment.addProperty("likes", 0);
        comment.add("userInfo", userInfo);
        String commentId = params.get("commentId");
        int floor;
        if (commentId == null || commentId.isEmpty()) {
            comment.addProperty("comicId", comicId);
            comment.addProperty("episodeId", params.get("episodeId") == null ? "" : params.get("episodeId"));
            comment.addProperty("replyCount", 0);
            comment.add("replies", new JsonArray());
            all.add(comment);
            floor = all.size();
        } else {
            JsonObject parent = null;
            for (JsonElement element : all) {
                if (commentId.equals(text(element.getAsJsonObject(), "id"))) {
                    parent = element.getAsJsonObject();
                }
            }
            if (parent == null) {
                return envelope(NOT_FOUND, "no such comment: " + commentId, null);
            }
            if (!parent.has("replies")) {
                parent.add("replies", new JsonArray());
            }
            comment.addProperty("replyId", id);
            parent.getAsJsonArray("replies").add(comment);
            floor = parent.getAsJsonArray("replies").size();
            parent.addProperty("replyCount", floor);
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("id", Long.parseLong(id));
        sent.addProperty("success", true);
        sent.addProperty("floor", floor);
        return envelope(OK, "", sent);
    }

    /**
     * The replies to comment "contentId", oldest first, "pageSize" of them: the first page leads
     * with the comment itself, a later one with reply "lastId" (the last the app holds), so each
     * page repeats one row the app already shows, as the app expects: {comments, totalCount}.
     */
    private JsonObject chapterReplies(String contentId, Map<String, String> params) {
        JsonObject root = null;
        JsonArray replies = new JsonArray();
        if (data.has("chapterComments")) {
            for (JsonElement element : data.getAsJsonArray("chapterComments")) {
                JsonObject comment = element.getAsJsonObject();
                if (contentId.equals(text(comment, "id"))) {
                    root = comment.deepCopy();
                    root.remove("replies");
                    replies = comment.has("replies") ? comment.getAsJsonArray("replies") : new JsonArray();
                }
            }
        }
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray page = new JsonArray();
        String lastId = params.get("lastId");
        int from = 0;
        if (lastId == null || lastId.isEmpty()) {
            if (root != null) {
                page.add(root);
            }
        } else {
            from = replies.size();
            for (int i = 0; i < replies.size(); i++) {
                if (lastId.equals(text(replies.get(i).getAsJsonObject(), "replyId"))) {
                    from = i;
                }
            }
        }
        for (int i = from; i < replies.size() && page.size() < pageSize; i++) {
            page.add(replies.get(i).deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("comments", page);
        answer.addProperty("totalCount", replies.size());
        return answer;
    }

    /** A comic's (or chapter's) comments, by parent id, newest first. */
    private List<JsonObject> comicComments(String parentId) {
        List<JsonObject> all = new ArrayList<>();
        if (data.has("comicComments")) {
            for (JsonElement comment : data.getAsJsonArray("comicComments")) {
                if (parentId.equals(text(comment.getAsJsonObject(), "parentId"))) {
                    all.add(comment.getAsJsonObject().deepCopy());
                }
            }
        }
        all.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        return all;
    }

    /** Page "pageNum" (from 1) of "pageSize" of a parent's comments: {contentList, total, isEnd}. */
    private JsonObject comicCommentPage(String parentId, Map<String, String> params) {
        List<JsonObject> all = comicComments(parentId);
        int pageNum = Math.max(1, parseInt(params.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray list = new JsonArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("contentList", list);
        page.addProperty("total", all.size());
        page.addProperty("isEnd", from + pageSize >= all.size());
        return page;
    }

    /** The standout comments of a parent: those with at least 100 likes, most liked first, three at most. */
    private JsonArray awesomeComments(String parentId) {
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject comment : comicComments(parentId)) {
            if (comment.has("likes") && comment.get("likes").getAsLong() >= 100) {
                liked.add(comment);
            }
        }
        liked.sort((a, b) -> Long.compare(b.get("likes").getAsLong(), a.get("likes").getAsLong()));
        JsonArray awesome = new JsonArray();
        for (int i = 0; i < liked.size() && i < 3; i++) {
            awesome.add(liked.get(i));
        }
        return awesome;
    }

    /**
     * Who sends a community request: the signed-in user's auth cookie (the app sends it only when
     * signed in), else the userId parameter, else "0" (the guest).
     */
    private static String caller(Map<String, String> params) {
        String cookie = params.get("authCookie");
        if (cookie != null && !cookie.isEmpty()) {
            return cookie;
        }
        String userId = params.get("userId");
        return userId != null && !userId.isEmpty() ? userId : "0";
    }

    private JsonObject findTopic(String topicId) {
        if (topicId == null || !data.has("topics")) {
            return null;
        }
        for (JsonElement topic : data.getAsJsonArray("topics")) {
            if (topicId.equals(text(topic.getAsJsonObject(), "topicId"))) {
                return topic.getAsJsonObject();
            }
        }
        return null;
    }

    private int followers(String topicId) {
        int count = 0;
        for (LinkedHashMap<String, Long> follows : topicFollows.values()) {
            if (follows.containsKey(topicId)) {
                count++;
            }
        }
        return count;
    }

    /** A topic as the caller sees it: whether they follow it, and its follower count with the follows made here. */
    private JsonObject topicAsSeen(JsonObject topic, String caller) {
        JsonObject seen = topic.deepCopy();
        String topicId = text(topic, "topicId");
        LinkedHashMap<String, Long> follows = topicFollows.get(caller);
        seen.addProperty("userFollowStatus", follows != null && follows.containsKey(topicId) ? 1 : 0);
        long base = topic.has("followCount") ? topic.get("followCount").getAsLong() : 0;
        seen.addProperty("followCount", base + followers(topicId));
        return seen;
    }

    /**
     * Page "pageNo" of "pageSize" topics ({"topics", "isEnd"}): order "followTime" lists the topics
     * that user "profileId" (none: the caller) follows, last followed first; any other order lists
     * all topics by heat (followers, then posts).
     */
    private JsonObject topicPage(String caller, Map<String, String> params) {
        List<JsonObject> all = new ArrayList<>();
        if ("followTime".equals(params.get("orderType"))) {
            String profileId = params.get("profileId");
            LinkedHashMap<String, Long> follows = topicFollows.get(profileId == null || profileId.isEmpty() ? caller : profileId);
            List<String> ids = follows == null ? new ArrayList<String>() : new ArrayList<>(follows.keySet());
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject topic = findTopic(ids.get(i));
                if (topic != null) {
                    all.add(topicAsSeen(topic, caller));
                }
            }
        } else if (data.has("topics")) {
            for (JsonElement topic : data.getAsJsonArray("topics")) {
                all.add(topicAsSeen(topic.getAsJsonObject(), caller));
            }
            all.sort((a, b) -> {
                int byFollowers = Long.compare(b.get("followCount").getAsLong(), a.get("followCount").getAsLong());
                return byFollowers != 0 ? byFollowers
                        : Long.compare(b.get("onlineFeedCount").getAsLong(), a.get("onlineFeedCount").getAsLong());
            });
        }
        JsonArray array = new JsonArray();
        for (JsonObject topic : all) {
            array.add(topic);
        }
        JsonObject page = page(array, params);
        JsonObject answer = new JsonObject();
        answer.add("topics", page.get("list"));
        answer.add("isEnd", page.get("isEnd"));
        return answer;
    }

    /** Follows ("1") or unfollows ("0") a topic for a signed-in caller; answers the topic as they now see it. */
    private JsonObject followTopic(String caller, String topicId, String status) {
        if ("0".equals(caller)) {
            return envelope("E00401", "sign in to follow topics", null);
        }
        JsonObject topic = findTopic(topicId);
        if (topic == null || !("1".equals(status) || "0".equals(status))) {
            return envelope(BAD_REQUEST, "a known topicId and followStatus 1 or 0 are needed", null);
        }
        LinkedHashMap<String, Long> follows = topicFollows.get(caller);
        if (follows == null) {
            follows = new LinkedHashMap<>();
            topicFollows.put(caller, follows);
        }
        if ("1".equals(status)) {
            follows.remove(topicId);
            follows.put(topicId, ++followClock);
        } else {
            follows.remove(topicId);
        }
        return envelope(OK, "", topicAsSeen(topic, caller));
    }

    /**
     * The comics of a classify filter (ClassifyFilterBean): the category (three_category, the value
     * of a "classifyLabels" category whose title is a tag; "0" or none is every comic), the
     * serialize status (serialize_status 1 finished, 2 ongoing), the pay status (pay_status 1 free:
     * no member benefit, 2 a member benefit), by "mode" (1 hottest, 2 newest first), page pageNum
     * of pageSize; result_num counts every match.
     */
    private JsonObject classifyFilter(Map<String, String> params) {
        List<JsonObject> matches = classifyMatches(params.get("three_category"), parseInt(params.get("serialize_status"), 0),
                parseInt(params.get("pay_status"), 0), params.get("mode"));
        int pageNum = Math.max(1, parseInt(params.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray comics = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < matches.size() && i < pageNum * pageSize; i++) {
            JsonObject comic = matches.get(i);
            JsonObject item = listComic(comic);
            item.addProperty("author_name", text(comic, "authorName"));
            item.addProperty("prompt", text(comic, "brief"));
            item.addProperty("last_update_time", comic.has("publishTime") ? comic.get("publishTime").getAsLong() : 0);
            item.addProperty("fun_member", comic.has("funMember") && comic.get("funMember").getAsBoolean());
            comics.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("comics", comics);
        result.addProperty("page_num", pageNum);
        result.addProperty("result_num", matches.size());
        return result;
    }

    /**
     * The classify component's comic list (views/1.0/classify/detail, ComicListBean): the same
     * filters as classifyFilter ("-1" is every category or status), page pageNum of pageSize, the
     * total and whether it is the last page.
     */
    private JsonObject classifyDetail(Map<String, String> params) {
        List<JsonObject> matches = classifyMatches(params.get("three_category"), Math.max(0, parseInt(params.get("serialize_status"), 0)),
                Math.max(0, parseInt(params.get("pay_status"), 0)), params.get("mode"));
        int pageNum = Math.max(1, parseInt(params.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray comics = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < matches.size() && i < pageNum * pageSize; i++) {
            JsonObject comic = matches.get(i);
            JsonObject item = listComic(comic);
            item.addProperty("icon", "");
            comics.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matches.size());
        result.addProperty("isEnd", pageNum * pageSize >= matches.size());
        result.add("comics", comics);
        return result;
    }

    /**
     * The search (v1/search/do, SearchResultData): the comics whose title, author or a tag holds
     * the keyword (any case), hottest first, page "page" of "size" as comic results (business 2,
     * SearchResultBean's fields), with the total; a blank keyword finds nothing.
     */
    private JsonObject search(Map<String, String> params) {
        List<JsonObject> matches = searchMatches(params.get("keyword"), true);
        int page = Math.max(1, parseInt(params.get("page"), 1));
        int size = Math.max(1, parseInt(params.get("size"), PAGE_SIZE));
        JsonArray elements = new JsonArray();
        for (int i = (page - 1) * size; i < matches.size() && i < page * size; i++) {
            JsonObject comic = matches.get(i);
            JsonArray episodes = comic.getAsJsonArray("episodes");
            JsonObject last = episodes.get(episodes.size() - 1).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("business", 2);
            item.addProperty("bookId", parseInt(text(comic, "comicId"), 0));
            item.addProperty("title", text(comic, "title"));
            item.addProperty("authorsName", text(comic, "authorName"));
            item.addProperty("brief", text(comic, "brief"));
            item.addProperty("cover", text(comic, "cover"));
            item.addProperty("serializeStatus", comic.has("serializeStatus") ? comic.get("serializeStatus").getAsInt() : 2);
            item.addProperty("chapterCount", episodes.size());
            item.addProperty("lastChapterId", parseInt(text(last, "episodeId"), 0));
            item.add("lastChapterOrder", last.get("episodeOrder"));
            item.addProperty("tags", String.join(",", tags(comic)));
            elements.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", String.valueOf(matches.size()));
        result.add("elements", elements);
        result.addProperty("s_e", "search_" + Math.abs(String.valueOf(params.get("keyword")).hashCode()));
        return result;
    }

    /** The app's configured resources of a type (views/resource/getRes): resList, empty for a type the file does not hold. */
    private JsonObject resources(String type) {
        JsonObject result = new JsonObject();
        JsonObject all = data.has("resources") ? data.getAsJsonObject("resources") : new JsonObject();
        result.add("resList", type != null && all.has(type) ? all.getAsJsonArray(type).deepCopy() : new JsonArray());
        return result;
    }

    /** The suggestions for a typed word (v1/search/suggest): the comics whose title holds it, as name/title/authors. */
    private JsonArray searchSuggest(String key) {
        JsonArray suggestions = new JsonArray();
        for (JsonObject comic : searchMatches(key, false)) {
            JsonObject item = new JsonObject();
            item.addProperty("business", 2);
            item.addProperty("id", parseInt(text(comic, "comicId"), 0));
            item.addProperty("name", text(comic, "title"));
            item.addProperty("title", text(comic, "title"));
            item.addProperty("authors", text(comic, "authorName"));
            suggestions.add(item);
        }
        return suggestions;
    }

    /** The hot words (v1/search/keyword/default): the titles of the hottest comics, at most size. */
    private JsonArray hotWords(int size) {
        List<JsonObject> comics = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            comics.add(element.getAsJsonObject());
        }
        comics.sort((a, b) -> Long.compare(b.has("hot") ? b.get("hot").getAsLong() : 0, a.has("hot") ? a.get("hot").getAsLong() : 0));
        JsonArray words = new JsonArray();
        for (int i = 0; i < comics.size() && i < Math.max(0, size); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("qipu_id", parseInt(text(comics.get(i), "comicId"), 0));
            item.addProperty("title", text(comics.get(i), "title"));
            item.addProperty("type", "comic");
            words.add(item);
        }
        return words;
    }

    /** The comics whose title (and, if wide, author or a tag) holds the word, any case; hottest first. */
    private List<JsonObject> searchMatches(String word, boolean wide) {
        List<JsonObject> matches = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) {
            return matches;
        }
        String needle = word.trim().toLowerCase();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            JsonObject comic = element.getAsJsonObject();
            boolean hit = String.valueOf(text(comic, "title")).toLowerCase().contains(needle);
            if (!hit && wide) {
                hit = String.valueOf(text(comic, "authorName")).toLowerCase().contains(needle);
                for (String tag : tags(comic)) {
                    hit |= tag.toLowerCase().contains(needle);
                }
            }
            if (hit) {
                matches.add(comic);
            }
        }
        matches.sort((a, b) -> Long.compare(b.has("hot") ? b.get("hot").getAsLong() : 0, a.has("hot") ? a.get("hot").getAsLong() : 0));
        return matches;
    }

    /** The comics of a category (a classify label's value; "", "0" or "-1" all), status, pay status, in the mode's order. */
    private List<JsonObject> classifyMatches(String category, int serialize, int pay, String mode) {
        String tag = null;
        boolean allCategories = category == null || category.isEmpty() || "0".equals(category) || "-1".equals(category);
        if (!allCategories && data.has("classifyLabels")) {
            for (JsonElement label : data.getAsJsonObject("classifyLabels").getAsJsonArray("categorys")) {
                if (category.equals(text(label.getAsJsonObject(), "value"))) {
                    tag = text(label.getAsJsonObject(), "title");
                }
            }
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            JsonObject comic = element.getAsJsonObject();
            if (!allCategories && (tag == null || !tags(comic).contains(tag))) {
                continue;
            }
            int status = comic.has("serializeStatus") ? comic.get("serializeStatus").getAsInt() : 2;
            if (serialize != 0 && status != serialize) {
                continue;
            }
            boolean member = comic.has("memberBenefitType");
            if ((pay == 1 && member) || (pay == 2 && !member)) {
                continue;
            }
            matches.add(comic);
        }
        final String sortBy = "2".equals(mode) ? "publishTime" : "hot";
        matches.sort((a, b) -> Long.compare(b.has(sortBy) ? b.get(sortBy).getAsLong() : 0, a.has(sortBy) ? a.get(sortBy).getAsLong() : 0));
        return matches;
    }

    /**
     * A home channel tab's operation cards (the tab's id comes as cardId), in the data file's
     * order, each item filled from its comic; the page ends there when the tab has no feed below
     * its cards. A tab the data file does not name is not found.
     */
    /**
     * The home's operation layout (card/totalConfig: tabs, head items, default search word) for the
     * reader's style the request names (scenarioId: 1002, 1003 the female one), from the data's
     * homeOperations.
     */
    private JsonObject homeOperation(String scenarioId) {
        for (JsonElement element : data.getAsJsonArray("homeOperations")) {
            JsonObject operation = element.getAsJsonObject().deepCopy();
            if (text(operation, "scenarioId").equals(scenarioId)) {
                operation.remove("scenarioId");
                return envelope(OK, "", operation);
            }
        }
        return envelope(NOT_FOUND, "no operation for scenario " + scenarioId, null);
    }

    private JsonObject homeCards(String tabId) {
        JsonArray cards = new JsonArray();
        boolean feed = false;
        boolean known = false;
        if (data.has("homeCards")) {
            for (JsonElement element : data.getAsJsonArray("homeCards")) {
                JsonObject tab = element.getAsJsonObject();
                if (!text(tab, "tabId").equals(tabId)) {
                    continue;
                }
                known = true;
                feed = tab.has("feed") && tab.get("feed").getAsBoolean();
                for (JsonElement card : tab.getAsJsonArray("cards")) {
                    JsonObject c = card.getAsJsonObject();
                    List<JsonObject> comics = new ArrayList<>();
                    for (JsonElement id : c.getAsJsonArray("comics")) {
                        JsonObject comic = findComic(id.getAsString());
                        if (comic != null) {
                            comics.add(comic);
                        }
                    }
                    cards.add(homeCard(text(c, "bodyType"), c.get("cardId").getAsInt(), text(c, "title"), text(c, "subTitle"), comics));
                }
            }
        }
        if (!known) {
            return envelope(NOT_FOUND, "no home tab " + tabId, null);
        }
        JsonObject page = new JsonObject();
        page.addProperty("isEnd", !feed);
        page.add("pageBody", cards);
        return envelope(OK, "", page);
    }

    /**
     * The home feed below a tab's cards (and the recommended tab's list): the comics for the
     * reader's gender ("gender" 1 or 2; a comic of gender 0 is for all), hottest first, less those
     * left out (the user's shelf, for the recommendations), page "pageNo" of "pageSize"; four to a
     * two-by-two card, the rest one big cover each.
     */
    private JsonObject homeFeed(Map<String, String> params, java.util.Set<String> leftOut) {
        int gender = parseInt(params.get("gender"), 0);
        JsonArray matches = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            JsonObject comic = element.getAsJsonObject();
            int comicGender = comic.has("gender") ? comic.get("gender").getAsInt() : 0;
            if (gender != 0 && comicGender != 0 && comicGender != gender) {
                continue;
            }
            if (leftOut != null && leftOut.contains(text(comic, "comicId"))) {
                continue;
            }
            sorted.add(comic);
        }
        sorted.sort((a, b) -> Long.compare(hot(b), hot(a)));
        for (JsonObject comic : sorted) {
            matches.add(comic);
        }
        JsonObject paged = page(matches, params);
        List<JsonObject> comics = new ArrayList<>();
        for (JsonElement element : paged.getAsJsonArray("list")) {
            comics.add(element.getAsJsonObject());
        }
        int pageNo = Math.max(1, parseInt(params.get("pageNo"), 1));
        JsonArray cards = new JsonArray();
        int i = 0;
        for (; i + 4 <= comics.size(); i += 4) {
            cards.add(homeCard("card_10301", 9000 + pageNo, null, null, comics.subList(i, i + 4)));
        }
        for (; i < comics.size(); i++) {
            cards.add(homeCard("card_20002", 9000 + pageNo, null, null, comics.subList(i, i + 1)));
        }
        JsonObject page = new JsonObject();
        page.addProperty("isEnd", paged.get("isEnd").getAsBoolean());
        page.add("pageBody", cards);
        return page;
    }

    /** One home card (CHCardBean.PageBodyBean): a title head when titled, an item per comic. */
    private static JsonObject homeCard(String bodyType, int cardId, String title, String subTitle, List<JsonObject> comics) {
        JsonObject card = new JsonObject();
        if (title != null) {
            JsonObject headBlock = new JsonObject();
            headBlock.addProperty("title", title);
            if (subTitle != null) {
                headBlock.addProperty("subTitle", subTitle);
            }
            JsonObject headData = new JsonObject();
            headData.add("blockData", headBlock);
            JsonObject head = new JsonObject();
            head.addProperty("headType", "20101");
            head.add("headData", headData);
            card.add("cardHead", head);
        }
        JsonObject body = new JsonObject();
        body.addProperty("bodyType", bodyType);
        JsonObject info = new JsonObject();
        info.addProperty("cardId", cardId);
        info.addProperty("contentType", 2);
        body.add("bodyInfo", info);
        JsonArray items = new JsonArray();
        for (JsonObject comic : comics) {
            JsonObject block = new JsonObject();
            block.addProperty("id", text(comic, "comicId"));
            block.addProperty("title", text(comic, "title"));
            block.addProperty("brief", text(comic, "brief"));
            block.addProperty("image", text(comic, "cover"));
            block.addProperty("authorsName", text(comic, "authorName"));
            block.addProperty("popularity", hot(comic));
            block.addProperty("business", 2);
            JsonObject listed = listComic(comic);
            if (listed.has("last_chapter_id")) {
                block.addProperty("latestEpisodeId", listed.get("last_chapter_id").getAsLong());
                block.addProperty("latestEpisodeOrder", listed.get("last_chapter_order").getAsInt());
                block.addProperty("latestEpisodeTitle", listed.get("last_chapter_title").getAsString());
            }
            JsonObject param = new JsonObject();
            param.addProperty("comicId", text(comic, "comicId"));
            param.addProperty("title", text(comic, "title"));
            param.addProperty("cover", text(comic, "cover"));
            JsonObject click = new JsonObject();
            click.addProperty("eventType", "102");
            click.add("eventParam", param);
            block.add("clickEvent", click);
            JsonObject item = new JsonObject();
            item.add("blockData", block);
            items.add(item);
        }
        body.add("bodyData", items);
        card.add("cardBody", body);
        return card;
    }

    /** Page "pageNo" or "page" (from 1) of "pageSize" or "size" items, with the total and whether more follow. */
    private static JsonObject page(JsonArray all, Map<String, String> params) {
        int pageNo = Math.max(1, parseInt(params.containsKey("pageNo") ? params.get("pageNo") : params.get("page"), 1));
        int pageSize = Math.max(1, parseInt(params.containsKey("pageSize") ? params.get("pageSize") : params.get("size"), PAGE_SIZE));
        JsonArray list = new JsonArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.addProperty("isEnd", from + pageSize >= all.size());
        page.add("list", list);
        return page;
    }

    /**
     * The video albums of the anime classify filters (AnimeListBean): the area and the style (an
     * animeLabels value whose title is the album's area or one of its categories; "-1" or none is every
     * album), the serialize status (seriallize 1 finished, 2 ongoing), by sortType (2 newest, else the
     * most followed first), page pageNum; isEnd says whether it is the last page.
     */
    private JsonObject animeSearch(Map<String, String> params) {
        String area = animeLabelTitle("area", params.get("area"));
        String style = animeLabelTitle("style", params.get("style"));
        int serialize = parseInt(params.get("seriallize"), -1);
        List<JsonObject> albums = new ArrayList<>();
        for (JsonElement element : videoData == null ? new JsonArray() : videoData.getAsJsonArray("videoAlbums")) {
            JsonObject album = element.getAsJsonObject();
            int status = album.has("is_finished") && album.get("is_finished").getAsBoolean() ? 1 : 2;
            if ((area == null || area.equals(text(album, "area")))
                    && (style == null || strings(album.getAsJsonArray("category")).contains(style))
                    && (serialize <= 0 || serialize == status)) {
                albums.add(album);
            }
        }
        String sortBy = "2".equals(params.get("sortType")) ? "publishTime" : "total_follow";
        albums.sort((a, b) -> Long.compare(b.has(sortBy) ? b.get(sortBy).getAsLong() : 0, a.has(sortBy) ? a.get(sortBy).getAsLong() : 0));
        int pageNum = Math.max(1, parseInt(params.get("pageNum"), 1));
        JsonArray cards = new JsonArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < albums.size() && i < pageNum * PAGE_SIZE; i++) {
            JsonObject album = albums.get(i);
            int episodes = album.getAsJsonArray("episodes").size();
            JsonObject card = new JsonObject();
            card.addProperty("animeId", Long.parseLong(text(album, "albumId")));
            card.add("title", album.get("title"));
            card.add("image_url", album.get("image_url"));
            card.add("prompt_desc", album.get("description"));
            card.addProperty("tag", String.join(",", strings(album.getAsJsonArray("category"))));
            card.addProperty("update_title", album.has("is_finished") && album.get("is_finished").getAsBoolean()
                    ? "All " + episodes + " episodes" : "Up to episode " + episodes);
            cards.add(card);
        }
        JsonObject page = new JsonObject();
        page.addProperty("size", cards.size());
        page.addProperty("isEnd", pageNum * PAGE_SIZE >= albums.size());
        page.add("animeCards", cards);
        return page;
    }

    /** The title of an anime label's value (video.json's animeLabels), null for all ("-1" or none). */
    private String animeLabelTitle(String group, String value) {
        if (value == null || value.isEmpty() || "-1".equals(value)) {
            return null;
        }
        for (JsonElement label : videoData.getAsJsonObject("animeLabels").getAsJsonArray(group)) {
            if (value.equals(text(label.getAsJsonObject(), "value"))) {
                return text(label.getAsJsonObject(), "title");
            }
        }
        return value;
    }

    /** The video album of that id in stubs/data/video.json (beside the data file), or null. */
    private JsonObject findVideoAlbum(String albumId) {
        if (albumId == null || videoData == null || !videoData.has("videoAlbums")) {
            return null;
        }
        for (JsonElement album : videoData.getAsJsonArray("videoAlbums")) {
            if (albumId.equals(album.getAsJsonObject().get("albumId").getAsString())) {
                return album.getAsJsonObject();
            }
        }
        return null;
    }

    /** An episode as the album serves it: on line, its sequence number its order. */
    private static JsonObject onlineEpisode(JsonObject episode) {
        JsonObject copy = episode.deepCopy();
        copy.addProperty("available_status", "ONLINE");
        copy.addProperty("sequenceNum", episode.get("order").getAsInt());
        return copy;
    }

    /**
     * The comics of the given comic's author (views/1.0/authorComic), as the author works list reads
     * them (AuthorWorksBean: name, countdown, isEnd, comics as ComicDetailNBean), hottest first:
     * page count (from 1; the list sends its page number there) of pageSize. This endpoint's
     * success code is "A00001", the one its callers check.
     */
    private JsonObject authorComics(Map<String, String> params) {
        JsonObject comic = findComic(params.get("comicId"));
        if (comic == null) {
            return envelope(NOT_FOUND, "no comic " + params.get("comicId"), null);
        }
        String author = text(comic, "authorName");
        List<JsonObject> works = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comics")) {
            if (author != null && author.equals(text(element.getAsJsonObject(), "authorName"))) {
                works.add(element.getAsJsonObject());
            }
        }
        works.sort((a, b) -> Long.compare(hot(b), hot(a)));
        int pageNo = Math.max(1, parseInt(params.get("count"), 1));
        int pageSize = Math.max(1, parseInt(params.get("pageSize"), PAGE_SIZE));
        JsonArray comics = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < works.size() && i < pageNo * pageSize; i++) {
            JsonObject work = works.get(i);
            JsonObject item = new JsonObject();
            item.add("comicId", work.get("comicId"));
            item.add("title", work.get("title"));
            item.add("authorsName", work.get("authorName"));
            item.add("brief", work.get("brief"));
            item.add("pic", work.get("cover"));
            item.add("comicTags", work.get("tags"));
            item.addProperty("serializeStatus", work.has("serializeStatus") ? work.get("serializeStatus").getAsInt() : 2);
            item.addProperty("episodeCount", work.getAsJsonArray("episodes").size());
            comics.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("name", author);
        page.addProperty("countdown", 0);
        page.addProperty("isEnd", pageNo * pageSize >= works.size());
        page.add("comics", comics);
        return envelope("A00001", "", page);
    }

    /**
     * The light novels of the given book's author (books/author/v1.1.0), from the data file's
     * "books", as LBook, in the file's order: page (from 1) of size; a page past the last is empty.
     */
    private JsonObject authorBooks(Map<String, String> params) {
        JsonArray books = data.has("books") ? data.getAsJsonArray("books") : new JsonArray();
        String author = null;
        for (JsonElement book : books) {
            if (book.getAsJsonObject().get("bookId").getAsString().equals(params.get("bookId"))) {
                author = text(book.getAsJsonObject(), "author");
            }
        }
        if (author == null) {
            return envelope(NOT_FOUND, "no book " + params.get("bookId"), null);
        }
        JsonArray works = new JsonArray();
        for (JsonElement book : books) {
            if (author.equals(text(book.getAsJsonObject(), "author"))) {
                works.add(book.deepCopy());
            }
        }
        int pageNo = Math.max(1, parseInt(params.get("page"), 1));
        int pageSize = Math.max(1, parseInt(params.get("size"), PAGE_SIZE));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < works.size() && i < pageNo * pageSize; i++) {
            list.add(works.get(i));
        }
        return envelope(OK, "", list);
    }

    private JsonObject findBook(String bookId) {
        for (JsonElement book : data.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("bookId").getAsString().equals(bookId)) {
                return book.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> chapters(JsonObject book) {
        List<JsonObject> chapters = new ArrayList<>();
        for (JsonElement volume : book.getAsJsonArray("volumes")) {
            for (JsonElement chapter : volume.getAsJsonObject().getAsJsonArray("chapters")) {
                chapters.add(chapter.getAsJsonObject());
            }
        }
        return chapters;
    }

    /** A light novel's detail (book/detail, BookDetailBean): its last chapter, tags; readable, no whole-book right. */
    private static JsonObject bookDetail(JsonObject book) {
        JsonObject detail = new JsonObject();
        for (String name : new String[]{"bookId", "name", "author", "cover", "brief", "score", "serializeStatus", "wordCount"}) {
            detail.add(name, book.get(name));
        }
        detail.add("tagVos", book.get("tags").deepCopy());
        List<JsonObject> chapters = chapters(book);
        JsonObject last = new JsonObject();
        last.add("chapterId", chapters.get(chapters.size() - 1).get("chapterId"));
        last.add("chapterName", chapters.get(chapters.size() - 1).get("chapterName"));
        last.addProperty("chapterOrder", chapters.size());
        last.add("lastOnlineTime", book.get("updateTime"));
        detail.add("lastChapterInfo", last);
        detail.addProperty("availableStatus", 1);
        detail.addProperty("hasGeneralAuth", 0);
        return detail;
    }

    /**
     * A light novel's catalog (book/catalog, CatalogBean): its volumes with their chapters in order,
     * each with the address of its file on this server; no chapter is bought here (payed false),
     * and no licence is given. The member rights are the book's (memberRights, else 0).
     */
    private JsonObject bookCatalog(JsonObject book, String bookId) {
        JsonArray volumes = new JsonArray();
        int order = 0;
        for (JsonElement element : book.getAsJsonArray("volumes")) {
            JsonObject volume = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("volumeId", volume.get("volumeId"));
            item.add("volumeName", volume.get("volumeName"));
            item.addProperty("volumeOrder", String.valueOf(volumes.size() + 1));
            JsonArray chapters = new JsonArray();
            for (JsonElement c : volume.getAsJsonArray("chapters")) {
                JsonObject chapter = c.getAsJsonObject();
                JsonObject entry = new JsonObject();
                entry.add("chapterId", chapter.get("chapterId"));
                entry.add("chapterName", chapter.get("chapterName"));
                entry.addProperty("chapterOrder", ++order);
                entry.addProperty("distributeUrl", baseUrl() + "lightning/book/chapter/content?bookId=" + bookId
                        + "&chapterId=" + chapter.get("chapterId").getAsString());
                entry.add("free", chapter.get("free"));
                entry.addProperty("payed", false);
                entry.addProperty("pubStatus", 1);
                chapters.add(entry);
            }
            item.add("chapters", chapters);
            volumes.add(item);
        }
        JsonObject member = new JsonObject();
        member.addProperty("memberRights", book.has("memberRights") ? book.get("memberRights").getAsInt() : 0);
        member.addProperty("memberDiscount", 0);
        JsonObject catalog = new JsonObject();
        catalog.add("volumes", volumes);
        catalog.add("memberInfo", member);
        return catalog;
    }

    /** A chapter's file (the catalog's distributeUrl): the chapter's text when it is free, else refused. */
    private byte[] chapterFile(Map<String, String> params) {
        JsonObject book = findBook(params.get("bookId"));
        for (JsonObject chapter : book == null ? new ArrayList<JsonObject>() : chapters(book)) {
            if (chapter.get("chapterId").getAsString().equals(params.get("chapterId")) && chapter.get("free").getAsBoolean()) {
                return text(chapter, "text").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static List<String> bookKeys(JsonObject book) {
        List<String> keys = new ArrayList<>();
        keys.add("author:" + text(book, "author"));
        for (JsonElement category : book.getAsJsonArray("categories")) {
            keys.add("category:" + text(category.getAsJsonObject(), "categoryId"));
        }
        for (JsonElement tag : book.getAsJsonArray("tags")) {
            keys.add("tag:" + text(tag.getAsJsonObject(), "tagId"));
        }
        return keys;
    }

    /**
     * The books related to one (v1/comic/recommend/related with the book's id): the others sharing
     * its author, a category or a tag, those sharing the most first, then the best rated, at most
     * size of them, as RelatedRecommendBean (business 3, the light novel's).
     */
    private JsonArray relatedBooks(JsonObject book, int size) {
        List<String> own = bookKeys(book);
        Map<JsonObject, Integer> shared = new HashMap<>();
        List<JsonObject> related = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("books")) {
            JsonObject other = element.getAsJsonObject();
            int count = 0;
            for (String key : bookKeys(other)) {
                count += own.contains(key) ? 1 : 0;
            }
            if (other != book && count > 0) {
                shared.put(other, count);
                related.add(other);
            }
        }
        related.sort((a, b) -> shared.get(a).equals(shared.get(b))
                ? Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()) : shared.get(b) - shared.get(a));
        JsonArray answer = new JsonArray();
        for (int i = 0; i < related.size() && i < Math.max(1, size); i++) {
            JsonObject other = related.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", text(other, "bookId"));
            item.add("title", other.get("name"));
            item.add("author", other.get("author"));
            item.add("brief", other.get("brief"));
            item.add("image", other.get("cover"));
            JsonArray tags = new JsonArray();
            for (JsonElement tag : other.getAsJsonArray("tags")) {
                tags.add(tag.getAsJsonObject().get("name"));
            }
            item.add("tags", tags);
            item.addProperty("business", 3);
            answer.add(item);
        }
        return answer;
    }

    /**
     * One filtered page of light novels (books/flit, LCategoryList) as the classify screen's novel
     * tab asks: categoryId, suitableGroup, serializeStatus, freeStatus (1 every chapter free, 2 some
     * paid), wordCountDown/wordCountUp (either end open), order (1 best rated, 2 most words, else
     * the file's order), page (from 1) of size, with the total.
     */
    private JsonObject bookFilter(Map<String, String> params) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            boolean allFree = true;
            for (JsonObject chapter : chapters(book)) {
                allFree &= chapter.get("free").getAsBoolean();
            }
            long words = book.get("wordCount").getAsLong();
            int freeStatus = parseInt(params.get("freeStatus"), 0);
            int group = parseInt(params.get("suitableGroup"), 0);
            if ((params.containsKey("categoryId") && !bookKeys(book).contains("category:" + params.get("categoryId")))
                    || (group != 0 && book.get("suitableGroup").getAsInt() != group)
                    || (params.containsKey("serializeStatus") && !params.get("serializeStatus").equals(text(book, "serializeStatus")))
                    || (freeStatus != 0 && allFree != (freeStatus == 1))
                    || (params.containsKey("wordCountDown") && words < Long.parseLong(params.get("wordCountDown")))
                    || (params.containsKey("wordCountUp") && words >= Long.parseLong(params.get("wordCountUp")))) {
                continue;
            }
            matches.add(book);
        }
        String order = String.valueOf(params.get("order"));
        if (order.equals("1") || order.equals("2")) {
            String by = order.equals("1") ? "score" : "wordCount";
            matches.sort((a, b) -> Double.compare(b.get(by).getAsDouble(), a.get(by).getAsDouble()));
        }
        int page = Math.max(1, parseInt(params.get("page"), 1));
        int size = Math.max(1, parseInt(params.get("size"), PAGE_SIZE));
        JsonArray elements = new JsonArray();
        for (int i = (page - 1) * size; i < matches.size() && i < page * size; i++) {
            JsonObject book = matches.get(i);
            JsonObject item = new JsonObject();
            for (String name : new String[]{"bookId", "name", "author", "wordCount", "cover", "brief", "serializeStatus", "score"}) {
                item.add(name, book.get(name));
            }
            item.add("categoryVos", book.get("categories").deepCopy());
            item.add("tagVos", book.get("tags").deepCopy());
            item.add("chapterLastOnlineTime", book.get("updateTime"));
            elements.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matches.size());
        result.add("elements", elements);
        return result;
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.addProperty("success", OK.equals(code));
        envelope.add("data", data);
        return envelope;
    }

    /**
     * The app's cloud config (v1/app/config): the data's appConfig, whose upgrade entry is told for
     * the asking app's version (appVer): status 0 when it is the newest version or later, 2 (forced)
     * when it is older than the upgrade's minVersion, else 1.
     */
    /**
     * The patches of a type: for the router's (CNT), one with the version of content.json's
     * routerSchemes and where to download it; none for another type.
     */
    private JsonObject routerPatches(String type) {
        JsonArray patches = new JsonArray();
        if ("CNT".equals(type)) {
            JsonObject patch = new JsonObject();
            patch.add("version", data.getAsJsonObject("routerSchemes").get("version"));
            patch.addProperty("download", baseUrl() + "fusion/3.0/hotfix/router/schemes.json");
            patches.add(patch);
        }
        JsonObject answer = new JsonObject();
        answer.add("patches", patches);
        return answer;
    }

    /**
     * The hot-fix patches listed for an app version (app_v): each with its id, version, where to
     * download it and the MD5 of that file (sig), which the app checks the download against.
     */
    private JsonObject hotfixPatches(String appVersion) {
        JsonArray patches = new JsonArray();
        for (JsonElement listed : data.has("hotfixPatches") ? data.getAsJsonArray("hotfixPatches") : new JsonArray()) {
            JsonObject patch = listed.getAsJsonObject();
            if (patch.get("appVersion").getAsString().equals(appVersion)) {
                JsonObject entry = new JsonObject();
                entry.add("id", patch.get("id"));
                entry.add("version", patch.get("version"));
                entry.addProperty("sig", md5(patch.get("content").getAsString().getBytes(StandardCharsets.UTF_8)));
                entry.addProperty("download", baseUrl() + "hotfix/patch/" + patch.get("id").getAsString());
                patches.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("patches", patches);
        return answer;
    }

    /** Sends a file's bytes, or the status given when there is no file. */
    private static void sendFile(HttpExchange exchange, byte[] file, int missing) throws IOException {
        exchange.sendResponseHeaders(file == null ? missing : 200, file == null ? -1 : file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file == null ? new byte[0] : file);
        }
    }

    private JsonObject findPatch(String id) {
        for (JsonElement listed : data.has("hotfixPatches") ? data.getAsJsonArray("hotfixPatches") : new JsonArray()) {
            if (listed.getAsJsonObject().get("id").getAsString().equals(id)) {
                return listed.getAsJsonObject();
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The push channel for a device: the vendor whose bit its pushType mask sets (Xiaomi 4, Huawei 8,
     * OPPO 16, vivo 64: push_app 4, 5, 6, 8) with the app's own push beside it (dual channel); a
     * device of no known vendor (the default bit, 2) gets the app's own push alone (push_app 1).
     */
    private static JsonObject pushChannel(String mask) {
        int bits = mask != null && mask.matches("\\d+") ? Integer.parseInt(mask) : 0;
        JsonObject channel = new JsonObject();
        channel.addProperty("push_app", 1);
        channel.addProperty("dual_channel", false);
        for (int[] vendor : new int[][] {{4, 4}, {8, 5}, {16, 6}, {64, 8}}) {
            if ((bits & vendor[0]) != 0) {
                channel.addProperty("push_app", vendor[1]);
                channel.addProperty("dual_channel", true);
            }
        }
        return channel;
    }

    /** The card tabs of the data (homeCardConfigs) for that gender (or both: 0) that are online (status 1), by order. */
    private JsonArray homeCardConfig(String gender) {
        List<JsonObject> tabs = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("homeCardConfigs")) {
            JsonObject tab = element.getAsJsonObject();
            String only = text(tab, "gender");
            if (tab.get("status").getAsInt() == 1 && ("0".equals(only) || only.equals(gender))) {
                JsonObject item = tab.deepCopy();
                item.remove("gender");
                tabs.add(item);
            }
        }
        tabs.sort((a, b) -> Integer.compare(a.get("order").getAsInt(), b.get("order").getAsInt()));
        JsonArray list = new JsonArray();
        tabs.forEach(list::add);
        return list;
    }

    /** The init's device features (ConfigModel) for the device the posted params name (deviceUA). */
    private JsonObject deviceFeatures(String posted) {
        JsonObject device;
        try {
            device = JsonParser.parseString(posted).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(BAD_REQUEST, "params is not JSON", null);
        }
        boolean plain = false;
        for (JsonElement model : data.getAsJsonArray("noTransitionDevices")) {
            plain |= model.getAsString().equalsIgnoreCase(text(device, "deviceUA"));
        }
        JsonObject feature = new JsonObject();
        feature.addProperty("ptDevice", plain ? 1 : 0);
        JsonObject config = new JsonObject();
        config.add("feature", feature);
        return envelope(OK, "", config);
    }

    /** The data's ad scene (adScenes) of an install's channel: its event and the page it opens; none: event 0. */
    private JsonObject adScene(String channel) {
        for (JsonElement element : data.getAsJsonArray("adScenes")) {
            JsonObject scene = element.getAsJsonObject();
            if (!text(scene, "appChannel").isEmpty() && text(scene, "appChannel").equals(channel)) {
                JsonObject event = new JsonObject();
                event.add("event", scene.get("event"));
                JsonObject link = new JsonObject();
                link.add("ulink", scene.get("ulink"));
                event.add("params", link);
                return event;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("event", 0);
        return none;
    }

    private JsonObject appConfig(String appVer) {
        JsonObject config = data.has("appConfig") ? data.getAsJsonObject("appConfig").deepCopy() : new JsonObject();
        JsonObject upgrade = config.getAsJsonObject("upgrade");
        if (upgrade != null) {
            String min = upgrade.has("minVersion") ? upgrade.remove("minVersion").getAsString() : null;
            int status = compareVersions(appVer, upgrade.get("version").getAsString()) >= 0 ? 0
                    : min != null && compareVersions(appVer, min) < 0 ? 2 : 1;
            upgrade.addProperty("status", status);
        }
        return config;
    }

    /** Compares dotted versions ("1.10.2") part by part as numbers; a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = parseInt(i < x.length ? x[i] : null, 0) - parseInt(i < y.length ? y[i] : null, 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
