/*
 * Keeps download task records in one SQLite table reached through a content provider, and converts
 * between DownloadObject instances and table rows. The class declares the schema as a column-name
 * array plus a parallel class of indices, creates and migrates the table when the provider calls
 * onCreate or onUpgrade, and registers itself with the provider in the constructor. Every read
 * passes the full column array as its projection, so each cursor position equals a TABLE_COLUMN
 * index, and cursor2DownloadObject turns those rows into objects. Some lookups also check the
 * downloaded file on disk. Writes and deletes are built as ContentProviderOperations and sent in
 * one applyBatch call; caught database and batch exceptions are logged, and the call returns null,
 * an empty list or a zero count instead.
 */
package org.velreren.android.video.download;

import app.download.core.engine.db.TaskTable;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.iqiyi.cable.util.ThreadUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * 自定义存储
 */
@Keep
public class DownloadRecordOperatorExt implements TaskTable {
    public static final String TAG = "DownloadRecordOperatorExt";

    /**
     * Name of the single table; it is used for the provider URI, the create and index statements
     * and every ALTER in onUpgrade, so changing it orphans existing rows on installed databases.
     */
    private static final String TABLE_NAME = "download_tbl";
    private static final String AND = "' AND ";
    /**
     * Column type suffixes each end in a comma so column definitions can be concatenated directly
     * in CREATE_TABLE_SQL; the last column is written with a bare type instead, because the
     * statement closes with ")" right after it.
     */
    private static final String INTEGER = " integer,";
    private static final String TEXT = " text,";
    private static final String LONG = " long,";
    private static final String INT_NOT_NULL = " integer not null,";
    private static final String TEXT_NOT_NULL = " text not null,";
    private static final String LONG_NOT_NULL = " long not null,";

    /**
     * Filled once by the static block below from the results of createIndex for five columns, and
     * run together with CREATE_TABLE_SQL in onCreate.
     */
    private static String CREATE_INDEX_SQL;
    /**
     * Separator placed between directory and file name in getDownloadFilePath, and also the
     * character that downloadObject2HashMap replaces with '~' inside stored file names.
     */
    public static final String ROOT_FILE_PATH = "/";
    /**
     * Source of the ContentResolver used by every query and batch in this class.
     */
    private final Context mContext;

    /**
     * Positions of each column in TABLE_COLUMNS and, because every query projects TABLE_COLUMNS in
     * order, positions in every cursor this class reads. Index, array entry, CREATE_TABLE_SQL,
     * onUpgrade and both mapping methods must all be changed together when a column is added.
     */
    private static final class TABLE_COLUMN {
        static final int id = 0;
        static final int albumId = 1;
        static final int tvId = 2;
        static final int imgUrl = 3;
        static final int fileName = 4;
        static final int fileSize = 5;
        static final int text = 6;
        static final int status = 7;
        static final int progress = 8;
        static final int downloadRequestUrl = 9;
        static final int downloadFileDir = 10;
        /**
         * Index 11 holds the column named "promptCode" in TABLE_COLUMNS; several fields here
         * differ from their stored names, for example is3DSource maps to "paused_reason",
         * albumTitle to "_a_t" and vipState to "_pc", so always read the name from the array.
         */
        static final int video_type = 11;
        static final int fDownloadRequestUrl = 12;
        static final int episode = 13;
        static final int videoDuration = 14;
        static final int clm = 15;
        static final int cid = 16;//频道
        static final int res_type = 17;
        static final int is3DSource = 18;
        static final int displayType = 19;//显示类型
        static final int albumTitle = 20;
        static final int year = 21;
        static final int clicked = 22;
        static final int isDownloadPlay = 23;//是否是缓存并播放
        static final int errorCode = 24;//错误码
        static final int f4vJsonUrl = 25;//f4v的json地址
        static final int downloadWay = 26;//缓存方式
        static final int downloadTime = 27;//添加下载时间
        static final int downloadPps = 28;
        static final int f4vSectionsObj = 29;
        static final int vipState = 30;
        static final int vid = 31; //视频id
        static final int needDel = 32; //需要删除
        static final int auto = 33;
        static final int playRc = 34;
        static final int ctype = 35; //内容类型
        static final int sourceId = 36; //source id
        static final int vipVideo = 37;

        static final int t_pano = 38;
        static final int threeDType = 39;
        static final int isDubi = 40;
        static final int showDubi = 41;

        static final int preImgUrl = 42; //预览图
        static final int preImgRule = 43; //预览图规则
        static final int preImgInterval = 44; //预览图播放间隔

        static final int plistId = 45; //播单ID
        static final int supportStar = 46; //是否支持明星活动
        static final int starInfo = 47; //明星活动信息

