/*
 * Rewrites an http or https URL so it goes through a scheduling server. The server list is fetched
 * lazily, at first by two background tasks in parallel. If neither of them succeeds, a third host
 * is asked on the calling thread. The first list that arrives is kept in systemIpList for the rest
 * of the process. The rewritten URL is the chosen scheme, then a server, then the business code,
 * then the original URL without its scheme. updateFailIpIndex records which list entry failed for
 * a host, so the next call for that host switches to the other entry.
 */
package org.velreren.net.dispatcher;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.HttpLog;

public class ScheduleSystemHelper {
    private static final String SCHEDULE_SYSTEM_DOMAIN = "dispatch.example";

    /**
     * A cached pool that creates threads on demand for the two parallel fetch tasks.
     */
    private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    /**
     * These index values are returned in ScheduleSystemInfo. INDEX_DOMAIN means no server list was
     * available and the fixed domain was used.
     */
    public static int INDEX_DOMAIN = 2;
    public static int INDEX_IP_1 = 0;
    public static int INDEX_IP_2 = 1;

    /**
     * The fetch tasks notify on this object when they end; the first caller waits on it.
     */
    private static final Object monitor = new Object();
    private static final String BEIJING_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.1";
    private static final String WUHAN_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.2";
    private static final String ANYCAST_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.3";

    /**
     * Set at most once, under the class lock, by whichever fetch succeeds first; volatile so the
     * unlocked null checks see the write.
     */
    private static volatile String[] systemIpList = null;
    /**
     * Maps an original host to the list index that last failed for it.
     */
    private static ConcurrentHashMap<String, Integer> lastIpFailMap = new ConcurrentHashMap<String, Integer>();
    private static final String BUSINESS_CODE = "3f1"; // schedule system server's business code: 3f1

