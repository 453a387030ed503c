/*
 * Converts comic data between the forms it takes in this program: server beans (inner books, video
 * details, previews, published comments, paged catalogs, whole episodes), the comic database's
 * rows (detail, catalog, episode, picture, history, collection), and the beans the screens and the
 * shelf read. Each method builds a new object and copies fields one by one; CatalogConverter has
 * no fields and ComicConverter keeps none, so results depend only on the arguments, UserInfoHelper
 * and the clock, and calls need no order. The star and read-history builders stamp the current
 * time and the signed-in user's id, using "0" for a guest. The database and screen forms are
 * converted in pairs (detail, catalog, episode, picture), so a field added on one side needs its
 * copy written in both directions. Catalog, episode and picture rows are written and read as
 * separate rows, and the caller puts them back together.
 */
package com.iqiyi.dataloader.comic;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDetailDBean;
import com.iqiyi.acg.componentmodel.history.AcgHistoryComicExt;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.ComicCatalogPictureNBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import java.util.ArrayList;
import java.util.List;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.dataloader.beans.purecomic.comic.NewerInnerBookBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewBookBaseBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewEpisodeBaseBean;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.PublishCommentBean;

/**
 * Turns what the comment server answers to a publish into the comment row the lists show, so a
 * list can put the user's new comment (or reply) in place without reloading.
 */
public class ComicConverter {

