/*
 * Collects load metrics for each image, keyed by the MD5 of its URL, and hands finished records to
 * a pluggable FrescoPingbackHandler. Setters such as setFetchStartTime and onImageDownloaded fill
 * a QYFrescoPingbackInfo in the shared mWaitingQueue, creating it on first touch. onImageShown or
 * onImageFailed then stamps the end time and calls handlePingback, which posts and removes the
 * record once canPost passes. With hit-rate tracking on, posted sizes are added to network or
 * memory totals, and a main-looper timer reports and resets them.
 */
package com.facebook.imagepipeline.pingback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.imagepipeline.image.ImageInfo;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrescoPingbackManager {

    /**
     * 当前流程的打点集合
     */
    private static Map<String, QYFrescoPingbackInfo> mWaitingQueue = new ConcurrentHashMap<>();

    /**
     * 用来进行埋点发送
     */
    private static FrescoPingbackHandler mPingbackHandler = null;

    //---------------------------------内存命中率端---------------------------------------

    private static long mMemoryCacheSize = 0;
    private static long mMemoryCacheCount = 0;
    private static long mNetworkRequestSize = 0;    //网络请求数据量的合集
    private static long mNetworkRequestCount = 0;

    /**
     * 是否埋点
     */
    private static boolean mPostMemeryHitInfo = false;
    private static Handler mHandler = null;
    private static Runnable mRunnable = null;
    /**
     * This is read again on every reschedule, so a value from setMemoryStaticInterval applies from
     * the next tick. It is multiplied by 1000 for postDelayed, so 300 gives 300000 ms.
     */
    private static long mMemoryStaticInterval = 300; //默认5分钟一次，单位秒。


    /**
     * 记录失败的地址，避免在重试过程中重复发送打点
     */
    private static Map<String, String> mFailQuenue = new ConcurrentHashMap<>();

    /**
     * Marks a key as already reported as failed. At 200 keys the whole map is emptied rather than
     * trimmed, so a URL whose key was dropped can be reported as failed again.
     */
    public static void addFailInfoToQueue(QYFrescoPingbackInfo info) {
        if(mFailQuenue.size() >= 200) {
            mFailQuenue.clear();
        }
        mFailQuenue.put(info.pingbackKey, info.imageURL);
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset: 16 digest bytes
     * give 32 lowercase digits, high nibble first. Returns null if hashing throws, including when
     * val is null.
     */
    public static String getMD5(String val) {
        final char hexDigits[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        String md5String = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(val.getBytes());
            byte[] mdBytes = md.digest();
            char[] str = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byteVal = mdBytes[i];
                // The byte is sign-extended before the shift, but the 0xf mask keeps only the high
                // nibble. For example, 0xA3 (-93) becomes 0xFFFFFFA3, shifts to 0x0FFFFFFA and
                // masks to 0xA, giving 'a'.
                str[k++] = hexDigits[byteVal >>> 4 & 0xf];
                str[k++] = hexDigits[byteVal & 0xf];
            }
            md5String = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5String;
    }

    /**
     * Returns the pending record for a URL, creating and registering it if absent, so the setters
     * can be called in any order. A URL whose hash fails, a null one included, shares the one
     * fallback key.
     */
    private static QYFrescoPingbackInfo getOrMake(String url) {
        String md5 = getMD5(url);
        if (md5 == null) {
            md5 = "unkown";
        }
        if (mWaitingQueue.containsKey(md5)) {
            return mWaitingQueue.get(md5);
        } else {
            // At 100 pending records the whole map is cleared before the insert, which discards
            // every unfinished record, not just the oldest.
            if(mWaitingQueue.size() >= 100) {
                mWaitingQueue.clear();
            }
            QYFrescoPingbackInfo tmp = new QYFrescoPingbackInfo();
            tmp.pingbackKey = md5;
            mWaitingQueue.put(md5, tmp);
            return tmp;
        }
    }

    /**
     * Lookup only: unlike getOrMake, it never creates a record and returns null when the hash
     * fails. Callers therefore ignore URLs that have had no earlier events.
     */
    public static QYFrescoPingbackInfo getPingbackInfo(String url) {
        String md5 = getMD5(url);
        if (md5 == null) {
            return null;
        }
        if (mWaitingQueue.containsKey(md5)) {
            return mWaitingQueue.get(md5);
        } else {
            return null;
        }
    }

    private static void handlePingback(QYFrescoPingbackInfo info) {
        // A record that was already posted has been removed from the queue, so a second call for
        // the same object returns here and does not post twice.
        if (!mWaitingQueue.containsKey(info.pingbackKey)) {
            return;
        }
        if (info.canPost()) {
            // The record is removed even when no handler is set, so it is dropped unsent. The next
            // event for that URL starts a fresh record through getOrMake.
            mWaitingQueue.remove(info.pingbackKey);
            if (mPingbackHandler != null) {
                info.updateTime();
                mPingbackHandler.postPingBack(info);
            }
            // Records with no known size (originSize 0) stay out of the hit-rate totals;
            // fromNetwork picks the bucket.
            if(mPostMemeryHitInfo && info.originSize > 0) {
                if(info.fromNetwork) {
                    mNetworkRequestSize += info.originSize;
                    mNetworkRequestCount++;
                }else {
                    mMemoryCacheSize += info.originSize;
                    mMemoryCacheCount++;
                }
            }
        }
    }


    //------------------------------------------------ 相关设置 ------------------------------------------------------

    /**
     * 设置Pingback的响应实体
     */
    public static void setPingbackHandler(FrescoPingbackHandler pingbackHandler) {
        mPingbackHandler = pingbackHandler;
    }

    /**
     * 设置内存命中率的个数和大小的统计频率，单位秒
     */
    public static void setMemoryStaticInterval(long statisticsFrequency) {
        mMemoryStaticInterval = statisticsFrequency;
    }

    /**
     * 设置是否统计内存命中率
     * @param hitRateEnable 是否统计
     */
    public static void setPostMemeryHitInfo(boolean hitRateEnable) {
        mPostMemeryHitInfo = hitRateEnable;

        if(hitRateEnable) {
            startMemeoryHitPingBack();
        }else {
            stopMemoryHitPingBack();
        }
    }

    private static void startMemeoryHitPingBack() {
        if(mHandler == null && mRunnable == null) {
            mHandler = new Handler(Looper.getMainLooper());
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Returning here skips the reschedule and ends the loop. mHandler and
                    // mRunnable stay set, so start will not rebuild the loop until
                    // stopMemoryHitPingBack clears them.
                    if(!mPostMemeryHitInfo || mPingbackHandler == null) {
                        return;
                    }
                    // A tick with nothing to report sends nothing. Network totals go in the third
                    // and fourth arguments.
                    if(mMemoryCacheSize > 0 || mNetworkRequestSize > 0) {
                        mPingbackHandler.postMemoryHitInfo(mMemoryCacheSize, mMemoryCacheCount,
                                mNetworkRequestSize, mNetworkRequestCount);
                        mMemoryCacheSize = 0;
                        mMemoryCacheCount = 0;
                        mNetworkRequestSize = 0;
                        mNetworkRequestCount = 0;
                    }
                    mHandler.postDelayed(this, mMemoryStaticInterval * 1000);
                }
            };
            mHandler.postDelayed(mRunnable, mMemoryStaticInterval * 1000);
        }
    }

    private static void stopMemoryHitPingBack() {
        if(mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
    }


    /**
     * Each timestamp setter ignores a null URL. The start and end pairs become intervals only in
     * updateTime.
     */
    public static void setConnectEnd(String url, long connectEnd) {
        if (url == null) {
            return;
        }
        getOrMake(url).connectEnd = connectEnd;
    }

    public static void setConnectStart(String url, long connectStart) {
        if (url == null) {
            return;
        }
        getOrMake(url).connectStart = connectStart;
    }

    public static void setFetchStartTime(String url, long fetchStart) {
        if (url == null) {
            return;
        }
        getOrMake(url).fetchStart = fetchStart;
    }

    public static void setDecodeTime(String url, long decodeTime) {
        // A null url is not rejected here, so getOrMake files the decode time under the fallback
        // key.
        QYFrescoPingbackInfo running = getOrMake(url);
        if (running != null) {
            running.decodeTime = decodeTime;
        }
    }

    public static void onImageViewInit(String url, Activity context, int showHeight, int showWidth) {
        if (url == null) {
            return;
        }
        QYFrescoPingbackInfo running = getOrMake(url);
        if (running != null) {
            // Non-positive view sizes are stored as -1, so canPost's size check stays false until
            // real dimensions arrive.
            running.showHeight = showHeight <= 0 ? -1 : showHeight;
            running.showWidth = showWidth <= 0 ? -1 : showWidth;
            running.activityInfo = context.getClass().getSimpleName();
            // Only the first init sets startTime, so binding the same URL again keeps the original
            // start for totalTime.
            if(running.startTime == 0) {
                running.startTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Merges producer extras into the URL's record but does not post; onImageShown or
     * onImageFailed does that.
     */
    public static void onImageDownloaded(Map<String, String> extraMap) {
        if (extraMap == null || extraMap.get("request_url") == null) {
            return;
        }
        QYFrescoPingbackInfo running = getOrMake(extraMap.get("request_url"));
        if (running == null) {
            return;
        }

        String[] bitmapSize = null;
        if (extraMap.get("bitmapSize") != null) {
            // Sizes arrive as "WxH", so "1080x720" splits into ["1080", "720"]. Anything that does
            // not give exactly two parts is ignored below.
            bitmapSize = extraMap.get("bitmapSize").split("x");
        }
        String[] encodeSize = null;
        if (extraMap.get("encodedImageSize") != null) {
            encodeSize = extraMap.get("encodedImageSize").split("x");
        }

        // These three parses are unguarded: a non-numeric value throws NumberFormatException out
        // of the method and leaves the later fields unset.
        if (extraMap.get("total_time") != null) {
            running.fetchTime = Long.parseLong(extraMap.get("total_time"));
        }

        if (extraMap.get("fetch_time") != null) {
            running.responseInterval = Long.parseLong(extraMap.get("fetch_time"));
        }

        if (extraMap.get("queue_time") != null) {
            running.legacyInterval = Long.parseLong(extraMap.get("queue_time"));
        }

        if (extraMap.get("sampleSize") != null) {
            try {
                running.sampleSize = Integer.parseInt(extraMap.get("sampleSize"));
            } catch (Exception e) {
                running.sampleSize = 1;
            }
        }

        if (extraMap.get("bitmapMemorySize") != null) {
            try {
                running.bitmapMemorySize = Integer.parseInt(extraMap.get("bitmapMemorySize"));
            } catch (Exception e) {
                running.bitmapMemorySize = -1;
            }
        }

        // The key's presence alone sets the flag, whatever its value, and nothing here sets it
        // back to false.
        if (extraMap.get("fromNetwork") != null) {  //判断是都属于网络请求的图片
            running.fromNetwork = true;
        }

        if (encodeSize != null && encodeSize.length == 2) {
            try {
                running.originWidth = Integer.parseInt(encodeSize[0]);
                running.originHeight = Integer.parseInt(encodeSize[1]);
            } catch (Exception e) {
                // A bad number sets both dimensions to -1, which keeps canPost's size check false.
                running.originWidth = -1;
                running.originHeight = -1;
            }
        }

        if (bitmapSize != null && bitmapSize.length == 2) {
            try {
                running.bitmapWidth = Integer.parseInt(bitmapSize[0]);
                running.bitmapHeight = Integer.parseInt(bitmapSize[1]);
            } catch (Exception e) {
                running.bitmapWidth = -1;
                running.bitmapHeight = -1;
            }
        }

        if (extraMap.get("streamSize") != null) {
            try {
                running.originSize = Long.parseLong(extraMap.get("streamSize"));
            } catch (Exception e) {
                // 使用默认值
            }
        }

        // This is checked after streamSize, so when both parse, image_size wins.
        if (extraMap.get("image_size") != null) {
            try {
                running.originSize = Long.parseLong(extraMap.get("image_size"));
            } catch (Exception e) {
                // 使用默认值
            }
        }

        running.imageURL = extraMap.get("request_url");

        if(extraMap.get("imageFormat") != null) {
            running.imageFormat = extraMap.get("imageFormat");
        }
    }

    public static void setRequestHeadStart(String url, long requestHeadStart) {
        if (url == null) {
            return;
        }
        getOrMake(url).requestHeadStart = requestHeadStart;
    }

    public static void setRequestHeadEnd(String url, long requestHeadEnd) {
        if (url == null) {
            return;
        }
        getOrMake(url).requestHeadEnd = requestHeadEnd;
    }

    /**
     * Only URLs that already have a record are reported, and a key already in mFailQuenue is
     * skipped so retries do not post again. The key is recorded even when canPost fails and
     * nothing is sent.
     */
    public static void onImageFailed(String url, Throwable t) {
        QYFrescoPingbackInfo running = getPingbackInfo(url);
        if (running != null && !mFailQuenue.containsKey(running.pingbackKey)) {
            running.t = t;
            running.imageURL = url;
            running.setEndTime(System.currentTimeMillis());
            handlePingback(running);
            addFailInfoToQueue(running);
        }
    }

    /**
     * 当用户扩散了pingback的信息时
     */
    public static void setPingbackInfoExpand(String url, Map<String, String> expand) {
        if (url == null) {
            return;
        }
        QYFrescoPingbackInfo running = getOrMake(url);
        if (running != null) {
            running.pingbackInfoExpand = expand;
        }
    }

    /**
     * This is the last step of a successful load. It fills the view details and end time, lets the
     * caller's interface refresh the URL and format, then tries to post.
     */
    public static void onImageShown(String url, Activity context, int viewHeight, int viewWidth, Map<String, String> expand,
                                    ImageInfo imageInfo, FrescoPingbackInterface pingbackInterface) {
        if (url == null) {
            return;
        }
        QYFrescoPingbackInfo running = getOrMake(url);
        if (running != null) {
            running.showHeight = viewHeight <= 0 ? -1 : viewHeight;
            running.showWidth = viewWidth <= 0 ? -1 : viewWidth;
            running.activityInfo = context.getClass().getSimpleName();
            running.pingbackInfoExpand = expand;
            running.setEndTime(System.currentTimeMillis());

            if(pingbackInterface != null) {
                pingbackInterface.interfaceRenewParams(running.imageURL, running.imageFormat);
            }

            // If the encoded size from onImageDownloaded has not arrived yet, canPost fails and
            // the record stays queued for a later call.
            handlePingback(running);
        }
    }

    public static void handleSettingInfo(Map<String, String> mapSettingInfo){
    	if(mPingbackHandler != null){
    		mPingbackHandler.postSettingInfo(mapSettingInfo);
    	}
    }


    /**
     * Holds one image's metrics. pingbackKey is the URL's MD5 and keys both maps, and a field left
     * at 0 has not been reported yet.
     */
    public static class QYFrescoPingbackInfo {
        public String pingbackKey;

        public String imageURL;

        public String imageFormat;

        public long startTime = 0;  //开始的时间

        public long endTime = 0;

        public int originWidth;

        public int originHeight;

        public int showHeight;

        public int showWidth;

        public String activityInfo;

        public long originSize = 0L;

        public boolean fromNetwork = false;      //是否需要计算网络耗时,true为网络请求的图片

        /**
         * 下载结束时，区分据记录的起始时间
         */
        public long fetchTime = 0L;

        public long responseInterval = 0L;

        public long legacyInterval = 0L;

        /**
         * 从起始时间记录到开始尝试Http访问所耗费的时间
         */
        public long requestQueueTime = 0L;

        /**
         * 链接Url的过程中耗费的时间
         */
        public long connectInterval = 0L;

        public long connectStart = 0L;

        public long connectEnd = 0L;

        /**
         * 真正请求头部的时间，不一定和CONNECT时间相等
         */
        public long requestInterval = 0L;

        public long requestHeadStart = 0L;

        public long requestHeadEnd = 0L;

        public long fetchStart = 0L;

        public long decodeTime = 0L;

        public long totalTime = 0L; // 加载图片的耗时，从开始加载的时间，到图片展示在UI上的时间

        public Throwable t;

        public int sampleSize = 1;

        public int bitmapMemorySize;

        public int bitmapHeight;

        public int bitmapWidth;

        public Map<String, String> pingbackInfoExpand;

        /**
         * A record can post in two cases: both encoded and shown dimensions are positive, or a
         * failure has an activity name and a URL. For example, a showWidth of 0 with no Throwable
         * blocks it.
         */
        private boolean canPost() {
            boolean sizeEnable = originWidth > 0 && originHeight > 0
                    && showWidth > 0 && showHeight > 0;
            boolean errorEnable = t != null && activityInfo != null && imageURL != null;
            return sizeEnable || errorEnable;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
            // Prefers wall-clock time, so start 1000 and end 1800 give 800. Without a usable start
            // it falls back to fetch plus decode, so 500 + 40 gives 540.
            if (endTime > 0 && startTime > 0 && endTime > startTime) {
                totalTime = endTime - startTime;
            } else {
                totalTime = fetchTime + decodeTime;
            }
        }

        public void updateTime() {
            // Each interval is set only when its start is positive and its end is later, so 100
            // and 160 give 60. Otherwise the field keeps its prior value, 0 by default.
            if (connectEnd > connectStart && connectStart > 0) {
                this.connectInterval = connectEnd - connectStart;
            }
            if (requestHeadEnd > requestHeadStart && requestHeadStart > 0) {
                this.requestInterval = requestHeadEnd - requestHeadStart;
            }
            if (fetchStart > startTime && startTime > 0) {
                this.requestQueueTime = fetchStart - startTime;
            }
        }
    }
}