    /**
     * The first call blocks while the server list is fetched. It returns null for a null URL or
     * one that is not http or https. useTLS alone picks the scheme of the result, whatever the
     * input scheme was.
     */
    public static ScheduleSystemInfo generateScheduleSystemUrl(String url, boolean useTLS) {
        if(null == url){
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            HttpLog.v("unsupported scheme: %s", url);
            return null;
        }

        //如果还没有double ip, 就主动去请求
        if(null == systemIpList){
            // The count starts at 2, one per task, and each fetch decrements it in a finally
            // block, so it reaches 0 once both fetches have ended, whether they succeeded or not.
            AtomicInteger atomicInteger = new AtomicInteger(2);
            IPFetchTask bjTask = new IPFetchTask(BEIJING_SCHEDULE_SYSTEM_SERVER_IP, atomicInteger);
            IPFetchTask whTask = new IPFetchTask(WUHAN_SCHEDULE_SYSTEM_SERVER_IP, atomicInteger);
            executor.execute(bjTask);
            executor.execute(whTask);
            synchronized (monitor) {
                //任务未结束且还没有获取到double ip时等待
                while (atomicInteger.get() > 0 && null == systemIpList) {
                    try {
                        HttpLog.v("start to wait...");
                        monitor.wait(8000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and stops waiting.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            // Disconnects any connection a task still has open; the task then fails and runs its
            // finally cleanup.
            bjTask.cancel();
            whTask.cancel();

            if(null == systemIpList){
                //通过Anycast获取ip
                IPFetchTask anycastTask = new IPFetchTask(ANYCAST_SCHEDULE_SYSTEM_SERVER_IP, null);
                String[] ipList = anycastTask.fetchIpList();
                // Checked again under the class lock, so a list set meanwhile by a background task
                // is kept.
                if(null != ipList && null == systemIpList){
                    synchronized (ScheduleSystemHelper.class){
                        if(null == systemIpList){
                            systemIpList = ipList;
                        }
                    }
                }
            }else{
                HttpLog.v("wait finished, get system ip.");
            }
        }

        Uri uri = Uri.parse(url);
        String originalHost = uri.getHost();

        // The value is null when this host has never had a failure recorded.
        Integer i = lastIpFailMap.get(originalHost);
        String domain = SCHEDULE_SYSTEM_DOMAIN;
        String temp = null;
        if (url.startsWith("https://")) {
            temp = url.substring("https://".length());
        } else if (url.startsWith("http://")) {
            temp = url.substring("http://".length());
        }
        // Trace with list ["s1","s2"]: if the last failure was index 0, index 1 and s2 are used;
        // if it was index 1 or none, index 0 and s1. A one-entry list always gives index 0. If the
        // list is null or empty, the fixed domain is used with INDEX_DOMAIN.
        int index = INDEX_DOMAIN;
        if (null != systemIpList && systemIpList.length > 0) {
            if (null != i && i == INDEX_IP_1) {//上一次是使用的第一个ip，本次使用第二个
                if (systemIpList.length > 1) {
                    index = INDEX_IP_2;
                    domain = systemIpList[1];
                }else{
                    index = INDEX_IP_1;
                    domain = systemIpList[0];
                }
            } else {//使用第一个
                index = INDEX_IP_1;
                domain = systemIpList[0];
            }
        }

        StringBuilder sb = new StringBuilder();
        if (useTLS) {
            sb.append("https://");
        } else {
            sb.append("http://");
        }

        url = sb.append(domain).append("/").append(BUSINESS_CODE).append("/").append(temp).toString();
        return new ScheduleSystemInfo(url, index, originalHost);
    }

    /**
     * 更新上次失败的host对应的ip的索引
     * @param originalHost 原始host
     * @param index 失败的ip索引
     */
    public static void updateFailIpIndex(String originalHost, int index) {
        // Replaces any index recorded earlier for this host.
        lastIpFailMap.put(originalHost, index);
    }

    /**
     * One fetch of the server list from a single host. The connection is kept in a field so that
     * cancel, called from another thread, can disconnect it.
     */
    private static class IPFetchTask implements Runnable {
        private String host;
        private AtomicInteger taskCount;
        private HttpURLConnection connection;

        public IPFetchTask(String host, AtomicInteger taskCount) {
            this.host = host;
            this.taskCount = taskCount;
        }

        public void cancel(){
            if (null != connection) {
                connection.disconnect();
            }
        }

        public String[] fetchIpList(){
            String url = "https://" + host + "/3f1";
            BufferedReader reader = null;
            try {
                StringBuilder builder = new StringBuilder();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(6000);
                connection.setReadTimeout(6000);
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String tempStr;
                while ((tempStr = reader.readLine()) != null) {
                    builder.append(tempStr);
                }
                reader.close();
                String response = builder.toString();
                // Body lines are joined without separators and then split on ';', so "s1;s2" gives
                // ["s1","s2"].
                String[] tempIpList = response.split(";");
                // An empty body still splits into one empty element, so the trim check is what
                // rejects empty or blank bodies.
                if (tempIpList.length > 0 && response.trim().length() > 0) {
                    HttpLog.v("fetch schedule system ip by %s successfully", host);
                    return tempIpList;
                }
            } catch (IOException e) {
                HttpLog.e("fetch schedule system ip by %s failed.", host);
                e.printStackTrace();
            }finally {
                // The decrement is in the finally block, so the waiting caller's count falls on
                // success, on IOException and on every return.
                if(null != taskCount){
                    taskCount.decrementAndGet();
                }
                if (null != connection) {
                    connection.disconnect();
                }
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
            // Null means the fetch failed with an IOException or returned a blank body.
            return null;
        }


        @Override
        public void run() {
            String[] ipList = fetchIpList();
            // Same double-checked write as the anycast path, so only the first list that arrives
            // is kept.
            if(null != ipList && null == systemIpList){
                synchronized (ScheduleSystemHelper.class){
                    if(null == systemIpList){
                        systemIpList = ipList;
                    }
                }
            }

            // ips have get or timeout
            synchronized (ScheduleSystemHelper.monitor) {
                ScheduleSystemHelper.monitor.notifyAll();
            }
        }

    }

    /**
     * Carries the rewritten URL, the list index used and the original host, which match the
     * arguments that updateFailIpIndex takes.
     */
    public static class ScheduleSystemInfo {
        String newUrl;
        int index;
        String originalHost;

        public ScheduleSystemInfo(String newUrl, int index, String originalHost) {
            this.newUrl = newUrl;
            this.index = index;
            this.originalHost = originalHost;
        }

        public int getIndex() {
            return index;
        }

        public String getNewUrl() {
            return newUrl;
        }

        public String getOriginalHost() {
            return originalHost;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setNewUrl(String newUrl) {
            this.newUrl = newUrl;
        }

        public void setOriginalHost(String originalHost) {
            this.originalHost = originalHost;
        }
    }
}