        static final int vipType = 48; //viptype
        static final int payMark = 49; //paymark
        static final int videoCacheDays = 50; // 可缓存天数
        static final int videoDownloadCompleteTime = 51;//视频下载完成时间
        static final int danmakuStateOnAdd = 52;//新增下载任务时弹幕状态
        static final int logoPosition = 53;
        static final int logoHidden = 54;
        static final int cpt_r = 55;
        static final int logo = 56;
        static final int videoBizType = 57;//视频下载type
        static final int rates = 58;//支持缓存清晰度列表
        static final int unlock = 59;//是否可以解锁
        static final int playMode = 60;

        static final int imgUrlState = 61;

        static final int lid = 62;
        static final int cf = 63;
        static final int ct = 64;
        static final int exJson = 65;
        static final int audioVid = 66;
        static final int isDolbyVision = 67;//杜比认证
        static final int tailStartPoint = 68;//片尾开始时间
        static final int bulletNum = 69;
    }

    /**
     * 需要修改时，注意 CREATE_INDEX_SQL 中索引名与下面的表列名保持一致
     */
    private static final String[] TABLE_COLUMNS = new String[]{
            "id",
            "albumId",
            "tvId",
            "imgUrl",
            "fileName",
            "fileSize",
            "text",
            "status",
            "progress",
            "downloadRequestUrl",
            "downloadFileDir",
            "promptCode",
            "fDownloadRequestUrl",
            "episode",
            "videoDuration",
            "clm",
            "cid",
            "res_type",
            "paused_reason",
            "display_type",
            "_a_t",
            "year",
            "clicked",
            "isDownloadPlay",
            "errorCode",
            "f4vJsonUrl",
            "downloadWay",
            "downloadTime",
            "pps",
            "f4vSections",
            "_pc",
            "vid",
            "needdel",
            "auto",
            "playrc",
            "ctype",
            "sourceId",
            "vipVideo",
            "t_pano",
            "t_3d",
            "isDubi",
            "showDubi",
            "preImgUrl",
            "preImgRule",
            "preImgInterval",
            "plistId",
            "supportStar",
            "starInfo",
            "viptype",
            "payMark",
            "dl_cache_day",
            "dl_complete_time",
            "danmakuStateOnAdd",
            "logo_position",
            "logo_hidden",
            "cpt_r",
            "logo",
            "videoBizType",
            "rates",
            "unlock",
            "play_mode",
            "imgUrlState",
            "lid",
            "cf",
            "ct",
            "exJson",
            "audioVid",
            "isDolbyVision",
            "tail_start_point",
            "bullet_num"
    };

    static {
        // Static initializers run in source order, so this block must stay below TABLE_COLUMNS,
        // whose entries it reads to name the indexed columns cid, albumId, tvId, status and
        // episode.
        StringBuffer sql = new StringBuffer();
        sql.append(QiyiContentProvider.createIndex(TABLE_NAME, TABLE_COLUMNS[TABLE_COLUMN.cid]));
        sql.append(QiyiContentProvider.createIndex(TABLE_NAME, TABLE_COLUMNS[TABLE_COLUMN.albumId]));
        sql.append(QiyiContentProvider.createIndex(TABLE_NAME, TABLE_COLUMNS[TABLE_COLUMN.tvId]));
        sql.append(QiyiContentProvider.createIndex(TABLE_NAME, TABLE_COLUMNS[TABLE_COLUMN.status]));
        sql.append(QiyiContentProvider.createIndex(TABLE_NAME, TABLE_COLUMNS[TABLE_COLUMN.episode]));
        CREATE_INDEX_SQL = sql.toString();
    }

