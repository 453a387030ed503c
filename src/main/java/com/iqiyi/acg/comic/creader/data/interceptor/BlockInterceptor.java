/*
 * Fills in the image data for a reader page request whose imageUrl is empty, using the episode
 * block the page belongs to. intercept looks the block up by the item's blockId, and
 * tryObtainNewRequest matches the page against the episodes already loaded for that block. If
 * nothing matches, tryLoadBlockData fetches the block's episodes from the batch-read API, falls
 * back to the local catalog database when that yields nothing, and the match is tried again. A
 * page that still has no image ends the chain with a -1 response carrying a DownloadLogException;
 * otherwise the request, possibly replaced, goes on down the chain. Fetched episodes get page
 * orders 1..n, and their pictures are written to the database on the RxJava io scheduler.
 */
package com.iqiyi.acg.comic.creader.data.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean;
import com.iqiyi.acg.comic.creader.ReaderItemFactory;
import com.iqiyi.acg.comic.creader.data.DownloadLogException;
import com.iqiyi.acg.comic.creader.data.EpisodeBlock;
import com.iqiyi.acg.comic.creader.data.PagePreloader;
import com.iqiyi.acg.comic.creader.data.ReaderDataRequest;
import com.iqiyi.acg.comic.creader.data.ReaderDataResponse;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.NetworkUtils2;
import com.iqiyi.acg.runtime.image.ImageCacheManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.comic.ComicConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Description : 按Block加载阅读器章节图片数据（网络优先，失败时读取数据库）
 */
public class BlockInterceptor extends AcgBaseMvpModulePresenter implements Interceptor2 {
    /**
     * Replaced wholesale under its own lock by setEpisodeBlocks, and intercept reads it by blockId
     * under that lock, so blockId must be a valid index into the current list.
     */
    private final List<EpisodeBlock> episodeBlocks = new ArrayList<>();
    /**
     * Comic whose catalog is requested from the server and whose cached catalog rows are read from
     * the database.
     */
    private final String comicId;
    //请求Block包含的章节数目
    private final int blockSize;
    /**
     * Called synchronously through execute() in fetchEpisodesFromNet, so intercept blocks its
     * calling thread for the length of the request.
     */
    private final ComicApi apiService;
    /**
     * Queried with the block's currentBlockId for its state; after a load attempt, intercept
     * evicts or preloads by the item's blockId.
     */
    private final PagePreloader blockCache;
    private final boolean generalFree;
    /**
     * True only when the memberFreeFlag passed in is exactly 1.
     */
    private final boolean memberFree;
    /**
     * Read once at construction; loadEpisodesFromDb rejects cached catalogs whose stored userId
     * differs, so after a user change the database fallback returns nothing.
     */
    private final String userId;
    //记录用户权限情况
    private final int authType;
    //上次命中的章节
    private String currentEpisodeId;

    public BlockInterceptor(String comicId,
                            int blockSize,
                            ComicApi apiService,
                            PagePreloader blockCache, int memberFreeFlag, int generalFreeFlag, int authType,
                            boolean isNewComic) {
        // Registers with the module presenter base using the application context and attaches a
        // null view.
        super(AppState.context, "undefine_rpage", "");
        attachView(null);
        this.comicId = comicId;
        this.blockSize = blockSize;
        this.apiService = apiService;
        this.blockCache = blockCache;
        this.memberFree = (memberFreeFlag == 1);
        this.userId = UserInfoHelper.getUserId();
        this.generalFree = isNewComic;
        this.authType = authType;
        logError("Create", "uid = " + userId, "cid = " + comicId, "mFree = " + memberFreeFlag,"gFree = " + generalFree, "gAuth = " + authType, "fun = " + UserInfoHelper.isFun());
    }

