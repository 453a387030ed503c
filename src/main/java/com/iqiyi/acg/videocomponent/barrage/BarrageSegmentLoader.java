/*
 * Decides which 300-second barrage segments of the current episode to request, driven by playback
 * position updates. updateSegments rebuilds a segment table whenever the album or episode id
 * changes. It then asks the host once for the segment under the playhead, and afterwards asks it
 * to preload the segment 10 seconds ahead while that segment is still marked pending. Requests go
 * to the Context given when the instance was created, and only if it implements
 * PlayerControlCallback. reset forgets the current episode, so the next update rebuilds the table.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

public class BarrageSegmentLoader {
    private static BarrageSegmentLoader instance;
    private Context context;

    /**
     * Holds only the current tvId, and is used to fire the initial load once per episode.
     */
    private HashMap<String,Integer> tvFlags;
    private HashMap<Integer,Integer> segmentFlags;
    private String albumId;
    private String tvId;
    //待请求
    private final static Integer pendingFlag = 1;
    //正在请求
    private final static Integer loadingFlag = 2;
    //请求完成
    private final static Integer loadedFlag = 3;

    public static BarrageSegmentLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (BarrageSegmentLoader.class) {
                if (instance == null) {
                    instance = new BarrageSegmentLoader();
                }
            }
            // The context is stored only when the instance is created here; later calls ignore
            // their argument.
            instance.setContext(context);
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void release() {
        RxHelper.dispose(disposable);
        instance = null;
    }

    public void reset(){
        albumId = null;
        tvId = null;
        if(segmentFlags != null){
            segmentFlags.clear();
        }
        if(tvFlags != null){
            tvFlags.clear();
        }
    }

    private Disposable disposable;
    public void updateSegments(String albumId, String tvId, long currentPosition, long duration, boolean isFullScreen){
        if(segmentFlags == null){
            segmentFlags = new HashMap<>();
        }
        // Any change of albumId or tvId, including the first call after reset, clears and rebuilds
        // both tables.
        if(!TextUtils.equals(this.albumId, albumId)
                || !TextUtils.equals(tvId, this.tvId)){
            this.albumId = albumId;
            this.tvId = tvId;
            segmentFlags.clear();
            // 每 300 秒一个分段，分段编号从 1 开始
            int i = 0;
            // Example: a duration of 750000 ms is 750 s, which gives two full segments (keys 1 and
            // 2); the 150 s remainder then adds key 3.
            for (; i < duration / 1000 / 300; i++) {
                segmentFlags.put(i + 1, pendingFlag);
            }
            if (duration / 1000 % 300 > 0) {
                segmentFlags.put(i + 1, pendingFlag);
            }
            if(tvFlags == null){
                tvFlags = new HashMap<>();
            } else {
                tvFlags.clear();
            }
            tvFlags.put(tvId, pendingFlag);
        }
        // Initial load: the segment holding the playhead, for example 295000 ms gives 1 + 295/300
        // = segment 1. The flag is then set to loaded, so later updates skip this step.
        if(tvFlags != null && tvFlags.size() > 0 && tvFlags.get(tvId) == pendingFlag
                && context != null && context instanceof PlayerControlCallback){
            ((PlayerControlCallback)context).loadBarrageSegment(1 + (int) (currentPosition / 1000 / 300));
            tvFlags.put(tvId, loadedFlag);
        }
        // Lookahead: at 295000 ms the position 10 s ahead is 305000 ms, which maps to index 1.
        // That is below the 3 entries, so segment 2 is preloaded if it is still pending.
        if((currentPosition + 10000) / 1000 / 300 < segmentFlags.size() &&
                segmentFlags.get(1+ ((int) (currentPosition + 10000) / 1000) / 300) == pendingFlag &&
                context != null && context instanceof PlayerControlCallback){
            // 当前position下，直接发到10s后的segment
            ((PlayerControlCallback)context).preloadBarrageSegment(1 + (int) ((currentPosition + 10000) / 1000 / 300), isFullScreen);
        }

    }


}