    /**
     * A recommended inner book as a star (shelf) row: the book's fields as the server gave them,
     * marked as an inner book of the signed-in user (a guest is "0"), its latest chapter taken as
     * seen, starred now.
     */
    public static StarComicBean toStarComicBean(NewerInnerBookBean book) {
        // Each field is copied as the server sent it, with no null check on book; a null book
        // throws before anything is built.
        StarComicBean star = new StarComicBean();
        star.setBookId(book.getBookId());
        star.setName(book.getName());
        star.setImage(book.getImage());
        star.setAvailableStatus(book.getAvailableStatus());
        star.setSerializeStatus(book.getSerializeStatus());
        star.setChapterCount(book.getChapterCount());
        star.setHot(book.getHot());
        star.setPrompt(book.getPrompt());
        star.setLastChapterId(book.getLastChapterId());
        star.setLastChapterOrder(book.getLastChapterOrder());
        star.setLastChapterTitle(book.getLastChapterTitle());
        // Setting the local update order equal to the server's last chapter order means there is
        // no gap between the two when the star is made; only a later, higher server order makes
        // them differ.
        star.setLastUpdateChapterOrderLocal(book.getLastChapterOrder());
        star.setIsInnerBook(StarComicBean.INNER_BOOK_YES);
        star.setUserId(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        // The clock is read once so collectTime and opTime hold the same value; two separate
        // readings could differ by a millisecond.
        long now = System.currentTimeMillis();
        star.setCollectTime(now);
        star.setOpTime(now);
        return star;
    }

    /**
     * A followed video album as a star (shelf) row: the album's id, title and cover, its latest
     * episode (order and id) as seen, finished or not, for the signed-in user (a guest is "0"),
     * starred now.
     */
    public static StarComicBean toStarComicBean(VideoDetailBean video) {
        StarComicBean star = new StarComicBean();
        star.setBookId(video.albumId);
        star.setName(video.title);
        // image_url wins unless it is null or empty; for example image_url "" and image "a.jpg"
        // gives "a.jpg".
        star.setImage(TextUtils.isEmpty(video.image_url) ? video.image : video.image_url);
        // The boolean becomes a serialize status of 1 when true and 0 when false.
        star.setSerializeStatus(video.is_finished ? 1 : 0);
        star.setChapterCount(video.total_episode);
        star.setHot(video.hot);
        star.setPrompt(video.prompt);
        // Without a last_episode the chapter id and title keep the new bean's defaults, while the
        // order below is still copied, because last_order is a field of the album itself.
        if (video.last_episode != null) {
            star.setLastChapterId(video.last_episode.getEntity_id());
            star.setLastChapterTitle(video.last_episode.getTitle());
        }
        star.setLastChapterOrder(video.last_order);
        star.setLastUpdateChapterOrderLocal(video.last_order);
        star.setLastUpdateTime(video.last_update_time);
        star.setUserId(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        long now = System.currentTimeMillis();
        star.setCollectTime(now);
        star.setOpTime(now);
        return star;
    }

    /**
     * A previewed comic as a star (shelf) row, as the preview's follow stores it: the comic's id,
     * title, cover, author and status, its latest episode (the preview's lastEpisode, else the
     * previewed one) as seen, for the signed-in user (a guest is "0"), starred now.
     */
    public static StarComicBean fromPreviewData(PreviewDataBean preview) {
        StarComicBean star = new StarComicBean();
        PreviewBookBaseBean comic = preview.comic;
        // The newest episode is lastEpisode when the preview has one, otherwise the previewed
        // episode; with neither, latest is null and no chapter fields are set.
        PreviewEpisodeBaseBean latest = preview.lastEpisode != null ? preview.lastEpisode : preview.episode;
        // With no comic block, the only comic field that can be filled is the book id, taken from
        // the episode; with neither comic nor episode, the star has no book id.
        if (comic != null) {
            star.setBookId(comic.comicId);
            star.setName(comic.title);
            star.setImage(comic.pic);
            star.setAuthorName(comic.authorsName);
            star.setSerializeStatus(comic.serializeStatus);
            star.setAvailableStatus(comic.onlineStatus);
            star.setChapterCount(comic.episodeCount);
            star.setPrompt(comic.prompt);
            star.setLastUpdateTime(comic.lastUpdateTime);
        } else if (preview.episode != null) {
            star.setBookId(preview.episode.comicId);
        }
        if (latest != null) {
            star.setLastChapterId(latest.episodeId);
            star.setLastChapterTitle(latest.episodeTitle);
            star.setLastChapterOrder(latest.episodeOrder);
            // The local update order is set to the same order, as in the other star builders, so
            // nothing counts as newer than what was just starred.
            star.setLastUpdateChapterOrderLocal(latest.episodeOrder);
        }
        star.setUserId(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        long now = System.currentTimeMillis();
        star.setCollectTime(now);
        star.setOpTime(now);
        return star;
    }

    /**
     * The published comment as a row: the server's id and floor, the text that was sent, the
     * signed-in user as its author, now as its time; a reply (commentId set) hangs under that
     * comment.
     */
    public static CommentEntity.CommentsBean toCommentsBean(PublishCommentBean published, String content, String commentId) {
        CommentEntity.CommentsBean bean = new CommentEntity.CommentsBean();
        // String.valueOf gives the text form of the server's id, which is the form the row stores.
        bean.setId(String.valueOf(published.getId()));
        bean.setFloor(published.getFloor());
        bean.setContent(content);
        // The time comes from the device clock, not from the server.
        bean.setAddTime(System.currentTimeMillis());
        CommentEntity.CommentsBean.UserInfoBean user = new CommentEntity.CommentsBean.UserInfoBean();
        user.setUid(UserInfoHelper.getUserId());
        user.setUname(UserInfoHelper.getName());
        user.setIcon(UserInfoHelper.getIcon());
        bean.setUserInfo(user);
        // An empty or null commentId leaves a top-level comment. A numeric one becomes the root
        // comment id, for example "1024" gives 1024. Any other text, such as "a1b2" or " 1024"
        // with a space, makes Long.parseLong throw, and the text is kept as mainContentId instead.
        if (!TextUtils.isEmpty(commentId)) {
            try {
                bean.setRootCommentId(Long.parseLong(commentId));
            } catch (NumberFormatException e) {
                bean.setMainContentId(commentId);
            }
        }
        return bean;
    }

    /**
     * A stored history row as the history item the components read: the row's owner, comic,
     * chapters, place and sync state; the extra info parsed from the row's ext JSON when it holds
     * one.
     */
    public static AcgHistoryItemData toHistoryItemData(CartoonHistoryRecord record) {
        // Every field is copied from the record as it stands, the sync status included, so the
        // item reflects the row's state at the moment it is read.
        AcgHistoryItemData item = new AcgHistoryItemData();
        item.mServerId = record.serverId;
        item.userId = record.userId;
        item.comicId = record.comicId;
        item.coverUrl = record.coverUrl;
        item.title = record.title;
        item.author = record.author;
        item.currentChapterId = record.currentChapterId;
        item.currentChapterTitle = record.currentChapterTitle;
        item.latestChapterId = record.latestChapterId;
        item.latestChapterTitle = record.latestChapterTitle;
        item.recordTime = record.recordTime;
        item.readImageIndex = record.readImageIndex;
        item.syncStatus = record.syncStatus;
        item.finishState = record.finishState;
        item.episodesTotalCount = record.episodesTotalCount;
        // Concatenation with "" gives the text form of volumeId, which the item keeps as a String.
        item.volumeId = "" + record.volumeId;
        // An empty or null ext leaves mComicExt unset. If ext does not parse, the exception is
        // printed and mComicExt is also left unset, so a bad ext never fails the rest of the
        // conversion.
        if (!TextUtils.isEmpty(record.ext)) {
            try {
                item.mComicExt = JsonUtils.fromJson(record.ext, AcgHistoryComicExt.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * The read record of a comic's episode that the reader was just opened at: the episode as the
     * comic's current chapter, for the signed-in user (a guest is "0"), read now.
     */
    public static ReadHistoryBean toReadHistory(String comicId, CataLogBean.AllCatalogBean.ComicEpisodesBean episode) {
        // The episode must not be null; its order is stored as text, for example 12 becomes "12".
        ReadHistoryBean history = new ReadHistoryBean();
        history.setBookId(comicId);
        history.setUserId(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        history.setChapterId(episode.getEpisodeId());
        history.setChapterOrder(String.valueOf(episode.getEpisodeOrder()));
        history.setCurrentChapterTitle(episode.getEpisodeTitle());
        history.setOpTime(System.currentTimeMillis());
        return history;
    }

    /**
     * The read record of a video (cartoon) whose episode is playing: the episode as its current
     * chapter, the latest episode and the episode count, for the signed-in user (a guest is "0"),
     * read now. No comic id (the row's key), null.
     */
    public static ReadHistoryBean convertToReadHistory(String comicId, String title, String image, String currentChapterTitle,
                                                       String currentEpisodeId, String latestChapterId, String latestChapterTitle,
                                                       int totalEpisodeCount) {
        // An empty or null comicId returns null instead of a record, so callers must check the
        // result before saving it.
        if (TextUtils.isEmpty(comicId)) {
            return null;
        }
        ReadHistoryBean history = new ReadHistoryBean();
        history.setBookId(comicId);
        history.setUserId(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        history.setName(title);
        history.setImage(image);
        history.setChapterId(currentEpisodeId);
        history.setCurrentChapterTitle(currentChapterTitle);
        history.setLastChapterId(latestChapterId);
        history.setLastChapterTitle(latestChapterTitle);
        // The episode count is stored as text, for example 30 becomes "30".
        history.setChapterCount(String.valueOf(totalEpisodeCount));
        history.setOpTime(System.currentTimeMillis());
        return history;
    }

    /**
     * The stored comic detail as the screens read it; no row, null.
     */
    public static ComicDetailNBean toDetailBean(ComicDetailDBean row) {
        // The null check lets callers pass a database lookup straight through even when it found
        // no row.
        if (row == null) {
            return null;
        }
        // The fields are copied in the same order as toDetailDBean so the two methods can be
        // compared line by line; one missing here would come back empty after a database round
        // trip.
        ComicDetailNBean detail = new ComicDetailNBean();
        detail.comicId = row.comicId;
        detail.title = row.title;
        detail.comicType = row.comicType;
        detail.serializeStatus = row.serializeStatus;
        detail.publisher = row.publisher;
        detail.publishTime = row.publishTime;
        detail.pic = row.pic;
        detail.cpId = row.cpId;
        detail.fileType = row.fileType;
        detail.prompt = row.prompt;
        detail.brief = row.brief;
        detail.lastUpdateTime = row.lastUpdateTime;
        detail.pageCount = row.pageCount;
        detail.episodeCount = row.episodeCount;
        detail.salesVolume = row.salesVolume;
        detail.clickCount = row.clickCount;
        detail.episodeLastOnlineTime = row.episodeLastOnlineTime;
        detail.suitableGroup = row.suitableGroup;
        detail.category = row.category;
        detail.isMemberOnly = row.isMemberOnly;
        detail.isMemberFree = row.isMemberFree;
        detail.circleIdType = row.circleIdType;
        detail.editorNote = row.editorNote;
        detail.circleId = row.circleId;
        detail.authorsName = row.authorsName;
        detail.cp = row.cp;
        detail.lastUpdateEpisodeId = row.lastUpdateEpisodeId;
        detail.lastUpdateEpisodeOrder = row.lastUpdateEpisodeOrder;
        detail.latestEpisodeTitle = row.latestEpisodeTitle;
        detail.lastEpisodeCover = row.lastEpisodeCover;
        detail.comicTags = row.comicTags;
        detail.customTags = row.customTags;
        detail.authorList = row.authorList;
        detail.cpList = row.cpList;
        detail.hasGeneralAuth = row.hasGeneralAuth;
        detail.popularity = row.popularity;
        detail.favorites = row.favorites;
        detail.comicSource = row.comicSource;
        return detail;
    }

    /**
     * The server's comic detail as the comic database's row.
     */
    public static ComicDetailDBean toDetailDBean(ComicDetailNBean detail) {
        // The detail must not be null, because there is no check before its fields are read.
        ComicDetailDBean row = new ComicDetailDBean();
        row.comicId = detail.comicId;
        row.title = detail.title;
        row.comicType = detail.comicType;
        row.serializeStatus = detail.serializeStatus;
        row.publisher = detail.publisher;
        row.publishTime = detail.publishTime;
        row.pic = detail.pic;
        row.cpId = detail.cpId;
        row.fileType = detail.fileType;
        row.prompt = detail.prompt;
        row.brief = detail.brief;
        row.lastUpdateTime = detail.lastUpdateTime;
        row.pageCount = detail.pageCount;
        row.episodeCount = detail.episodeCount;
        row.salesVolume = detail.salesVolume;
        row.clickCount = detail.clickCount;
        row.episodeLastOnlineTime = detail.episodeLastOnlineTime;
        row.suitableGroup = detail.suitableGroup;
        row.category = detail.category;
        row.isMemberOnly = detail.isMemberOnly;
        row.isMemberFree = detail.isMemberFree;
        row.circleIdType = detail.circleIdType;
        row.editorNote = detail.editorNote;
        row.circleId = detail.circleId;
        row.authorsName = detail.authorsName;
        row.cp = detail.cp;
        row.lastUpdateEpisodeId = detail.lastUpdateEpisodeId;
        row.lastUpdateEpisodeOrder = detail.lastUpdateEpisodeOrder;
        row.latestEpisodeTitle = detail.latestEpisodeTitle;
        row.lastEpisodeCover = detail.lastEpisodeCover;
        row.comicTags = detail.comicTags;
        row.customTags = detail.customTags;
        row.authorList = detail.authorList;
        row.cpList = detail.cpList;
        row.hasGeneralAuth = detail.hasGeneralAuth;
        row.popularity = detail.popularity;
        row.favorites = detail.favorites;
        row.comicSource = detail.comicSource;
        return row;
    }

    /**
     * A comic's catalog, episodes and pictures between what the screens read and the comic
     * database's rows.
     */
    /** The catalog converter that also reads what the catalog server sends. */
    public static final CatalogConverter catalogConverter = new CatalogConverter();

    /**
     * The class has no fields, so its instance methods depend only on their arguments, and the
     * shared catalogConverter instance can serve every caller.
     */
    public static class CatalogConverter {

        /**
         * The catalog the server pages (merged), as the screens read it, for this comic and the
         * signed-in user, stamped now; its episodes come without pictures. No catalog, null.
         */
        public ComicCatalog toCatalog(ComicPagedCatalogNBean paged, String comicId) {
            // A missing response or a response without allCatalog returns null, so a caller cannot
            // tell those two cases apart.
            if (paged == null || paged.allCatalog == null) {
                return null;
            }
            ComicPagedCatalogNBean.AllCatalog all = paged.allCatalog;
            ComicCatalog catalog = new ComicCatalog();
            catalog.comicId = comicId;
            catalog.comicTitle = all.comicTitle;
            catalog.autoBuy = all.comicAutoBuy;
            catalog.episodeCount = all.comicEpisodeCount;
            catalog.pic = all.comicCover;
            catalog.serializeStatus = all.comicSerializeStatus;
            catalog.hasGeneralAuth = all.comicGeneralAuth;
            catalog.isMonthlyMemberFreeRead = all.comicMonthlyMemberFreeRead;
            catalog.monthlyMemberBenefitType = all.comicMonthlyMemberBenefitType;
            // The timestamp records when the catalog was built, and userId is whatever
            // UserInfoHelper.getUserId returns, with no "0" put in its place.
            catalog.timeStamp = System.currentTimeMillis();
            catalog.userId = UserInfoHelper.getUserId();
            // The episode list is always created, so it is empty rather than null when the server
            // sends no episodes.
            catalog.episodeItemList = new ArrayList<>();
            if (all.comicEpisodes != null) {
                for (ComicPagedCatalogNBean.ComicEpisode item : all.comicEpisodes) {
                    EpisodeItem episode = new EpisodeItem();
                    episode.comicsId = comicId;
                    // The server's episode id is turned into text, the form EpisodeItem and the
                    // episode rows use.
                    episode.episodeId = String.valueOf(item.episodeId);
                    episode.episodeTitle = item.episodeTitle;
                    episode.episodeCover = item.episodeCover;
                    episode.episodeOrder = item.episodeOrder;
                    episode.bossStatus = item.episodeBossStatus;
                    // The cast narrows the server's page count to EpisodeItem's int field.
                    episode.pageCount = (int) item.episodePageCount;
                    // The text auth status goes through parseStatus, so a missing or non-numeric
                    // value becomes 0 instead of throwing.
                    episode.authStatus = parseStatus(item.episodeAuthStatus);
                    episode.memberOnlyStatus = item.episodeMemberOnlyStatus;
                    episode.memberOnlyToast = item.episodeMemberOnlyToast;
                    episode.likes = item.likes;
                    episode.comments = item.comments;
                    catalog.episodeItemList.add(episode);
                }
            }
            return catalog;
        }

        /** An episode the server sends whole, with its pictures. */
        public EpisodeItem toEpisodeItem(String comicId, ComicCompleteEpisodeBean item) {
            // The item must not be null. The pictures list is always created, so it is empty
            // rather than null when the server sends no pictures.
            EpisodeItem episode = new EpisodeItem();
            episode.comicsId = comicId;
            episode.episodeId = item.episodeId;
            episode.episodeTitle = item.episodeTitle;
            episode.episodeCover = item.episodeCover;
            episode.episodeOrder = item.episodeOrder;
            episode.bossStatus = item.bossStatus;
            episode.pageCount = item.pageCount;
            episode.authStatus = parseStatus(item.authStatus);
            episode.memberOnlyStatus = item.memberOnlyStatus;
            episode.memberOnlyToast = item.memberOnlyToast;
            episode.pictureItems = new ArrayList<>();
            if (item.episodePicture != null) {
                for (ComicCatalogPictureNBean sent : item.episodePicture) {
                    PictureItem picture = new PictureItem();
                    picture.uuid = sent.uuid;
                    picture.url = sent.imageUrl;
                    picture.pageOrder = sent.pageOrder;
                    picture.width = sent.width;
                    picture.height = sent.height;
                    picture.imageType = sent.imageType;
                    picture.imageQuality = sent.imageQuality;
                    // The picture's byte size goes into size, which toPictureDBean later writes to
                    // the row.
                    picture.size = sent.imageSizeByte;
                    episode.pictureItems.add(picture);
                }
            }
            return episode;
        }

        // The server sends the auth status as text; anything else than a number counts as 0.
        private static int parseStatus(String status) {
            // The text is trimmed before parsing, so " 2 " gives 2, while null gives 0 and "paid"
            // gives 0 through the catch.
            try {
                return status == null ? 0 : Integer.parseInt(status.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Only the catalog's own fields are copied; its episodes are stored as separate rows
         * through toEpisodeDBean.
         */
        public static ComicCatalogDBean toCatalogDBean(ComicCatalog catalog) {
            ComicCatalogDBean row = new ComicCatalogDBean();
            row.comicId = catalog.comicId;
            row.comicTitle = catalog.comicTitle;
            row.autoBuy = catalog.autoBuy;
            row.episodeCount = catalog.episodeCount;
            row.pic = catalog.pic;
            row.serializeStatus = catalog.serializeStatus;
            row.timeStamp = catalog.timeStamp;
            row.userId = catalog.userId;
            row.isMonthlyMemberFreeRead = catalog.isMonthlyMemberFreeRead;
            row.monthlyMemberBenefitType = catalog.monthlyMemberBenefitType;
            row.hasGeneralAuth = catalog.hasGeneralAuth;
            return row;
        }

        /** The catalog without its episodes (the caller reads those apart). */
        public static ComicCatalog toComicCatalog(ComicCatalogDBean row) {
            ComicCatalog catalog = new ComicCatalog();
            catalog.comicId = row.comicId;
            catalog.comicTitle = row.comicTitle;
            catalog.autoBuy = row.autoBuy;
            catalog.episodeCount = row.episodeCount;
            catalog.pic = row.pic;
            catalog.serializeStatus = row.serializeStatus;
            catalog.timeStamp = row.timeStamp;
            catalog.userId = row.userId;
            catalog.isMonthlyMemberFreeRead = row.isMonthlyMemberFreeRead;
            catalog.monthlyMemberBenefitType = row.monthlyMemberBenefitType;
            catalog.hasGeneralAuth = row.hasGeneralAuth;
            return catalog;
        }

        /**
         * publishDate is stored as comicUpdateTime and comes back from it in toEpisodeItem(row).
         * bossStatus, likes and comments have no column here, so an episode read back from the
         * database carries them at their defaults.
         */
        public static ComicCatalogEpisodeDBean toEpisodeDBean(EpisodeItem episode) {
            ComicCatalogEpisodeDBean row = new ComicCatalogEpisodeDBean();
            row.comicId = episode.comicsId;
            row.episodeId = episode.episodeId;
            row.episodeTitle = episode.episodeTitle;
            row.episodeCover = episode.episodeCover;
            row.episodeOrder = episode.episodeOrder;
            row.authStatus = episode.authStatus;
            row.pageCount = episode.pageCount;
            row.memberOnlyStatus = episode.memberOnlyStatus;
            row.memberOnlyToast = episode.memberOnlyToast;
            row.comicUpdateTime = episode.publishDate;
            return row;
        }

        /** The episode without its pictures (they are matched to it apart). */
        public static EpisodeItem toEpisodeItem(ComicCatalogEpisodeDBean row) {
            EpisodeItem episode = new EpisodeItem();
            episode.comicsId = row.comicId;
            episode.episodeId = row.episodeId;
            episode.episodeTitle = row.episodeTitle;
            episode.episodeCover = row.episodeCover;
            episode.episodeOrder = row.episodeOrder;
            episode.authStatus = row.authStatus;
            episode.pageCount = row.pageCount;
            episode.memberOnlyStatus = row.memberOnlyStatus;
            episode.memberOnlyToast = row.memberOnlyToast;
            episode.publishDate = row.comicUpdateTime;
            return episode;
        }

        /** A picture of an episode; one the server sent without a uuid is keyed by its place. */
        public static ComicCatalogPictureDBean toPictureDBean(PictureItem picture, String comicId, String episodeId) {
            ComicCatalogPictureDBean row = new ComicCatalogPictureDBean();
            row.comicId = comicId;
            row.episodeId = episodeId;
            // Only a null uuid is replaced, and an empty one is kept as it is. For example,
            // comicId "123", episodeId "45" and pageOrder 7 give the key "123_45_7", which stays
            // the same for the same page every time it is stored.
            row.uuid = picture.uuid != null ? picture.uuid : comicId + "_" + episodeId + "_" + picture.pageOrder;
            row.url = picture.url;
            row.pageOrder = picture.pageOrder;
            row.size = picture.size;
            row.width = picture.width;
            row.height = picture.height;
            row.imageType = picture.imageType;
            row.imageQuality = picture.imageQuality;
            // Any non-zero flag counts as downloaded, and toPictureItem turns it back into 1, so a
            // flag of 2 comes back as 1.
            row.downloaded = picture.downloadFlag != 0;
            return row;
        }

        public static PictureItem toPictureItem(ComicCatalogPictureDBean row) {
            PictureItem picture = new PictureItem();
            picture.uuid = row.uuid;
            picture.url = row.url;
            picture.pageOrder = row.pageOrder;
            picture.size = row.size;
            picture.width = row.width;
            picture.height = row.height;
            picture.imageType = row.imageType;
            picture.imageQuality = row.imageQuality;
            picture.downloadFlag = row.downloaded ? 1 : 0;
            return picture;
        }
    }

    /** The shelf rows as the collection's items (the collection component's own rows turned back). */
    public static List<AcgCollectionItemData> toCollectionItemData(List<ComicCollect> rows) {
        // The list is always returned and never null; null rows give an empty list.
        List<AcgCollectionItemData> items = new ArrayList<>();
        if (rows == null) {
            return items;
        }
        for (ComicCollect row : rows) {
            AcgCollectionItemData item = new AcgCollectionItemData();
            item.mServerId = row.serverId;
            item.mId = row.comicId;
            item.userId = row.userId;
            // The stored type value is mapped back to its AcgBizType through fromValue.
            item.type = AcgBizType.fromValue(row.type);
            item.imageUrl = row.imageUrl;
            item.mTitle = row.comicTitle;
            item.author = row.author;
            item.currentChapterId = row.currentEpisodeId;
            item.currentChapterTitle = row.currentEpisodeTitle;
            item.latestChapterId = row.latestEpisodeId;
            item.latestChapterTitle = row.latestEpisodeTitle;
            item.collectTime = row.collectTime;
            item.readImageIndex = row.readImageIndex;
            item.status = row.syncStatus;
            // The finished flag is stored as text: "1" gives 1, while a null value also throws
            // NumberFormatException and so is handled the same way as non-numeric text.
            try {
                item.isFinished = Integer.parseInt(row.isFinished);
            } catch (NumberFormatException e) {
                // not a number: left 0
            }
            item.totalCount = row.totalCount;
            // String.valueOf gives the text form of the stored volume id that the item keeps.
            item.volumeId = String.valueOf(row.volumeId);
            items.add(item);
        }
        return items;
    }
}
