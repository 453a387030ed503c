/*
 * Applies server-issued rate-limit commands to outgoing requests and keeps that command set
 * current on a dedicated HandlerThread. Command strings that arrive with responses enter through
 * parseCmd, which filters them on the caller's thread and posts them to the handler.
 * parseCmdInternal then decodes them with RateLimitParser and keeps the list together with its
 * MD5, so an unchanged payload is not parsed again. Before a request goes out,
 * changeRequestByRateLimitCmd drops expired commands and lets the first matching command rewrite,
 * mock or forbid it. While commands exist, the handler reposts a status request to the backend
 * every cooldown period plus 100 ms. The list is replaced as a whole, so request threads can read
 * it while the handler thread swaps it.
 */
package org.velreren.net.ratelimit;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class RateLimitManager {
    /**
     * Accepted payloads must start with this prefix. A payload that is exactly the prefix clears
     * the current commands, and parseCmd ignores it when no loop check is running.
     */
    public static final String RLMT_MATGIC_PREFIX = "QY";
    public static final String RLMT_REQUEST_URL = "https://rlmt.service.example/rlmt";

    public static final int MSG_SEND_RLMT_REQUEST = 0;
    public static final int MSG_PARSE_CMD = 1;
    /**
     * Serves as the minimum gap between status sends in sendRlmtRequest and as the period of the
     * repeating check. Reposts add 100 ms because a delay of exactly 120000 ms would fail the <=
     * test and be skipped.
     */
    private static final long SEND_RLMT_COLD_TIME = 2 * 60 * 1000L;

    /**
     * Read once at construction. When it is false, sendRlmtRequest returns before sending, but
     * commands are still parsed and applied.
     */
    public boolean enableRlmt = false;

    private IDecryptModule decryptModule = null;
    private RateLimitHandler handler = null;
    private HandlerThread handlerThread = null;
    /**
     * Apart from expiry removals, the list is replaced rather than edited. Readers copy the
     * reference into a local first, so a concurrent swap to null cannot break a loop that is
     * already running.
     */
    private CopyOnWriteArrayList<RateLimitCmd> rlmtCmdList = null;
    /**
     * Holds the MD5 of the payload behind rlmtCmdList, or null when no list is held. When a new
     * payload has the same hash, parsing is skipped.
     */
    private String rlmtCmdMd5 = null;
    /**
     * True while a non-empty command list exists. It is changed only by checkEnableLoopCheckStatus
     * and decides whether the periodic status request keeps reposting itself.
     */
    private boolean enableLoopCheck = false;
    /**
     * parseCmd clears this once a business domain returns commands. A delayed startup message
     * carrying fromStart true is then ignored.
     */
    public boolean sendRlmtReqWhenStart = true;

    /**
     * The handler thread is started before anything can post to it. A positive configured delay
     * schedules a one-shot startup send; zero or a negative delay schedules none.
     */
    public RateLimitManager() {
        enableRlmt = HttpManager.isRlmtEnable();
        handlerThread = new HandlerThread("RateLimit");
        handlerThread.start();
        handler = new RateLimitHandler(handlerThread.getLooper(), this);
        decryptModule = HttpManager.getDecryptModule();
        int delayTime = HttpManager.getDelaySendRlmtReqMs();
        if (delayTime > 0) {
            HttpLog.v("send rlmt request %d ms later", delayTime);
            handler.sendRlmtRequestDelay(delayTime, true);
        }
    }

    /**
     * Makes enableLoopCheck track whether commands exist. Switching it off cancels pending sends,
     * and switching it on schedules one a cooldown later. The handler passes needRefresh false
     * because it reschedules itself.
     */
    private void checkEnableLoopCheckStatus(boolean needRefresh) {
        if(enableLoopCheck) { // 已经启用了循环检查
            if(rlmtCmdList == null || rlmtCmdList.isEmpty()) {
                HttpLog.v("disable loop check");
                enableLoopCheck = false;
                if (needRefresh) {
                    handler.removeMessages(MSG_SEND_RLMT_REQUEST);
                }
            }
        } else {
            if(rlmtCmdList != null && !rlmtCmdList.isEmpty()) {
                HttpLog.v("enable loop check");
                enableLoopCheck = true;
                if (needRefresh) {
                    refreshSendRlmtRequest();
                }
            }
        }
    }

    /**
     * Removes expired entries in place. The for-each over a CopyOnWriteArrayList walks a snapshot,
     * so remove inside the loop does not throw. Both wall-clock and elapsed-realtime values go to
     * isExpired.
     */
    private void cleanExpiredCmds() {
        final CopyOnWriteArrayList<RateLimitCmd> cmdList = rlmtCmdList;
        if(cmdList == null || cmdList.isEmpty()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long systemClockTime = SystemClock.elapsedRealtime();
        for(RateLimitCmd cmd : cmdList) {
            if(cmd.isExpired(currentTime, systemClockTime)) {
                cmdList.remove(cmd);
            }
        }
    }

    /**
     * Returns the first command in list order whose match accepts the request's original URI, so
     * the parser's sort order decides precedence.
     */
    private RateLimitCmd findMatchCmd(Request request) {
        // 从rl命令队列中查找，找到立即返回
        final CopyOnWriteArrayList<RateLimitCmd> cmdList = rlmtCmdList;
        if(cmdList != null && cmdList.size() > 0) {
            for(RateLimitCmd cmd : cmdList) {
                if(cmd.match(request.getOriginalUri())) {
                    return cmd;
                }
            }
        }
        return null;
    }

    /**
     * Produces lowercase hex, two characters per byte, padding a leading zero; for example, byte
     * 0x0A becomes "0a". Null or empty input, or a digest failure, returns the input unchanged.
     */
    private static String md5(String content) {
        if(TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                int a = bytes[i] & 0xFF;
                if (a < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(a));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return content;
        }
    }

    /**
     * Runs only on the handler thread. A bare prefix clears the commands. A new hash parses and
     * replaces the list, or clears it if parsing yields nothing. An unchanged hash keeps the list
     * and prunes expired entries.
     */
    private void parseCmdInternal(Uri uri, String rlmtCmdData, String rlmtFallbackCmdData) {
        // 解析rlmt命令
        String domain = uri.getHost();
        // The bare prefix counts as a clear either in the header value or, when the header is
        // empty, in the fallback value.
        if (RLMT_MATGIC_PREFIX.equals(rlmtCmdData)
            || (TextUtils.isEmpty(rlmtCmdData) && RLMT_MATGIC_PREFIX.equals(rlmtFallbackCmdData))
        ) {
            rlmtCmdList = null;
            rlmtCmdMd5 = null;
        } else {
            String md5;
            // The hash comes from the header value when it is present and from the fallback
            // otherwise, matching the order the parser tries them.
            if(!TextUtils.isEmpty(rlmtCmdData)) {
                md5 = md5(rlmtCmdData);
            } else {
                md5 = md5(rlmtFallbackCmdData);
            }
            if (!md5.equals(rlmtCmdMd5)) {  // 有更新
                // 解析并更新rlmt命令列表
                List<RateLimitCmd> cmdList = RateLimitParser
                    .parseRateLimitCmd(decryptModule , rlmtCmdData, md5, rlmtFallbackCmdData);
                if(cmdList == null || cmdList.isEmpty()) {
                    HttpLog.v("no legal cmd from %s", domain);
                    rlmtCmdList = null;
                    rlmtCmdMd5 = null;
                } else {
                    HttpLog.v("get %s cmds from %s", cmdList.size(), domain);
                    if (HttpLog.DEBUG) {
                        HttpLog.v("rlmt cmds = %s", cmdList.toString());
                    }
                    rlmtCmdList = new CopyOnWriteArrayList<>(cmdList);
                    rlmtCmdMd5 = md5;
                    // A fresh command set pushes the next status send back by a full cooldown.
                    if (enableLoopCheck) {
                        refreshSendRlmtRequest();
                    }
                }
            } else {
                // An unchanged payload also postpones the periodic send, but only when an active
                // list exists.
                if (!TextUtils.isEmpty(rlmtCmdMd5)) {
                    if (enableLoopCheck) {
                        refreshSendRlmtRequest();
                    }
                }
                cleanExpiredCmds(); // 清理过期的rl_cmd
            }
        }
        // Called on every path, so a cleared or newly filled list starts or stops the loop.
        checkEnableLoopCheckStatus(true);
    }

    private void refreshSendRlmtRequest() {
        // 延迟2分钟时间重置发送rlmt请求
        HttpLog.v("rlmt: delay send request 2 min later.");
        // Removing pending messages first keeps at most one scheduled send. Passing fromStart
        // false means the send happens even after sendRlmtReqWhenStart is cleared.
        handler.removeMessages(MSG_SEND_RLMT_REQUEST);
        handler.sendRlmtRequestDelay(SEND_RLMT_COLD_TIME + 100, false);
    }

    // return null when success, return ResponseEntity or throw ForbiddenByRateLimitException when failed.
    public ResponseEntity changeRequestByRateLimitCmd(Request request)
        throws ForbiddenByRateLimitException {
        // Pruning first stops an expired command from matching this request.
        cleanExpiredCmds();
        final RateLimitCmd cmd = findMatchCmd(request);
        if (cmd != null) {
            request.getPerformanceListener().setRlmt("mt");
            // A true result means the command adjusted the request and it may proceed unchanged by
            // this method.
            if (cmd.changeRequest(request)) {
                return null;
            }
            // Otherwise the command's own response replaces the network call; without one, the
            // request is refused with an exception.
            ResponseEntity responseEntity = cmd.getResponseEntity(request);
            if(responseEntity == null) {
                request.addMarker("forbidden by rate limit.");
                throw new ForbiddenByRateLimitException();
            } else {
                request.getPerformanceListener().setRlmt("mk");
                return responseEntity;
            }
        } else {
            // With no match, the listener records the list size while the loop runs; for example,
            // three commands give "sz3".
            final CopyOnWriteArrayList<RateLimitCmd> cmdList = rlmtCmdList;
            if (enableLoopCheck) {
                request.getPerformanceListener().setRlmt(
                    "sz" + (cmdList == null ? "0" : cmdList.size()));
            } else {
                request.getPerformanceListener().setRlmt("nl");
            }
        }
        return null;
    }

    // 对收到的rlmt命令做处理
    public void parseCmd(Uri uri, String rlmtCmdData, String rlmtFallbackCmdData) {
        // Runs on the caller's thread and rejects unusable input cheaply before anything is
        // posted.
        if(TextUtils.isEmpty(rlmtCmdData) && TextUtils.isEmpty(rlmtFallbackCmdData)) {
            return;
        }
        // With no active commands, a bare-prefix clear has nothing to clear, so it is dropped
        // here.
        if (!enableLoopCheck &&
                (RLMT_MATGIC_PREFIX.equals(rlmtCmdData)
                || (TextUtils.isEmpty(rlmtCmdData) && RLMT_MATGIC_PREFIX.equals(rlmtFallbackCmdData))
        )) {
            return;
        }

        if (!TextUtils.isEmpty(rlmtCmdData) && !rlmtCmdData.startsWith(RLMT_MATGIC_PREFIX)) {
            HttpLog.e("wrong rlmt data, %s", rlmtCmdData);
            return;
        }
        // The fallback prefix is checked only when the header value is empty, because otherwise
        // the header is the value that gets used.
        if (TextUtils.isEmpty(rlmtCmdData)
            && !TextUtils.isEmpty(rlmtFallbackCmdData)
            && !rlmtFallbackCmdData.startsWith(RLMT_MATGIC_PREFIX)) {
            HttpLog.e("wrong rlmt_flbk data, %s", rlmtFallbackCmdData);
            return;
        }

        // Commands from one of the configured business domains make the startup send unnecessary.
        if (sendRlmtReqWhenStart && HttpManager.getRlmtBizDomains() != null) {
            String domain = uri.getHost();
            if (HttpManager.getRlmtBizDomains().contains(domain)) {
                HttpLog.v("cancel send rlmt request");
                sendRlmtReqWhenStart = false;
            }
        }
        RateLimitBean bean = new RateLimitBean();
        bean.rlmtCmdData = rlmtCmdData;
        bean.rlmtFallbackCmdData = rlmtFallbackCmdData;
        bean.uri = uri;
        // Posting to the handler serializes every list and hash update on the one background
        // thread.
        Message.obtain(handler, MSG_PARSE_CMD, bean).sendToTarget();
    }

    private static class RateLimitBean {
        private String rlmtCmdData;
        private String rlmtFallbackCmdData;
        private Uri uri;
    }

    /**
     * Handles both message types on the RateLimit thread. Its cooldown timestamp and cached keys
     * are touched only from that thread.
     */
    private static class RateLimitHandler extends Handler {

        /**
         * Starts at 0, so the first send passes the cooldown as long as device uptime exceeds it.
         */
        private long lastSendRlmtTimeStamp = 0;
        /**
         * Cached after the first non-null result; a null result is fetched again on the next
         * attempt.
         */
        private long[] keys = null;
        RateLimitManager rateLimitManager;

        public RateLimitHandler(Looper looper, RateLimitManager rateLimitManager) {
            super(looper);
            this.rateLimitManager = rateLimitManager;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HttpLog.v("get message %d", msg.what);

            switch (msg.what) {
                case MSG_SEND_RLMT_REQUEST:
                    // Every MSG_SEND_RLMT_REQUEST must carry a Boolean. A true value marks the
                    // startup send, which is skipped if sendRlmtReqWhenStart was cleared
                    // meanwhile.
                    boolean fromStart = (boolean)msg.obj;
                    if(!fromStart || rateLimitManager.sendRlmtReqWhenStart) {
                        sendRlmtRequest();
                        rateLimitManager.cleanExpiredCmds();
                        // needRefresh is false here, so the status update does not schedule a send
                        // itself; the lines below repost only while commands remain, which makes
                        // the check periodic.
                        rateLimitManager.checkEnableLoopCheckStatus(false);
                        if (rateLimitManager.enableLoopCheck) {
                            removeMessages(msg.what);
                            sendRlmtRequestDelay(SEND_RLMT_COLD_TIME + 100, false);
                        }
                    }
                    break;
                case MSG_PARSE_CMD:
                    RateLimitBean bean = (RateLimitBean)msg.obj;
                    rateLimitManager.parseCmdInternal(bean.uri,
                        bean.rlmtCmdData, bean.rlmtFallbackCmdData);
                    break;
                default:
                    break;
            }
        }

        private boolean sendRlmtRequest() {
            // 向后端发送rlmt请求
            if(!rateLimitManager.enableRlmt) {
                return false;
            }
            // The timestamp is stored before the decrypt module and key checks, so an attempt that
            // stops at those checks still starts a new cooldown.
            long currentTimeStamp = SystemClock.elapsedRealtime();
            if(currentTimeStamp - lastSendRlmtTimeStamp <= SEND_RLMT_COLD_TIME) {
                return false;
            }
            lastSendRlmtTimeStamp = currentTimeStamp;

            if(rateLimitManager.decryptModule == null) {
                return false;
            }
            if(keys == null) {
                keys = rateLimitManager.decryptModule.getReservedKeys();
            }
            if(keys == null || keys.length == 0) {
                return false;
            }

            // Picks a random reserved key and XORs it with the current Unix seconds; for example,
            // key 5 at second 3 gives 6, sent as the string "6".
            Random random = new Random();
            int index = random.nextInt(keys.length);
            long timeStamp = System.currentTimeMillis() / 1000;

            long rlmtKey = keys[index] ^ timeStamp;
            String encodeKey = String.valueOf(rlmtKey);

            // Both callbacks are empty, so the response body and any error are discarded.
            new Request.Builder<String>()
                .url(RLMT_REQUEST_URL)
                .addParam("key", encodeKey)
                .disableAutoAddParams()
                .retryOnSslError(false)
                .build(String.class)
                .sendRequest(new IHttpCallback<String>() {

                    @Override
                    public void onResponse(String s) {
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                    }
                });

            return true;
        }

        public void sendRlmtRequestDelay(long delayTimeMs, boolean fromStart) {
            // fromStart is boxed into msg.obj and unboxed again in handleMessage.
            sendMessageDelayed(Message.obtain(this, MSG_SEND_RLMT_REQUEST, fromStart), delayTimeMs);
        }
    }
}
