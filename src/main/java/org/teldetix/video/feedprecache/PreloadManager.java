/*
 * Feeds feed videos to the native player's preload queue and keeps it bounded. pushList runs on a
 * serial job queue, lazily creates the shared native programs manager, logs the user in or out,
 * records each valid video in a static LRU cache keyed by tvid and pushes its play parameters to
 * the manager. When the cache evicts or removes an entry, EvictionForwarder calls deleteProgram,
 * so the native queue shrinks along with the cache. Status queries parse the manager's JSON
 * status, and deleteList uses them to match start times before deleting; toParams is the single
 * conversion from PreloadVideoData to native parameters.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.core.params.PlayParamsBuilder;
import com.iqiyi.video.qyplayersdk.util.SdkVersionUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.programsmanager.IMctoProgramsManager;
import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;
import com.norvabex.player.programsmanager.ProgramsManager;
import com.norvabex.player.programsmanager.ProgramsManagerInvalidException;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.TipCodeMap;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PreloadManager {
    private static final String PRELOAD_TAG = "PlayerPreloadManager";

    /**
     * Native manager shared by all callers; null until the first pushList that runs with a loaded
     * non-system core, and every other method returns early while it is null.
     */
    private volatile static IMctoProgramsManager instance;
    /**
     * Targets that ProgramsHandler forwards native events to; copy-on-write so forwarding can
     * iterate while the list changes.
     */
    private static final List<IMctoProgramsManagerHandler> handlers = new CopyOnWriteArrayList();
    /**
     * Static cache starting at 20 entries; the constructor may resize it from preferences and
     * attaches the eviction listener.
     */
    private static PreloadLruCache<String, PreloadVideoData> preloadCache = new PreloadLruCache<>(
            20);

    /**
     * Caps both how many items of a pushed list are used and, plus one, the native manager's
     * limit.
     */
    private int maxSize = 20;
    private EvictionForwarder listener;

    public static PreloadManager getInstance() {
        return PreloadManager.InstanceHolder.instance;
    }

    private static class InstanceHolder {

        private static final PreloadManager instance = new PreloadManager();
    }

    private PreloadManager() {
        // The preference wins only when positive and different from 20: a stored 30 resizes the
        // cache to 30, while 0 or -5 keeps 20.
        int maxSize = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "feed_preload_maxsize", this.maxSize);
        listener = new EvictionForwarder(this);
        preloadCache.setEvictionListener(listener);
        if (maxSize > 0 && maxSize != this.maxSize) {
            this.maxSize = maxSize;
            preloadCache.resize(maxSize);
        }
    }


    private IMctoProgramsManager createManager(int pMax) {
        IMctoProgramsManager manager = ProgramsManager
                .CreateMctoProgramsManager(new ProgramsHandler());
        // The native limit is one above maxSize: 20 becomes 21.
        int max = pMax + 1;
        try {
            manager.SetMax(max);
        } catch (ProgramsManagerInvalidException e) {
            DebugLog.i(PRELOAD_TAG, "SetMax Method Exception");
        }
        return manager;
    }

    /**
     * 在串行任务中把列表中的视频推入预加载队列
     */
    public void pushList(final List<PreloadVideoData> list) {
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                // Preloading needs the native library loaded and a non-system core; otherwise the
                // whole push is dropped.
                if (!DLController.getInstance().hasloadLibExecuted() || DLController
                        .getInstance().checkIsSystemCore()) {
                    return;
                }
                // Double-checked creation under the IMctoProgramsManager class lock; the volatile
                // field lets readers on other threads see the finished manager.
                if (instance == null) {
                    synchronized (IMctoProgramsManager.class) {
                        if (instance == null) {
                            instance = createManager(
                                    maxSize);
                        }
                    }
                }
                if (instance == null) {
                    return;
                }

                try {
                    MctoPlayerUserInfo userInfo = PlayParamsBuilder.buildUserInfo();
                    // An empty passport id means no logged-in user, so the manager is logged out;
                    // otherwise it gets the current user info before anything is pushed.
                    if (StringUtils.isEmpty(userInfo.passport_id)) {
                        instance.Logout();
                    } else {
                        instance.Login(userInfo);
                    }
                    //大核需要设置网络状态
                    BigCoreModuleManager.getInstance().setNetworkState(
                            NetworkUtils2.getNormalizedNetworkStatus(QyContext.getAppContext()));
                    //设置Mptcp状态
                    BigCoreModuleManager.getInstance().setMptcpState();
                } catch (ProgramsManagerInvalidException e) {
                    if (DebugLog.isDebug()) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
                if (list != null && !list.isEmpty()) {
                    List<PreloadVideoData> listTemp = null;
                    // Only the last maxSize items are kept: with 25 items and maxSize 20, items 5
                    // to 24 are used. subList is a view, so removals below also change the
                    // caller's list.
                    if (list.size() > maxSize) {
                        //不是从头开始预加载
                        listTemp = list.subList(list.size() - maxSize, list.size());
                    } else {
                        listTemp = list;
                    }
                    for (Iterator<PreloadVideoData> each = listTemp.listIterator();
                            each.hasNext(); ) {
                        PreloadVideoData p = each.next();
                        String tvid = p.getTvid();
                        // Empty, "0", "-1" and "1" tvids are removed through the iterator, which
                        // also keeps the push loop below from seeing them.
                        if (TextUtils.isEmpty(tvid) || TextUtils.equals("0", tvid) || TextUtils
                                .equals("-1", tvid) || TextUtils.equals("1", tvid)) {
                            each.remove();
                            DebugLog.i(PRELOAD_TAG, "filter a error tvid");
                            continue;
                        }
                        // A new tvid beyond capacity evicts the least recently used entry, whose
                        // program EvictionForwarder then deletes from the native queue; an
                        // existing tvid is replaced without any deletion.
                        preloadCache.put(tvid, p);
                    }
                    //逆向
                    for (PreloadVideoData data : listTemp) {
                        MctoPlayerMovieParams param = toParams(data);
                        try {
                            DebugLog.i(PRELOAD_TAG, "pushFront ", param.tvid, " start_time = ",
                                    param.start_time);
                            instance.PushFront(param);
                        } catch (ProgramsManagerInvalidException e) {
                            if (DebugLog.isDebug()) {
                                ExceptionUtils.printStackTrace(e);
                            }
                            DebugLog.i(PRELOAD_TAG, "PreLoad pushBack failed");
                        }
                    }
                }
            }
        }, PRELOAD_TAG);
    }

    /**
     * Returns null when no manager exists, when GetStatus throws, or when it returns an empty
     * string; otherwise the parsed list.
     */
    public List<ProgramStatus> getStatus() {
        if (instance == null) {
            return null;
        }
        String sourceStr;
        try {
            sourceStr = instance.GetStatus();
        } catch (ProgramsManagerInvalidException e) {
            if (DebugLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
            return null;
        }
        List<ProgramStatus> list = ProgramStatus.parseList(sourceStr);
        return list;
    }

    public ProgramStatus getStatusByTvid(String tvid) {
        if (TextUtils.isEmpty(tvid)) {
            return null;
        }
        // Each call queries and parses the native status anew, so deleteList pays one query per
        // item.
        List<ProgramStatus> list = getStatus();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (ProgramStatus p : list) {
            // p.tvid comes from optString, so it is never null here.
            if (p.tvid.equals(tvid)) {
                return p;
            }
        }
        return null;
    }

    public void deleteProgram(PreloadVideoData data) {
        // Also reached from eviction callbacks, so a missing manager or null data is ignored.
        if (instance == null || data == null) {
            return;
        }
        // Parameters are rebuilt from the data, so a start time of 0 goes out as -1, as in
        // toParams.
        MctoPlayerMovieParams params = toParams(data);
        try {
            instance.Delete(params);
            DebugLog.i(PRELOAD_TAG, "PreLoad delete:", data.getTvid());
        } catch (ProgramsManagerInvalidException e) {
            if (DebugLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
            DebugLog.i(PRELOAD_TAG, "PreLoad delete failed");
        }
    }

    /**
     * 以下逻辑用预加载集合中请求到的预加载内容状态对发送给预加载队列的预加载内容进行删除
     */
    public void deleteList(List<PreloadVideoData> list) {
        // Unlike pushList this runs on the caller's thread, not on the serial queue, so it can run
        // before a push that is still queued.
        if (!DLController.getInstance().hasloadLibExecuted() || DLController.getInstance()
                .checkIsSystemCore()) {
            return;
        }
        if (instance == null) {
            return;
        }

        for (PreloadVideoData data : list) {
            if (data == null) {
                continue;
            }
            MctoPlayerMovieParams params = toParams(data);
            //对齐status的start_time
            ProgramStatus status = getStatusByTvid(data.getTvid());
            if (status != null) {
                long st = params.start_time;
                if (st != status.startTime) {
                    params.start_time = status.startTime;
                }
            }
            try {
                DebugLog.i(PRELOAD_TAG, "Delete " + params.tvid);
                instance.Delete(params);
            } catch (ProgramsManagerInvalidException e) {
                if (DebugLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                }
                DebugLog.i(PRELOAD_TAG, "PreLoad delete failed");
            }
        }
    }

    /**
     * Native callbacks are logged and forwarded to every registered handler; preload-complete
     * events are neither logged nor forwarded.
     */
    private static class ProgramsHandler implements IMctoProgramsManagerHandler {

        @Override
        public void OnProgramDeleted(String s) {
            DebugLog.i(PRELOAD_TAG, "OnProgramDeleted  s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramDeleted(s);
            }
        }

        @Override
        public void OnProgramPlaying(String s) {
            DebugLog.i(PRELOAD_TAG, " OnProgramPlaying s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPlaying(s);
            }
        }

        @Override
        public void OnProgramPushed(String s) {
            DebugLog.i(PRELOAD_TAG, "OnProgramPushed s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPushed(s);
            }
        }

        @Override
        public void OnProgramPreloaded(String s) {

        }
    }

    /**
     * Bridges cache removals to deleteProgram, so evicting or removing a cached video also deletes
     * its program from the native manager.
     */
    private static class EvictionForwarder implements PreloadLruCache.EvictionListener {

        private PreloadManager owner;

        public EvictionForwarder(PreloadManager owner) {
            this.owner = owner;
        }

        @Override
        public void onEvicted(boolean evicted, String key, PreloadVideoData oldValue) {
            if (owner != null) {
                owner.deleteProgram(oldValue);
            }
        }
    }

    private MctoPlayerMovieSetting buildSetting(PreloadVideoData data) {
        MctoPlayerMovieSetting setting = new MctoPlayerMovieSetting();
        // The stream code comes from TipCodeMap.toCode keyed by the data's bitstream; the audio
        // language is copied as is.
        MctoPlayerVideostream bitstream = new MctoPlayerVideostream(
                TipCodeMap.toCode.get(data.getBitstream()), -1, null);
        MctoPlayerAudioTrackLanguage language = new MctoPlayerAudioTrackLanguage();
        language.lang = data.getLanguage();
        setting.bitstream = bitstream;
        setting.audiotrack_lang = language;
        return setting;
    }

    public MctoPlayerMovieParams toParams(PreloadVideoData data) {
        MctoPlayerMovieParams result = new MctoPlayerMovieParams();
        MctoPlayerMovieSetting setting = buildSetting(data);
        result.player_movie_setting = setting;
        result.type = data.getType();
        result.tvid = data.getTvid();
        // A zero start time (no play record, or keepStartTime false) becomes -1; e.g. 0 gives -1,
        // while 120000 stays 120000.
        result.start_time = data.getStart_time() == 0 ? -1 : data.getStart_time();
        // Builds the VRS query string: fromType 1, subType 2, su 0 and applang zh_cn give
        // from_type=1&from_sub_type=2&hdcp=<SDK version>&su=0&applang=zh_cn.
        String vrsParams = "from_type=" + data.getFromType() + "&from_sub_type=" + data
                .getFromSubType()
                + "&hdcp=" + SdkVersionUtils.getSdkVersion() + "&su=" + data.getSu()
                + "&applang=" + data.getApplang();
        result.vrs_param = vrsParams;
        result.extend_info = data.getExtend_info();
        return result;
    }
}