    /**
     * Columns from albumId through res_type are declared not null except clm, which is why
     * downloadObject2HashMap substitutes "" for null strings in those fields; id is the
     * autoincrement primary key and is never written by this class.
     */
    private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
            + TABLE_COLUMNS[TABLE_COLUMN.id] + " integer primary key autoincrement,"
            + TABLE_COLUMNS[TABLE_COLUMN.albumId] + TEXT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.tvId] + TEXT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.imgUrl] + TEXT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.fileName] + TEXT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.fileSize] + LONG_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.text] + TEXT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.status] + INT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.progress] + " float not null,"
            + TABLE_COLUMNS[TABLE_COLUMN.downloadRequestUrl] + TEXT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.downloadFileDir] + TEXT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.video_type] + INT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.fDownloadRequestUrl] + TEXT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.episode] + INT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.videoDuration] + LONG_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.clm] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.cid] + INT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.res_type] + INT_NOT_NULL
            + TABLE_COLUMNS[TABLE_COLUMN.is3DSource] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.displayType] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.albumTitle] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.year] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.clicked] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.isDownloadPlay] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.errorCode] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.f4vJsonUrl] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.downloadWay] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.downloadTime] + LONG
            + TABLE_COLUMNS[TABLE_COLUMN.downloadPps] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.f4vSectionsObj] + " blob,"
            + TABLE_COLUMNS[TABLE_COLUMN.vipState] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.vid] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.needDel] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.auto] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.playRc] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.ctype] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.sourceId] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.vipVideo] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.t_pano] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.threeDType] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.isDubi] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.showDubi] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.preImgUrl] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.preImgRule] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.preImgInterval] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.plistId] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.supportStar] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.starInfo] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.vipType] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.payMark] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.videoCacheDays] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.videoDownloadCompleteTime] + LONG
            + TABLE_COLUMNS[TABLE_COLUMN.danmakuStateOnAdd] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.logoPosition] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.logoHidden] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.cpt_r] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.logo] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.videoBizType] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.rates] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.unlock] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.playMode] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.imgUrlState] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.lid] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.cf] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.ct] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.exJson] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.audioVid] + TEXT
            + TABLE_COLUMNS[TABLE_COLUMN.isDolbyVision] + INTEGER
            + TABLE_COLUMNS[TABLE_COLUMN.tailStartPoint] + LONG
            + TABLE_COLUMNS[TABLE_COLUMN.bulletNum] + " integer"
            + ");";

    /**
     * Row key used for updates, per-object deletes and finished lookups: album id and tv id bound
     * as two "?" arguments, in that order.
     */
    private static final String SELECTION_BY_ALBUM_TV = TABLE_COLUMNS[TABLE_COLUMN.albumId] + "=? AND "
            + TABLE_COLUMNS[TABLE_COLUMN.tvId] + "=?";

    /**
     * Matches a row by album id and episode number, with the two values bound in that order.
     */
    private static final String SELECTION_BY_ALBUM_EPISODE = TABLE_COLUMNS[TABLE_COLUMN.albumId] + "=? AND "
            + TABLE_COLUMNS[TABLE_COLUMN.episode] + "=?";

    /**
     * Matches a row by tv id alone; callers read only the first matching row.
     */
    private static final String SELECTION_BY_TV = TABLE_COLUMNS[TABLE_COLUMN.tvId] + "=?";

    /**
     * Registering in the constructor hands this instance to the provider under TABLE_NAME, which
     * is how onCreate, onUpgrade and the update-selection callbacks are reached.
     */
    public DownloadRecordOperatorExt(Context context) {
        mContext = context;
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    /**
     * Requires a cursor already moved onto a row and projected with TABLE_COLUMNS in order, since
     * every value is read by fixed index. Null strings for required text columns become "", while
     * optional ones are copied as returned.
     */
    public static DownloadObject cursor2DownloadObject(final Cursor cursor) {
        String albumId = cursor.getString(TABLE_COLUMN.albumId);
        String tvId = cursor.getString(TABLE_COLUMN.tvId);
        DownloadObject object = new DownloadObject(albumId, tvId, "");
        object._id = cursor.getInt(TABLE_COLUMN.id);
        object.imgUrl = StringUtils.toStr(cursor.getString(TABLE_COLUMN.imgUrl), "");
        object.fileName = StringUtils.toStr(cursor.getString(TABLE_COLUMN.fileName), "");
        object.fileSize = cursor.getLong(TABLE_COLUMN.fileSize);
        // The text column may hold title and subtitle joined by '~'. For "Show~Ep 3" the first '~'
        // is at 4, so text becomes "Show" and subTitle "Ep 3"; a string with no '~' or starting
        // with '~' (index 0) is kept whole with an empty subtitle.
        String text = StringUtils.toStr(cursor.getString(TABLE_COLUMN.text), "");
        if (text != null && text.indexOf('~') > 0) {
            object.text = text.substring(0, text.indexOf('~'));
            object.subTitle = text.substring(text.indexOf('~') + 1);
        } else {
            object.text = text;
            object.subTitle = "";
        }
        // Status and display type are stored as enum ordinals and mapped back through values(), so
        // reordering or removing constants in those enums changes the meaning of rows already
        // saved.
        object.status = DownloadStatus.values()[StringUtils.toInt(cursor
                .getInt(TABLE_COLUMN.status), DownloadStatus.WAITING.ordinal())];
        object.progress = cursor.getInt(TABLE_COLUMN.progress);
        object.downloadRequestUrl = StringUtils.toStr(cursor.getString(TABLE_COLUMN.downloadRequestUrl), "");
        object.downloadFileDir = StringUtils.toStr(cursor.getString(TABLE_COLUMN.downloadFileDir), "");
        object.video_type = cursor.getInt(TABLE_COLUMN.video_type);
        object.fDownloadRequestUrl = StringUtils.toStr(cursor.getString(TABLE_COLUMN.fDownloadRequestUrl), "");
        object.episode = cursor.getInt(TABLE_COLUMN.episode);
        object.videoDuration = cursor.getLong(TABLE_COLUMN.videoDuration);
        object.clm = cursor.getString(TABLE_COLUMN.clm);
        object.cid = cursor.getInt(TABLE_COLUMN.cid);
        object.res_type = cursor.getInt(TABLE_COLUMN.res_type);
        // Boolean flags are stored as integers and read back as true only when the value is
        // exactly 1; a null column reads as 0 and becomes false.
        object.is3DSource = cursor.getInt(TABLE_COLUMN.is3DSource) == 1;
        object.displayType = DownloadObject.DisplayType.values()[StringUtils.toInt(cursor.getInt(TABLE_COLUMN.displayType), DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];
        object._a_t = cursor.getString(TABLE_COLUMN.albumTitle);
        object.year = cursor.getString(TABLE_COLUMN.year);
        object.clicked = cursor.getInt(TABLE_COLUMN.clicked);
        object.isDownloadPlay = cursor.getInt(TABLE_COLUMN.isDownloadPlay) == 1;
        object.errorCode = cursor.getString(TABLE_COLUMN.errorCode);
        object.f4vJsonUrl = cursor.getString(TABLE_COLUMN.f4vJsonUrl);
        object.downloadWay = cursor.getInt(TABLE_COLUMN.downloadWay);
        object.downloadTime = cursor.getLong(TABLE_COLUMN.downloadTime);
        // The sections column is a blob produced by f4vSectionsObj2Bytes when writing, and decoded
        // here by the object itself.
        object.f4vSections = object.bytes2F4vSectionsObj(cursor.getBlob(TABLE_COLUMN.f4vSectionsObj));
        object._pc = cursor.getInt(TABLE_COLUMN.vipState);
        object.vid = cursor.getString(TABLE_COLUMN.vid);
        object.mNeedDel = cursor.getInt(TABLE_COLUMN.needDel);
        object.auto = cursor.getInt(TABLE_COLUMN.auto);
        object.playRc = cursor.getLong(TABLE_COLUMN.playRc);
        object.ctype = cursor.getInt(TABLE_COLUMN.ctype);
        object.sourceId = cursor.getString(TABLE_COLUMN.sourceId);
        object.vipVideo = cursor.getInt(TABLE_COLUMN.vipVideo);
        object.t_pano = cursor.getInt(TABLE_COLUMN.t_pano);
        object.t_3d = cursor.getInt(TABLE_COLUMN.threeDType);
        object.isDubi = cursor.getInt(TABLE_COLUMN.isDubi) == 1;
        object.showDubi = cursor.getInt(TABLE_COLUMN.showDubi) == 1;

        object.preImgUrl = cursor.getString(TABLE_COLUMN.preImgUrl);
        object.preImgRule = cursor.getString(TABLE_COLUMN.preImgRule);
        object.preImgInterval = cursor.getInt(TABLE_COLUMN.preImgInterval);

        object.plistId = cursor.getString(TABLE_COLUMN.plistId);

        object.supportStar = cursor.getInt(TABLE_COLUMN.supportStar) == 1;
        object.starInfo = cursor.getString(TABLE_COLUMN.starInfo);
        object.vipType = cursor.getString(TABLE_COLUMN.vipType);
        object.payMark = cursor.getString(TABLE_COLUMN.payMark);
        object.dl_cache_day = cursor.getString(TABLE_COLUMN.videoCacheDays);
        object.dl_complete_time = cursor.getLong(TABLE_COLUMN.videoDownloadCompleteTime);

        object.danmakuStateOnAdd = cursor.getInt(TABLE_COLUMN.danmakuStateOnAdd) == 1;

        object.logo_position = cursor.getInt(TABLE_COLUMN.logoPosition);
        object.logo_hidden = cursor.getString(TABLE_COLUMN.logoHidden);
        object.cpt_r = cursor.getInt(TABLE_COLUMN.cpt_r);
        object.logo = cursor.getInt(TABLE_COLUMN.logo);
        object.videoBizType = cursor.getInt(TABLE_COLUMN.videoBizType);
        object.rates = cursor.getString(TABLE_COLUMN.rates);
        object.unlock = cursor.getInt(TABLE_COLUMN.unlock);
        object.play_mode = cursor.getInt(TABLE_COLUMN.playMode);

        object.imgUrlState = cursor.getInt(TABLE_COLUMN.imgUrlState);

        object.lid = cursor.getString(TABLE_COLUMN.lid);
        object.cf = cursor.getString(TABLE_COLUMN.cf);
        object.ct = cursor.getString(TABLE_COLUMN.ct);
        object.exJson = cursor.getString(TABLE_COLUMN.exJson);
        object.audioVid = cursor.getString(TABLE_COLUMN.audioVid);
        object.isDolbyVision = cursor.getInt(TABLE_COLUMN.isDolbyVision) == 1;
        object.video_tail_start_point = cursor.getLong(TABLE_COLUMN.tailStartPoint);
        object.bullet_num = cursor.getInt(TABLE_COLUMN.bulletNum);

        return object;
    }

    /**
     * Each condition becomes its own delete operation with no bound arguments, all sent in one
     * batch; a null or empty varargs array yields an empty batch.
     */
    private void deleteDownloadRecordByWhereCondition(final String... whereCondition) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0; whereCondition != null && i < whereCondition.length; i++) {
            operations.add(ContentProviderOperation.newDelete(QiyiContentProvider
                    .createUri(TABLE_NAME)).withSelection(whereCondition[i], null)
                    .build());
        }
        applyDeleteOperations(operations);
    }

    /**
     * Shared by both delete paths. If applyBatch throws, results stays null and the exception is
     * only logged; the deleted-row total is summed and logged only in debug builds, so nothing is
     * reported to the caller.
     */
    private void applyDeleteOperations(ArrayList<ContentProviderOperation> operations) {
        long startTime = System.currentTimeMillis();
        ContentProviderResult[] results = null;
        try {
            // applyBatch sends all operations to the provider authority in one call, which is
            // cheaper than one resolver call per row.
            results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY,
                    operations);
        } catch (OperationApplicationException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RemoteException e) {
            ExceptionUtils.printStackTrace(e);
        }
        int deleteNum = 0;
        if (DebugLog.isDebug()) {
            if (results != null) {
                for (ContentProviderResult result : results) {
                    deleteNum += result.count.intValue();
                }
            }
            DebugLog.log(TAG, "delete task>>deletedNum:", deleteNum);
        }
        DebugLog.log(TAG, "deleteDownloadRecordByWhereCondition cost time:", (System.currentTimeMillis() - startTime));
    }

    /**
     * A null list returns at once and null entries are skipped. Ids pass through String.valueOf,
     * so a null id is bound as the text "null" and matches no row holding a real id.
     */
    public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> lists) {
        long startTime = System.currentTimeMillis();
        if (lists == null) return;
        DebugLog.log(TAG, "size:", lists.size());
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (DownloadObject info : lists) {
            if (info != null) {
                operations.add(ContentProviderOperation.newDelete(QiyiContentProvider
                        .createUri(TABLE_NAME))
                        .withSelection(SELECTION_BY_ALBUM_TV, new String[]{
                                String.valueOf(info.getAlbumId()), String.valueOf(info.getTVId())})
                        .build());
            }
        }
        applyDeleteOperations(operations);
    }

    /**
     * Builds the values for one row for both insert and update; the id column is never included,
     * so the autoincrement key is left to the database.
     */
    private ContentValues downloadObject2HashMap(final DownloadObject o) {
        ContentValues cv = new ContentValues();
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.albumId], o.getAlbumId());
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.tvId], o.getTVId());
        if (o.imgUrl != null) {
            cv.put(TABLE_COLUMNS[TABLE_COLUMN.imgUrl], o.imgUrl);
        } else {
            cv.put(TABLE_COLUMNS[TABLE_COLUMN.imgUrl], "");
        }
        String fileName = o.fileName;
        // Colons are removed and "/" becomes "~" so the name is a single path segment; for example
        // "a/b:c.mp4" is stored as "a~bc.mp4". An empty or null name is stored as "".
        if (!TextUtils.isEmpty(fileName))
            fileName = fileName.replace(":", "").replaceAll(ROOT_FILE_PATH, "~");
        else
            fileName = "";
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.fileName], fileName);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.fileSize], o.fileSize);
        String text = o.text;
        // Title and subtitle are joined as "title~subtitle" only when both are non-empty, the
        // title has no '~' past position 0 and the two differ; "Show" and "Ep 3" become "Show~Ep
        // 3", which cursor2DownloadObject splits back apart.
        if (!StringUtils.isEmpty(text)
                && !StringUtils.isEmpty(o.subTitle)
                && o.text.indexOf('~') <= 0
                && !o.subTitle.equals(o.text)) {
            text = o.text + '~' + o.subTitle;
        }
        if (text == null) {
            text = "";
        }
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.text], text);
        // Status and display type are written as ordinals, matching the values()[...] lookup used
        // when reading.
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.status], o.status.ordinal());
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.progress], o.progress);
        if (o.downloadRequestUrl != null) {
            cv.put(TABLE_COLUMNS[TABLE_COLUMN.downloadRequestUrl], o.downloadRequestUrl);
        } else {
            cv.put(TABLE_COLUMNS[TABLE_COLUMN.downloadRequestUrl], "");
        }
        if (o.downloadFileDir != null) {
            cv.put(TABLE_COLUMNS[TABLE_COLUMN.downloadFileDir], o.downloadFileDir);
        } else {
            cv.put(TABLE_COLUMNS[TABLE_COLUMN.downloadFileDir], "");
        }

        cv.put(TABLE_COLUMNS[TABLE_COLUMN.video_type], o.video_type);
        if (o.fDownloadRequestUrl != null) {
            cv.put(TABLE_COLUMNS[TABLE_COLUMN.fDownloadRequestUrl], o.fDownloadRequestUrl);
        } else {
            cv.put(TABLE_COLUMNS[TABLE_COLUMN.fDownloadRequestUrl], "");
        }
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.episode], o.episode);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.videoDuration], o.videoDuration);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.clm], o.clm);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.cid], o.cid);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.res_type], o.res_type);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.is3DSource], o.is3DSource);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.displayType], o.displayType.ordinal());
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.albumTitle], o._a_t);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.year], o.year);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.clicked], o.clicked);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.isDownloadPlay], o.isDownloadPlay ? 1 : 0);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.errorCode], o.errorCode);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.f4vJsonUrl], o.f4vJsonUrl);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.downloadWay], o.downloadWay);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.downloadTime], o.downloadTime);
        // The pps column is always written as 0, whatever the object holds.
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.downloadPps], 0);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.f4vSectionsObj], o.f4vSectionsObj2Bytes());
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.vipState], o._pc);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.vid], o.vid);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.needDel], o.mNeedDel);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.auto], o.auto);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.playRc], o.playRc);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.ctype], o.ctype);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.sourceId], o.sourceId);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.vipVideo], o.vipVideo);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.t_pano], o.t_pano);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.threeDType], o.t_3d);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.isDubi], o.isDubi ? 1 : 0);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.showDubi], o.showDubi ? 1 : 0);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.preImgUrl], o.preImgUrl);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.preImgRule], o.preImgRule);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.preImgInterval], o.preImgInterval);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.plistId], o.plistId);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.supportStar], o.supportStar ? 1 : 0);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.starInfo], o.starInfo);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.vipType], o.vipType);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.payMark], o.payMark);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.videoCacheDays], o.dl_cache_day);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.videoDownloadCompleteTime], o.dl_complete_time);

        cv.put(TABLE_COLUMNS[TABLE_COLUMN.danmakuStateOnAdd], o.danmakuStateOnAdd ? 1 : 0);

        cv.put(TABLE_COLUMNS[TABLE_COLUMN.logoPosition], o.logo_position);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.logoHidden], o.logo_hidden);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.cpt_r], o.cpt_r);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.logo], o.logo);

        cv.put(TABLE_COLUMNS[TABLE_COLUMN.videoBizType], o.videoBizType);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.rates], o.rates);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.unlock], o.unlock);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.playMode], o.play_mode);

        cv.put(TABLE_COLUMNS[TABLE_COLUMN.imgUrlState], o.imgUrlState);

        cv.put(TABLE_COLUMNS[TABLE_COLUMN.lid], o.lid);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.cf], o.cf);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.ct], o.ct);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.exJson], o.exJson);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.audioVid], o.audioVid);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.isDolbyVision], o.isDolbyVision ? 1 : 0);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.tailStartPoint], o.video_tail_start_point);
        cv.put(TABLE_COLUMNS[TABLE_COLUMN.bulletNum], o.bullet_num);

        return cv;
    }

    /**
     * Joins directory and stored file name with "/"; for "/sdcard/dl" and "a.mp4" the result is
     * "/sdcard/dl/a.mp4".
     */
    public static String getDownloadFilePath(String fileDir, String fileName) {
        return fileDir + ROOT_FILE_PATH + fileName;
    }

    /**
     * Same lookup with no bound arguments, for a condition that already contains its values.
     */
    private DownloadObject getDownloadObjectByWhereCondition(final String whereCondition) {
        return getDownloadObjectByWhereCondition(whereCondition, null);
    }

    /**
     * Returns only the first matching row, or null when the query throws SQLException, returns no
     * cursor or finds no rows; the cursor is closed in every case once obtained.
     */
    private DownloadObject getDownloadObjectByWhereCondition(final String whereCondition, final String[] whereArgs) {
        DownloadObject info = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME),
                    TABLE_COLUMNS, whereCondition, whereArgs, null);
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    info = cursor2DownloadObject(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return info;
    }

    private DownloadObject isFinishDownloadByWhereCondition(final String whereCondition) {
        return isFinishDownloadByWhereCondition(whereCondition, null);
    }

    /**
     * Like getDownloadObjectByWhereCondition, but a first row marked FINISHED is returned only if
     * its file still exists on disk. Rows in any other status are returned without checking the
     * file.
     */
    private DownloadObject isFinishDownloadByWhereCondition(final String whereCondition, final String[] whereArgs) {
        DownloadObject info = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME),
                    TABLE_COLUMNS, whereCondition, whereArgs, null);
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    info = cursor2DownloadObject(cursor);
                    if (info.status == DownloadStatus.FINISHED) {
                        File file = new File(getDownloadFilePath(info.downloadFileDir, info.fileName));
                        if (!file.exists()) {
                            // Returning from inside the try still runs the finally block, so the
                            // cursor is closed on this path too.
                            return null;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * 获取数据库中所有的下载任务信息
     */
    public List<DownloadObject> getDownloadRecordByAll() {
        // Returns a new list that is empty, never null, when both query attempts fail or the table
        // has no rows.
        long startTime = System.currentTimeMillis();
        List<DownloadObject> infos = new ArrayList<DownloadObject>();
        Cursor cursor = queryAll();
        // A null cursor means queryAll caught an exception; one retry follows, delayed only when
        // not on the main thread.
        if (cursor == null) {
            // 查询失败时重试一次
            cursor = queryAllTryAgain();
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    infos.add(cursor2DownloadObject(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        DebugLog.log(TAG, "getDownloadRecordByAll cost time:", (System.currentTimeMillis() - startTime));
        return infos;
    }

    /**
     * Accepts a row in any status, but only if the file built from its directory and name exists
     * and is longer than 0 bytes; a missing, empty or unmatched file gives null.
     */
    public DownloadObject getDownloadVideoByTvid(String tvid) {
        DownloadObject info = getDownloadObjectByWhereCondition(SELECTION_BY_TV, new String[]{String.valueOf(tvid)});
        if (info != null) {
            File file = new File(getDownloadFilePath(info.downloadFileDir, info.fileName));
            if (!file.exists()) {
                return null;
            }
            if (file.length() > 0) {
                return info;
            }
        }
        return null;
    }

    /**
     * Matches album id and episode; the on-disk check applies only when the first matching row is
     * FINISHED.
     */
    public DownloadObject getFinishedVideoByAidEpisode(String albumId, String episode) {
        return isFinishDownloadByWhereCondition(SELECTION_BY_ALBUM_EPISODE,
                new String[]{String.valueOf(albumId), String.valueOf(episode)});
    }

    /**
     * Matches the album id and tv id pair; the on-disk check applies only when the first matching
     * row is FINISHED.
     */
    public DownloadObject getFinishedVideoByAidTvid(String albumId, String tvid) {
        return isFinishDownloadByWhereCondition(SELECTION_BY_ALBUM_TV,
                new String[]{String.valueOf(albumId), String.valueOf(tvid)});
    }

    /**
     * Stricter than getDownloadVideoByTvid: the first row for the tv id must be FINISHED and its
     * file must exist with a length above 0, otherwise null.
     */
    public DownloadObject getFinishedVideoByTvid(String tvid) {
        DownloadObject info = getDownloadObjectByWhereCondition(SELECTION_BY_TV, new String[]{String.valueOf(tvid)});
        if (info != null && info.status == DownloadStatus.FINISHED) {
            File file = new File(getDownloadFilePath(info.downloadFileDir, info.fileName));
            if (!file.exists()) {
                return null;
            }
            if (file.length() > 0) {
                return info;
            }
        }
        return null;
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
        // Passes the table statement and the concatenated index statements to the helper, so a
        // fresh install gets every column and index at once without any ALTER steps.
        dbHelper.execSQL(db,CREATE_TABLE_SQL,CREATE_INDEX_SQL);
    }

    /**
     * Each step adds the columns introduced after a schema version and runs when oldVersion is
     * below that version, so an upgrade from 100 runs only the 102, 105 and 106 steps. Every step
     * has its own catch, so a failed ALTER is logged and later steps still run; within a step,
     * statements after the failing one are skipped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.AppAdapter.BaseDBHelper dbHelper) {
        DebugLog.log(TAG, "onUpgrade:", oldVersion, " to ", newVersion);
        if (oldVersion < 57) {
            try {
                DebugLog.log(TAG, "add column ctype sourceId");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.ctype] + " integer DEFAULT -1");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.sourceId] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 65) {
            try {
                DebugLog.log(TAG, "add column vipVideo");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.vipVideo] + " integer DEFAULT -1");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 66) {
            try {
                DebugLog.log(TAG, "add column isDubi");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.t_pano] + " integer");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.threeDType] + " integer");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.isDubi] + " integer");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.showDubi] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        try {
            // On pad clients this step also runs when oldVersion equals 67, not only below it; any
            // SQLException, for example from a column that already exists, is logged and the
            // upgrade continues.
            if (oldVersion < 67 || (QYProperties.isClientPad() && oldVersion <= 67)) {
                DebugLog.log(TAG, "add column preImgUrl");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.preImgUrl] + " text");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.preImgRule] + " text");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.preImgInterval] + " integer");
            }
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (oldVersion < 69) {
            try {
                DebugLog.log(TAG, "add column plistId");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.plistId] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 72) {
            try {
                DebugLog.log(TAG, "add column supportStar");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.supportStar] + " integer");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.starInfo] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 73) {
            try {
                DebugLog.log(TAG, "add column viptype");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.vipType] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 74) {
            try {
                DebugLog.log(TAG, "add column payMark");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.payMark] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 78) {
            try {
                DebugLog.log(TAG, "add column dl_cache_day");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.videoCacheDays] + " text");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.videoDownloadCompleteTime] + " long");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 81) {
            try {
                DebugLog.log(TAG, "add column danmakuStateOnAdd");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.danmakuStateOnAdd] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 82) {
            try {
                DebugLog.log(TAG, "add column logo_position");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.logoPosition] + " integer");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.logoHidden] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 84) {
            try {
                DebugLog.log(TAG, "add column cpt_r");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.cpt_r] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 85) {
            try {
                DebugLog.log(TAG, "add column logo");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.logo] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 89) {
            try {
                DebugLog.log(TAG, "add column videoBizType");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.videoBizType] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 91) {
            try {
                DebugLog.log(TAG, "add column rates");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.rates] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 92) {
            try {
                DebugLog.log(TAG, "add column unlock");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.unlock] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 96) {
            try {
                DebugLog.log(TAG, "add column play_mode");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.playMode] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 99) {
            try {
                DebugLog.log(TAG, "add column imgUrlState");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.imgUrlState] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 102) {
            try {
                DebugLog.log(TAG, "add column audioVid");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.lid] + " text");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.cf] + " text");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.ct] + " text");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.exJson] + " text");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.audioVid] + " text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);

            }
        }

        if (oldVersion < 105) {
            try {
                DebugLog.log(TAG, "add column isDolbyVision");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.isDolbyVision] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }

        }

        if (oldVersion < 106) {
            try {
                DebugLog.log(TAG, "add column tail_start_point");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.tailStartPoint] + " long");
                dbHelper.execSQL(db,"alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[TABLE_COLUMN.bulletNum] + " integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Returns 0 at once for a null or empty list. Each object becomes an update matched on its
     * album id and tv id, carrying the full set of row values, so matching rows are rewritten
     * completely.
     */
    public int updateDownloadRecord(List<DownloadObject> list) {
        long startTime = System.currentTimeMillis();
        if (list == null || list.size() == 0) {
            return 0;
        }
        ArrayList<ContentProviderOperation> opers = new ArrayList<ContentProviderOperation>();
        for (DownloadObject object : list) {
            opers.add(ContentProviderOperation.newUpdate(QiyiContentProvider
                    .createUri(TABLE_NAME))
                    .withSelection(SELECTION_BY_ALBUM_TV, new String[]{
                            String.valueOf(object.getAlbumId()), String.valueOf(object.getTVId())})
                    .withValues(downloadObject2HashMap(object)).build());
        }
        // The sum of affected rows over all operations; it stays 0 when applyBatch throws, because
        // the exception is only logged.
        int insertNum = 0;
        try {
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY,
                    opers);
            for (ContentProviderResult result : results) {
                insertNum += result.count.intValue();
            }
        } catch (OperationApplicationException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RemoteException e) {
            ExceptionUtils.printStackTrace(e);
        }
        DebugLog.log(TAG, "update task>>insertNum:", insertNum);
        DebugLog.log(TAG, "updateDownloadRecord cost time:", (System.currentTimeMillis() - startTime));
        return insertNum;
    }

    /**
     * Every object is sent as an insert with its full row values, all in one batch. The count
     * includes only results whose returned URI ends in an id other than -1, and it is 0 when the
     * batch throws.
     */
    public int updateOrAddDownloadRecord(List<DownloadObject> list) {
        long startTime = System.currentTimeMillis();
        ArrayList<ContentProviderOperation> opers = new ArrayList<ContentProviderOperation>();
        for (DownloadObject object : list) {
            opers.add(ContentProviderOperation
                    .newInsert(QiyiContentProvider.createUri(TABLE_NAME))
                    .withValues(downloadObject2HashMap(object)).build());
        }
        ContentProviderResult[] results = null;
        try {
            results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY,
                    opers);
        } catch (OperationApplicationException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RemoteException e) {
            ExceptionUtils.printStackTrace(e);
        }
        int insertNum = 0;
        if (results != null) {
            for (ContentProviderResult result : results) {
                long id = ContentUris.parseId(result.uri);
                if (id != -1) {
                    insertNum++;
                }
            }
        }
        DebugLog.log(TAG, "add task>>insertNum:", insertNum);
        DebugLog.log(TAG, "updateOrAddDownloadRecord cost time:", (System.currentTimeMillis() - startTime));
        return insertNum;
    }

    /**
     * Gives the provider the same album id and tv id selection used by updateDownloadRecord, so
     * rows are matched on that pair.
     */
    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return SELECTION_BY_ALBUM_TV;
    }

    /**
     * Arguments for that selection, read from the albumId and tvId entries in the values map in
     * the same order; a missing entry becomes the text "null".
     */
    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return new String[]{
                String.valueOf(values.get(TABLE_COLUMNS[TABLE_COLUMN.albumId])),
                String.valueOf(values.get(TABLE_COLUMNS[TABLE_COLUMN.tvId]))};
    }

    /**
     * Reads every row with the full column projection and no ordering; SQLException and
     * NullPointerException are both caught and reported as a null cursor.
     */
    private Cursor queryAll() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    QiyiContentProvider.createUri(TABLE_NAME), TABLE_COLUMNS,
                    null, null, null);
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return cursor;
    }

    /**
     * The retry waits 100 ms only off the main thread, so the UI thread is never put to sleep; on
     * the main thread it queries again immediately.
     */
    private Cursor queryAllTryAgain() {
        // 非主线程时稍作等待后再查询
        if (!ThreadUtils2.isMainThread()) {
            SystemClock.sleep(100);
        }
        return queryAll();
    }
}