    /**
     * Buckets converted pictures by episodeId and keeps each episode's pictures in query order;
     * for example rows for episodes A, B, A give {A:[p1,p3], B:[p2]}. Empty input gives an empty
     * map.
     */
    @NonNull
    private Map<String, List<PictureItem>> groupPicturesByEpisode(List<ComicCatalogPictureDBean> comicCatalogPictureDs) {
        Map<String, List<PictureItem>> pictureMap = new HashMap<>();
        for (ComicCatalogPictureDBean pic : comicCatalogPictureDs) {
            PictureItem pictureItem = ComicConverter.catalogConverter.toPictureItem(pic);
            if (pictureMap.containsKey(pic.episodeId)) {
                pictureMap.get(pic.episodeId).add(pictureItem);
            } else {
                List<PictureItem> newPics = new ArrayList<>();
                newPics.add(pictureItem);
                pictureMap.put(pic.episodeId, newPics);
            }
        }
        return pictureMap;
    }

    /**
     * Passes each picture URL to ImageCacheManager.cacheImage and catches any exception, so a
     * failing cache call does not break the page lookup that calls this.
     */
    private void evictPictures(List<PictureItem> pictures){
        try{
            if(pictures == null)return;
            for(int i=0;i <pictures.size();i++){
                ImageCacheManager.cacheImage(pictures.get(i).url);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renumbers pages 1-based by list position and overwrites any pageOrder from the server, so
     * that findPictureItemIndex can match on the reader's pageOrder; three pictures get 1, 2, 3.
     * Null entries are skipped but still use up a number.
     */
    private void assignPageOrders(List<PictureItem> pictures) {
        if(CollectionUtils.isEmpty(pictures)) return;
        for(int i = 0; i < pictures.size(); i++) {
            PictureItem pictureItem = pictures.get(i);
            if(pictureItem == null) continue;
            pictureItem.pageOrder = (i + 1);
        }
    }

    /**
     * Converts each episode and each of its pictures to database beans, tagging every picture with
     * comicId and its episodeId, then inserts all pictures in one call; it is run on an
     * io-scheduler thread from fetchEpisodesFromNet.
     */
    private void saveEpisodesToDb(List<EpisodeItem> episodes) {
        if(CollectionUtils.isEmpty(episodes)) return;
        List<ComicCatalogEpisodeDBean> comicCatalogEpisodeDs = new ArrayList<>();
        List<ComicCatalogPictureDBean> comicCatalogPictureDs = new ArrayList<>();
        for(EpisodeItem episode : episodes) {
            ComicCatalogEpisodeDBean comicCatalogEpisodeDBean = ComicConverter.catalogConverter.toEpisodeDBean(episode);
            comicCatalogEpisodeDs.add(comicCatalogEpisodeDBean);
            if(!CollectionUtils.isEmpty(episode.pictureItems)) {
                for(PictureItem picture : episode.pictureItems) {
                    comicCatalogPictureDs.add(ComicConverter.catalogConverter.toPictureDBean(picture, comicId, episode.episodeId));
                }
            }
        }

        CartoonDatabaseManager.getInstance().getComicCacheDao().insertPictures(comicCatalogPictureDs);

    }

    public void setEpisodeBlocks(List<EpisodeBlock> episodeBlocks) {
        logError("InitData", "episodeBlocks = " + episodeBlocks);
        // An empty list leaves the previous blocks in place, so blockIds already handed out stay
        // valid.
        if(CollectionUtils.isEmpty(episodeBlocks)) return;
        synchronized (this.episodeBlocks) {
            this.episodeBlocks.clear();
            this.episodeBlocks.addAll(episodeBlocks);
        }
    }

    /**
     * Logs at info level through log, while logError logs at trace level.
     */
    private void logDebug(String... msg) {
        log(true, msg);
    }

    /**
     * Returns code 0 with no data when cancelled, either before or after the block work, and -1
     * with a DownloadLogException when no image can be found; otherwise returns the result of
     * proceeding down the chain, followed by chain.finish(). The item's image, page, member and
     * auth fields may be rewritten in place along the way.
     */
    @Override
    public ReaderDataResponse intercept(Chain chain, Cancellation cancellation) {
        ReaderDataRequest request = chain.getRequest();
        ReaderItemData readerItemData = request.item;
        String logTag = formatLogPrefix(readerItemData, System.nanoTime());
        if(cancellation.isCanceled()) {
            logDebug(logTag + "=>StopProceed", "Failed for canceled before obtain", "request = " + request);
            return new ReaderDataResponse(request, 0, null);
        }

        // Cleared on every call so that a failure flag left by an earlier attempt on the same item
        // does not survive when the block loads now.
        readerItemData.isEpisodeLoadFailed = false;
        //imageUrl为空时先补全图片数据，否则直接向下传递
        if(TextUtils.isEmpty(readerItemData.imageUrl)) {
            EpisodeBlock lastBlock;
            synchronized (episodeBlocks) {
                lastBlock = episodeBlocks.get(readerItemData.blockId);
            }
            // First pass: the block may already hold the episode from an earlier load, in which
            // case nothing is fetched.
            ReaderDataRequest newRequest = tryObtainNewRequest(logTag + "=>BeforeLoadBlock(checkUrlExisted)", readerItemData, lastBlock, hasFreeAccess());
            if (newRequest != null) {
                request = newRequest;
            } else {
                //检查Block的加载状态
                logError(logTag + "=>BlockStatus", "block item = " + lastBlock, "request = " + request);
                boolean isBlockSuccess = false;
                // When blockCache.isCached reports the block's currentBlockId, the block counts as
                // failed, the item is flagged, and no load is attempted.
                boolean isBlockFailed = blockCache.isCached(lastBlock.currentBlockId);
                readerItemData.isEpisodeLoadFailed = isBlockFailed;
                boolean tryLoadBlockData = false;
                if (!isBlockFailed) {
                    // When isLoading reports the block, no load is started here and only the
                    // second lookup runs.
                    isBlockSuccess = blockCache.isLoading(lastBlock.currentBlockId);
                    if (!isBlockSuccess) {
                        //加载Block数据并更新状态
                        tryLoadBlockData = tryLoadBlockData(logTag + "=>LoadBlock", comicId, lastBlock, generalFree, memberFree, blockSize);
                        // A successful load evicts the cache entry for the item's blockId; a
                        // failed load flags the item and calls preload for that blockId.
                        if (tryLoadBlockData) {
                            blockCache.evict(readerItemData.blockId);
                        } else {
                            readerItemData.isEpisodeLoadFailed = true;
                            blockCache.preload(readerItemData.blockId);
                        }
                    }
                }
                //重新生成一个Obtain对象
                newRequest = tryObtainNewRequest(logTag + "=>AfterLoadBlock(againCKUrlExisted)", readerItemData, lastBlock, hasFreeAccess());
                // Checked after the possibly slow network or database work, so a request cancelled
                // meanwhile is not passed on.
                if(cancellation.isCanceled()) {
                    logDebug(logTag + "=>StopProceed", "Failed for canceled after obtain", "request = " + request);
                    return new ReaderDataResponse(request, 0, null);
                }
                if (newRequest != null) {
                    request = newRequest;
                } else {
                    logDebug(logTag + "=>StopProceed", "Failed after all", "isBlockSuccess = " + isBlockSuccess, "isBlockFailed = " + isBlockFailed,
                            "tryLoadBlockData = " + tryLoadBlockData, " newRequest = null");
                    return new ReaderDataResponse(request, -1, null, buildDownloadLogException("BlockInterceptor.tryObtainNewRequest() == null", lastBlock, readerItemData));
                }
            }
        }
        // Also reached directly with the original request when the item already had an imageUrl.
        ReaderDataResponse proceed = chain.proceed(request, cancellation);
        chain.finish();
        return proceed;
    }

    /**
     * True when the comic is free for everyone or free to members; it decides whether paid
     * episodes from the database are cut down and whether the item is marked as paid.
     */
    private boolean hasFreeAccess() {
        return generalFree || memberFree;
    }

    /**
     * Network first: any non-empty result from fetchEpisodesFromNet replaces the block's loaded
     * episodes without further checks. Otherwise episodes are read from the database starting at
     * the block's anchorEpisodeOrder, and the list is accepted only if checkIsCompleted passes.
     * When both sources fail, this returns false and leaves loadedBlockData untouched.
     */
    private boolean tryLoadBlockData(String logTag, String comicId, EpisodeBlock episodeBlock, boolean generalFree, boolean memberFreeRead, int originBlockSize) {
        logTag += "=>tryLoadBlockData";
        logError(logTag, "comicId = " + comicId, "generalFree = " + generalFree, "memberFreeRead = " + memberFreeRead, "blockSize = " + originBlockSize);
        //先从网络获取Block的完整章节数据
        List<EpisodeItem> episodeItems = fetchEpisodesFromNet(logTag, comicId, episodeBlock.anchorEpisodeId, originBlockSize);
        if (!CollectionUtils.isEmpty(episodeItems)) {
            episodeBlock.loadedBlockData.clear();
            episodeBlock.loadedBlockData.addAll(episodeItems);
            return true;
        } else {
            //网络获取失败时，按章节序号从数据库读取
            List<EpisodeItem> episodeItemsFromDB = loadEpisodesFromDb(logTag, comicId, episodeBlock.anchorEpisodeOrder, originBlockSize);
            if (CollectionUtils.isEmpty(episodeItemsFromDB)) {
                logDebug(logTag, "fail(episodeItemsFromDB NULL)");
                return false;
            }
            if(!hasFreeAccess()) {
                for(EpisodeItem episodeItem : episodeItemsFromDB) {   //对于用户权限不够且需要付费的item，只保留前三页
                    // For example, a paid episode with 10 cached pictures keeps pages 1 to 3, as a
                    // subList view of the original list.
                    if(episodeItem.authStatus == 3 && !CollectionUtils.isEmpty(episodeItem.pictureItems) && episodeItem.pictureItems.size() > 3) {
                        episodeItem.pictureItems = episodeItem.pictureItems.subList(0, 3);
                    }
                }
            }
            if (!checkIsCompleted(logTag, generalFree, memberFreeRead, episodeItemsFromDB)) {
                logDebug(logTag, "fail(episodeItemsFromDB not completed)", "" + episodeItemsFromDB);
                return false;
            } else {
                episodeBlock.loadedBlockData.clear();
                episodeBlock.loadedBlockData.addAll(episodeItemsFromDB);
                return true;
            }
        }
    }

    /**
     * Finds the item's episode in the block's loaded data and the picture whose pageOrder equals
     * the item's. It copies image, size, page and member fields from a newly built free item onto
     * the item in place and wraps the item in a new request, or returns null when the episode or
     * page is missing. Whenever the episode is found, even without a matching page, authStatus is
     * set: 3 with isPayBg when access is not free and the episode's authStatus is 3, otherwise 1.
     */
    private ReaderDataRequest tryObtainNewRequest(String logTag, ReaderItemData item, EpisodeBlock lastBlock, boolean free) {
        logTag += "=>tryObtainNewRequest";
        ReaderDataRequest newRequest = null;
        //EpisodeList中查找pageOrder对应的图片
        EpisodeItem episodeItem = findEpisodeItem(logTag, item.episodeId, lastBlock.loadedBlockData);
        if (episodeItem != null) {
            int findPageIndex = findPictureItemIndex(logTag, item.pageOrder, episodeItem.pictureItems);
            if(findPageIndex != -1) {    //存在图片数据
                PictureItem pictureItem = episodeItem.pictureItems.get(findPageIndex);
                ReaderItemData freeItem = ReaderItemFactory.buildFreeItem(episodeItem.episodeId, episodeItem.episodeOrder+"",
                        episodeItem.episodeTitle, episodeItem.pageCount, memberFree, 1, findPageIndex, pictureItem);
                //do exchange
                item.uuid = freeItem.uuid;
                item.pageOrder = freeItem.pageOrder;
                item.imageUrl = freeItem.imageUrl;
                item.width = freeItem.width;
                item.height = freeItem.height;
                item.imageByteSize = freeItem.imageByteSize;

                item.memberFree = freeItem.memberFree;
                item.memberBenefitType = freeItem.memberBenefitType;
                newRequest = new ReaderDataRequest(item);
            }
            if(!free && episodeItem.authStatus == 3) {
                item.authStatus = 3;
                item.isPayBg = true;
            } else {
                item.authStatus = 1;
            }
        }
        return newRequest;
    }

    /**
     * Linear search for the first picture with the given pageOrder; returns its list index, or -1
     * for an empty list or no match. With 1-based orders, pageOrder 2 is found at index 1.
     */
    private int findPictureItemIndex(String logTag, int pageOrder, List<PictureItem> pictureItems) {
        logTag += "=>findPictureItemIndex";
        if (CollectionUtils.isEmpty(pictureItems)) {
            logDebug(logTag, "pageOrder = " + pageOrder, "failed(pictureList NULL)");
            return -1;
        }

        for (int i = 0; i < pictureItems.size(); i++) {
            if (pageOrder == pictureItems.get(i).pageOrder) {
                return i;
            }
        }
        logDebug(logTag, "pageOrder = " + pageOrder, "failed(noPageOrderMatch) pictureItems = " + pictureItems);
        return -1;
    }

    /**
     * Returns the first episode with an equal id, or null. On a match whose id differs from
     * currentEpisodeId and that has pictures, its URLs go to evictPictures and currentEpisodeId is
     * updated, so this happens once each time the episode changes, not on every page.
     */
    private EpisodeItem findEpisodeItem(String logTag, String episodeId, List<EpisodeItem> episodeItems) {
        if(CollectionUtils.isEmpty(episodeItems)) {
            return null;
        }
        for(EpisodeItem episodeItem : episodeItems) {
            if(TextUtils.equals(episodeId, episodeItem.episodeId)) {
                if(!episodeId.equals(currentEpisodeId) && episodeItem.pictureItems !=null){
                    evictPictures(episodeItem.pictureItems);
                    currentEpisodeId = episodeId;
                }
                return episodeItem;
            }
        }
        return null;
    }

    /**
     * Returns an empty list when no catalog is cached for the comic or when the first cached
     * catalog belongs to a different userId than the one read at construction; otherwise returns
     * the episodes read from the database.
     */
    private List<EpisodeItem> loadEpisodesFromDb(String logTag, String comicId, int episodeOrder, int originSize) {
        List<EpisodeItem> episodeItems = new ArrayList<>();
        ComicCacheDao cartoonDB = CartoonDatabaseManager.getInstance().getComicCacheDao();
        //检查用户ID是否一致
        List<ComicCatalogDBean> catalogs = cartoonDB.queryCatalogs(comicId);
        if (!CollectionUtils.isEmpty(catalogs)) {
            if (!TextUtils.equals(catalogs.get(0).userId, userId)) {
                logDebug(logTag + "=>getCompleteEpisodesFromDB", "failed user changed");
                return episodeItems;
            }
            //QueryEpisodes By Order
            episodeItems = queryEpisodesFromDb(cartoonDB, comicId, episodeOrder, originSize);
        }
        return episodeItems;
    }

    private List<EpisodeItem> queryEpisodesFromDb(ComicCacheDao cartoonDB, String comicId, int episodeOrder, int originSize) {
        // Requests originSize + 1 episodes from episodeOrder onward, for example 6 for a block
        // size of 5. It then loads the pictures of all those ids in one query and attaches them by
        // episode, keeping the order of the episode query.
        List<ComicCatalogEpisodeDBean> episodesByOrderFrom = cartoonDB.queryEpisodesFrom(comicId, episodeOrder, originSize + 1);
        List<EpisodeItem> result = new ArrayList<>();
        // 查询pictures
        List<String> episodeIds = CollectionUtils.map(episodesByOrderFrom, (comicCatalogEpisodeD) -> comicCatalogEpisodeD.episodeId);
        // Group Pictures By Episodes
        Map<String, List<PictureItem>> pictureMap = groupPicturesByEpisode(cartoonDB.queryPicturesByEpisodes(comicId, episodeIds));
        for (ComicCatalogEpisodeDBean episode : episodesByOrderFrom) {
            EpisodeItem episodeItem = ComicConverter.catalogConverter.toEpisodeItem(episode);
            if (pictureMap.containsKey(episode.episodeId)) {
                episodeItem.pictureItems = pictureMap.get(episode.episodeId);
            }
            result.add(episodeItem);
        }
        return result;
    }

    /**
     * @param generalFree     是否全部免费
     * @param memberFree      是否会员免费
     */
    private boolean checkIsCompleted(String logTag, boolean generalFree, boolean memberFree, List<EpisodeItem> episodeItemList) {
        // Fails on an empty list. With general or member free access, every episode must have
        // pictures; otherwise only episodes whose authStatus is not ReaderItemData.AUTH_STATUS_PAY
        // must have them, so a paid episode without pictures still passes.
        logTag += "=>checkIsCompleted";
        logError(logTag, "checkIsCompleted", "allFree = " + generalFree, "memberFreeRead = " + memberFree);

        if (CollectionUtils.isEmpty(episodeItemList)) {
            logDebug(logTag, "(episodeList NonNull) Fail");
            return false;
        }

        if (generalFree || memberFree) {
            for(EpisodeItem episodeItem : episodeItemList) {
                if(CollectionUtils.isEmpty(episodeItem.pictureItems)) {
                    logDebug(logTag, "(generalFree||memberFree): Fail", "episodeItem = " + episodeItem);
                    return false;
                }
            }
        }

        for(EpisodeItem episodeItem : episodeItemList) {
            if(episodeItem.authStatus != ReaderItemData.AUTH_STATUS_PAY && CollectionUtils.isEmpty(episodeItem.pictureItems)) {
                logDebug(logTag, "(episodeFree||episodePayed): Fail", "episodeItem = " + episodeItem);
                return false;
            }
        }

        logError(logTag, " success");
        return true;
    }

    /**
     * Blocking batch-read call. It returns null when there is no network, on any exception, when
     * the body is null, when the code is not A00000, or when there are no episodes. Otherwise it
     * converts the episodes, renumbers each episode's pages 1..n, schedules the database save on
     * the io scheduler, and returns the list without waiting for the save.
     */
    private List<EpisodeItem> fetchEpisodesFromNet(String logTag, String comicId, String episodeId, int size) {
        logTag += "=>getCompleteEpisodesFromNet";
        if(!com.iqiyi.acg.runtime.baseutils.NetUtils.isNetworkAvailable(AppState.context)) {
            logDebug(logTag, "fail(Network Unavailable) ", "comicId =" + comicId, "episodeId = " + episodeId, "size = " + size);
            return null;
        }
        long startStamp = System.nanoTime();
        Map<String, String> commonParams = buildCommonParams(AppState.context);
        commonParams.put("comicId", comicId);
        commonParams.put("episodeId", episodeId);
        commonParams.put("order", "2");
        commonParams.put("size", size + "");
        Response<CartoonServerBean<CatalogBatchReadBean>> response =  null;
        Exception exception = null;
        try {
            response = apiService.getBatchRead(commonParams).execute();
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
        // The nanoTime difference divided by 1,000,000 gives milliseconds; 250,000,000 ns logs as
        // 250.
        logError("CReaderTrace", "connect time = " + (System.nanoTime() - startStamp)/ 1000000);
        if (response == null || response.body() == null || !"A00000".equals(response.body().code) || response.body().data == null || CollectionUtils.isEmpty(response.body().data.episodes)) {
            if(response == null || response.body() == null) {
                String message = exception == null ? "exception = null" : "exception = " + exception.getMessage();
                String responseMsg = response == null ? "response  = null" : (response.body() == null ? "responseBody = null" : null);
                logDebug(logTag, "fail(http) : ", "comicId =" + comicId, "episodeId = " + episodeId, "size = " + size, "message = " + message, "responseMsg = " + responseMsg);
            } else {
                String bean = "bean = " + response.body();
                logDebug(logTag, "fail(response.body()) : ", "comicId =" + comicId, "episodeId = " + episodeId, "size = " + size, "responseMsg = " + bean);
            }
        } else {
            List<EpisodeItem> episodeItems = CollectionUtils.map(response.body().data.episodes, bean -> ComicConverter.catalogConverter.toEpisodeItem(comicId, bean));
            for(int i = 0; i < episodeItems.size(); i++) {
                //按顺序重新设置页序 1,2,3...
                assignPageOrders(episodeItems.get(i).pictureItems);
            }
            if(!CollectionUtils.isEmpty(episodeItems)) {
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> saveEpisodesToDb(episodeItems));
                logError(logTag, "success(saveToDB) : ", "comicId =" + comicId, "episodeId = " + episodeId, "size = " + size, " episodeItems = " + episodeItems);
                logError("CReaderTrace", "success time = " + (System.nanoTime() - startStamp)/ 1000000);
                return episodeItems;
            } else {
                logDebug(logTag, "fail(convert) :  ", "comicId =" + comicId, "episodeId = " + episodeId, "size = " + size, "episodeItems = " + episodeItems);
            }
        }
        return null;
    }

    private void logError(String... msg) {
        log(false, msg);
    }

    /**
     * Joins the remaining strings as indented lines in braces after the first; for example ("Tag",
     * "a = 1") becomes "Tag{\n     a = 1\n}". debug selects Logger2.info, otherwise Logger2.trace,
     * always under the BlockInterceptor tag. An empty argument list logs nothing.
     */
    private void log(boolean debug, String... strings) {
        if(strings != null && strings.length > 0) {
            if (strings.length > 1) {
                StringBuilder stringBuilder = new StringBuilder(strings[0]);
                stringBuilder.append("{");
                for (int i = 1; i < strings.length; i++) {
                    stringBuilder.append("\n     ");
                    stringBuilder.append(strings[i]);
                }
                stringBuilder.append("\n}");
                if(debug){
                    Logger2.info("BlockInterceptor", stringBuilder.toString() + "  \n");
                }else {
                    Logger2.trace("BlockInterceptor", stringBuilder.toString() + "  \n");
                }
            } else {
                if(debug){
                    Logger2.info("BlockInterceptor", strings[0] + "  \n");
                }else {
                    Logger2.trace("BlockInterceptor", strings[0] + "  \n");
                }
            }
        }
    }

    /**
     * Builds a prefix such as (3:7:123456789) from episode order, page index and nanoTime, so that
     * log lines from one intercept call can be grouped together.
     */
    private String formatLogPrefix(ReaderItemData readerItemData, long timestamp) {
        return "(" + readerItemData.episodeOrder + ":" + readerItemData.pageIndex + ":" + timestamp + ")";
    }

    /**
     * The message has three lines: the info text, the block description or "EpisodeBlock = null",
     * and the item description or "data == null".
     */
    private DownloadLogException buildDownloadLogException(String info, EpisodeBlock episodeBlock, ReaderItemData itemData) {
        String message = info + "\n" + (episodeBlock == null ? "EpisodeBlock = null" : episodeBlock.toString()) + "\n" +
                (itemData == null ? "data == null" : itemData.toString());
        return new DownloadLogException(message);
    }

}
