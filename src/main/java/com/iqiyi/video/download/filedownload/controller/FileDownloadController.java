/*
 * Routes file download tasks to three downloaders (normal, exclusive and serial) and keeps one
 * shared cache, allTasks, of every task they report. Callers must call initialize first. It fills
 * the type-to-downloader and type-to-listener maps under keys 0, 1 and 2, and registers one
 * InnerListener per downloader. Submitted tasks pass through prepareAndAddTasks, which adjusts
 * mobile-network, replacement, delay and serial settings before dispatchToDownloaders splits them
 * by kind. Downloader callbacks come back to InnerListener, which rebuilds allTasks, dispatches
 * status messages and quality stats, updates the record store and may start more work. The id and
 * group queries read only the allTasks cache.
 */
package com.iqiyi.video.download.filedownload.controller;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.engine.downloader.IQiyiDownloader;
import com.iqiyi.video.download.engine.downloader.IQiyiDownloaderListener;
import com.iqiyi.video.download.filedownload.utils.DownloadQosReporter;
import com.iqiyi.video.download.filedownload.utils.TaskLogger;
import com.iqiyi.video.download.filedownload.dispatcher.DownloadCallbackDispatcher;
import com.iqiyi.video.download.filedownload.dispatcher.DownloadEventDispatcher;
import com.iqiyi.video.download.filedownload.config.MobileDownloadConfig;
import com.iqiyi.video.download.filedownload.record.DownloadRecordStore;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.cube.CubeDownloadHelper;
import com.iqiyi.video.download.filedownload.downloader.base.IQiyiFileDownloader;
import com.iqiyi.video.download.filedownload.pingback.TrafficStatsCollector;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 文件下载控制器
 */
public class FileDownloadController {
    //下载器
    private IQiyiFileDownloader<FileDownloadObject> exclusiveDownloader;
    /**
     * Any of the three downloaders may be null. Every map loop and field lookup below checks for
     * null and skips it, so that kind of task is simply not handled.
     */
    private IQiyiFileDownloader<FileDownloadObject> serialDownloader;
    private IQiyiFileDownloader<FileDownloadObject> normalDownloader;
    //全局任务
    protected List<FileDownloadObject> allTasks;
    //下载器集合
    private HashMap<Integer, IQiyiFileDownloader<FileDownloadObject>> downloaderByType;
    //标记初始化
    private boolean initialized = false;
    /**
     * Tasks added with a positive delay wait here until delayCheckRunnable sees their deadline
     * pass. Listener callbacks add to this list while the scheduler thread iterates and removes
     * from it. The copy-on-write list iterates over a snapshot, so this does not throw
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<FileDownloadObject> delayedTasks = new CopyOnWriteArrayList<>();
    /**
     * There is one InnerListener per downloader. All three share this controller's fields, so a
     * callback from any downloader refreshes the same allTasks cache.
     */
    private IQiyiDownloaderListener<FileDownloadObject> manualListener;
    private IQiyiDownloaderListener<FileDownloadObject> exclusiveListener;
    private IQiyiDownloaderListener<FileDownloadObject> serialListener;
    protected Context context;
    /**
     * Uses the same 0/1/2 keys as downloaderByType. registerAllListeners pairs entries by key, so
     * a downloader with no listener under its key is neither registered nor loaded.
     */
    private HashMap<Integer, IQiyiDownloaderListener<FileDownloadObject>> listenerByType;
    /**
     * A single thread, so delay checks run one at a time and never overlap.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Only stores the downloaders and creates empty maps. Nothing is registered or loaded until
     * initialize runs. Before that, every map lookup returns null, so the map-based start, stop
     * and dispatch calls do nothing.
     */
    public FileDownloadController(IQiyiFileDownloader<FileDownloadObject> normalDownloader, IQiyiFileDownloader<FileDownloadObject> exclusiveDownloader, IQiyiFileDownloader<FileDownloadObject> serialDownloader, Context context) {
        this.context = context;
        this.normalDownloader = normalDownloader;
        this.exclusiveDownloader = exclusiveDownloader;
        this.serialDownloader = serialDownloader;
        allTasks = new ArrayList<>();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        downloaderByType = new HashMap<>();
        listenerByType = new HashMap<>();
    }

    /**
     * This method Registers and loads all download listeners.
     */
    private void registerAllListeners(){
        // The listener is registered before load(false) is called, so it is already in place for
        // whatever the downloader reports while loading.
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : downloaderByType.entrySet()){
            if (entry.getValue() != null && listenerByType.get(entry.getKey()) != null){
                entry.getValue().registerListener(listenerByType.get(entry.getKey()));
                entry.getValue().load(false);
                DebugLog.log("FileDownloadController",entry.getValue().getName()," register listener");
            }
        }
    }

    /**
     * 任务准备就绪，可以开始下载
     */
    public void onTaskReady(FileDownloadObject fileDownloadObject) {
        if (fileDownloadObject == null)
            return;

        // The start goes through autoDownload, so the current network decides. On Wi-Fi the task
        // starts; on mobile it starts only if it allows mobile data; otherwise nothing starts.
        autoDownload(fileDownloadObject);

        //如果是独占任务，更新flag
        if (fileDownloadObject.isExclusiveTask()) {
            // Writes the exclusive flag with 0, the counterpart of the 1 written by pauseTask.
            // This runs even when autoDownload declined to start the task because of the network.
            updateDownloadTaskFlag(fileDownloadObject.getId(), 0);
        }
    }

    /**
     * 开始或停止指定任务
     *
     * @param fileDownloadObject
     */
    public void toggleTask(FileDownloadObject fileDownloadObject) {
        if (fileDownloadObject == null)
            return;

        // Status 1 or 4 is stopped. Any other status, including the -1 set for tasks held on
        // mobile or delayed, goes to autoDownload and so is still subject to the network rules.
        if (fileDownloadObject.getStatus() == 1 || fileDownloadObject.getStatus() == 4) {
            stopDownload(fileDownloadObject);
        } else {
            autoDownload(fileDownloadObject);
        }
    }

    /**
     * 查询组任务状态
     *
     * @param groupName
     * @return
     */
    public FileDownloadExBean queryGroupTask(String groupName) {
        // An empty name or an unknown group leaves -999 in the bean.
        FileDownloadExBean exbean = new FileDownloadExBean();
        exbean.setStatus(groupTaskStatus(groupName));
        TaskLogger.log("FileDownloadController", "query group task:", groupName, " status:", exbean.getStatusText());
        return exbean;
    }

    /**
     * 查询单个任务状态
     *
     * @param taskId
     * @return
     */
    public FileDownloadExBean queryTask(String taskId) {
        // An id not found in the cache leaves -999 in the bean.
        FileDownloadExBean exbean = new FileDownloadExBean();
        exbean.setStatus(taskStatus(taskId));
        TaskLogger.log("FileDownloadController", "query task:", taskId, " status:", exbean.getStatusText());
        return exbean;
    }

    public void startTaskById(String taskId) {
        // findTask searches only the allTasks cache. An id the downloaders have not yet reported
        // through a listener refresh counts as missing, and the call does nothing.
        onTaskReady(findTask(taskId));
    }

    public void toggleTaskById(String taskId) {
        toggleTask(findTask(taskId));
    }

    public void pauseTask(String taskId) {
        FileDownloadObject fileDownloadObject = findTask(taskId);
        if (fileDownloadObject == null)
            return;

        //停止某个任务
        stopDownload(fileDownloadObject);

        //如果是独占任务，更新flag
        if (fileDownloadObject.isExclusiveTask()) {
            // For an exclusive task, the exclusive downloader field is also told to stop the id
            // directly, apart from the task-type lookup in stopDownload above. The flag is written
            // with 1 only when that field is non-null.
            IQiyiDownloader downloader = exclusiveDownloader;
            if (downloader != null) {
                downloader.stopDownload(fileDownloadObject.getId());
                updateDownloadTaskFlag(fileDownloadObject.getId(), 1);
            }
        }
    }

    public void initialize() {
        // The flag makes repeated calls return early, so listeners are not recreated and
        // downloaders are not registered or loaded twice.
        if (initialized) {
            return;
        }
        initialized = true;

        manualListener = new InnerListener();
        exclusiveListener = new InnerListener();
        serialListener = new InnerListener();

        // Keys 0, 1 and 2 must match the values getTaskType returns, because startDownload2,
        // stopDownload and deleteDownloadTaskIfNeed look downloaders up by that value.
        // dispatchToDownloaders reads the same keys.
        downloaderByType.put(0, normalDownloader);
        downloaderByType.put(1, exclusiveDownloader);
        downloaderByType.put(2, serialDownloader);

        listenerByType.put(0, manualListener);
        listenerByType.put(1, exclusiveListener);
        listenerByType.put(2, serialListener);

        registerAllListeners();
    }
    public void autoDownload(FileDownloadObject fileDownloadObject) {
        NetworkStatus status = NetworkUtils2.getNetworkStatus(context);
        //未指定任务时开启全部下载
        if (fileDownloadObject == null) {
            // With no task given, nothing starts when the network is off. On any other network
            // every downloader is told to start, and per-task mobile permission is not checked
            // here.
            if (status == NetworkStatus.OFF) {
                TaskLogger.log("FileDownloadController", "network off,can not auto download all task");
                return;
            } else
                startAllDownloads();
        } else {
            // For a single task, Wi-Fi starts it at once and mobile starts it only if
            // isAllowInMobile is set. Any other network status only writes a log line.
            if (status==NetworkStatus.WIFI){
                startDownload2(fileDownloadObject);
            } else if (NetworkUtils2.isMobileNetwork(context)) {
                //流量网络，需要在配置允许流量才下载
                TaskLogger.log("FileDownloadController", "network 4G,isAllowInMobile:", fileDownloadObject.isAllowInMobile());
                if (fileDownloadObject.isAllowInMobile()) {
                    startDownload2(fileDownloadObject);
                }
            }else{
                TaskLogger.log("FileDownloadController", "network off,can not download task:", fileDownloadObject.getId());
            }
        }
    }

    /**
     * 设置独占任务的标志
     *
     * @param taskId
     * @param delete
     */
    private void updateDownloadTaskFlag(String taskId, int delete) {
        // The single id is wrapped in a list because updateDownloadTasks takes a batch. The 1001
        // argument is passed as given. The delete value is 0 from onTaskReady and 1 from
        // pauseTask.
        List<String> keys = new ArrayList<>();
        keys.add(taskId);
        IQiyiDownloader downloader = exclusiveDownloader;
        if (downloader != null) {
            downloader.updateDownloadTasks(keys, 1001, delete);
        }
    }

    public void startAllDownloads(){
        // Calls each downloader's no-argument startDownload, in the HashMap's iteration order of
        // the type keys.
        for(Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : downloaderByType.entrySet()){
            if (entry.getValue() != null){
                entry.getValue().startDownload();
                DebugLog.log("FileDownloadController",entry.getValue().getName()," start download");
            }
        }
    }

    /**
     * 获取组任务状态
     * @param groupName
     * @return
     */
    public int groupTaskStatus(final String groupName) {
        // Returns -999 for an empty name, an unmatched group, or a mix that fits none of the rules
        // below.
        if (TextUtils.isEmpty(groupName)) {
            return -999;
        }

        List<FileDownloadObject> fileTasks = findGroupTasks(groupName);
        if (fileTasks == null || fileTasks.isEmpty()) {
            return -999;
        }

        int total = fileTasks.size();
        int uncheckNum = 0, waitingNum = 0, downloadingNum = 0;
        // Counting stops at the first task with status 3, but total still counts the whole group,
        // so after a break the all -1 and all 0 results can't be reached. Example: [1, 3, 0] gives
        // downloadingNum 1 and returns 1; [0, 0] returns 0; [-1, 0] returns -999; [3, 1] counts
        // nothing and returns -999.
        for (FileDownloadObject task : fileTasks) {
            TaskLogger.log("FileDownloadController", "task:", task.getFileName(), ":", task.getDownloadStatus().ordinal());
            //遇到状态为3的任务，停止计数
            if (task.getStatus() == 3) {
                break;
            }
            //各个状态的任务计数
            if (task.getStatus() == -1) {
                ++uncheckNum;
            } else if (task.getStatus() == 0) {
                ++waitingNum;
            } else if (task.getStatus() == 1) {
                ++downloadingNum;
            }
        }

        if (total == uncheckNum) {
            return -1;
        } else if (total == waitingNum) {
            return 0;
        } else if (downloadingNum > 0) {
            return 1;
        } else
            return -999;
    }

    /**
     * 开始下载某个下载任务
     *
     * @param fileDownloadObject
     */
    public void startDownload2(FileDownloadObject fileDownloadObject) {
        if (fileDownloadObject == null)
            return;

        // The task type picks the downloader. A type other than 0, 1 or 2, or a controller that
        // was never initialized, finds none, and the start is dropped without a log line.
        IQiyiFileDownloader<FileDownloadObject> downloader = downloaderByType.get(fileDownloadObject.getTaskType());

        if (downloader != null) {
            downloader.startDownload(fileDownloadObject.getId());
            DebugLog.log("FileDownloadController",downloader.getName()," start download:",fileDownloadObject.getId());
        }
    }

    /**
     * 停止下载某个下载任务
     *
     * @param fileDownloadObject
     */
    public void stopDownload(FileDownloadObject fileDownloadObject) {
        // There is no null check, so the task must be non-null. toggleTask and pauseTask check for
        // null before calling.
        int taskType = fileDownloadObject.getTaskType();
        IQiyiFileDownloader<FileDownloadObject> downloader = downloaderByType.get(taskType);

        if (downloader != null) {
            downloader.stopDownload(fileDownloadObject.getId());
            DebugLog.log("FileDownloadController",downloader.getName()," stop download:",fileDownloadObject.getId());
        }
    }

    /**
     * 判断是否已经开启移动网络下载
     *
     * @return
     */
    private boolean isMobileDownloadAllowed() {
        // A global switch. When it returns true, prepareAndAddTasks marks every submitted task as
        // allowed on mobile. A missing config instance counts as not allowed.
        return MobileDownloadConfig.getInstance() != null ? MobileDownloadConfig.getInstance().isAllowed() : false;
    }

    /**
     * 是否有任务在队列中执行
     *
     * @return
     */
    public boolean hasRunningTask() {
        // Only the normal downloader is consulted. Work running in the exclusive or serial
        // downloaders does not count, so autoStartTask can still start everything while they are
        // busy.
        if (normalDownloader != null) {
            return normalDownloader.hasTaskRunning();
        }
        return false;
    }

    /**
     * 根据id查找任务
     * @param fileDownloadId
     * @return
     */
    public FileDownloadObject findTask(String fileDownloadId){
        List<FileDownloadObject> tasks;
        // Copies under the lock and searches the copy, so the lock is held briefly and a
        // concurrent refresh can't change the list mid-loop. Returns the first id match. Null,
        // empty and unknown ids give null.
        synchronized (allTasks) {
            tasks = new ArrayList<>(allTasks);
        }
        if (!TextUtils.isEmpty(fileDownloadId)) {
            for (FileDownloadObject fileDownloadObject : tasks) {
                if (fileDownloadObject != null && fileDownloadObject.getId().equals(fileDownloadId)) {
                    return fileDownloadObject;
                }
            }
        }
        return null;
    }

    /**
     * 提交单个下载任务
     *
     * @param task 下载任务
     */
    public void addTask(FileDownloadObject task) {
        if (task == null) {
            return;
        }
        // A single task goes through the same preparation path as a batch.
        ArrayList<FileDownloadObject> list = new ArrayList<>();
        list.add(task);
        prepareAndAddTasks(list);
    }

    /**
     * 查询单个任务状态
     *
     * @param taskId
     * @return
     */
    public int taskStatus(String taskId) {
        // Returns -999 for an id not in the cache. Otherwise it returns the cached status as is,
        // which can lag behind the downloader until the next listener refresh.
        FileDownloadObject task = findTask(taskId);
        if (task == null) {
            return -999;
        }
        return task.getStatus();
    }

    /**
     * 提交多个下载任务
     *
     * @param tasks 下载任务
     */
    private void prepareAndAddTasks(List<FileDownloadObject> tasks) {
        if (tasks == null || tasks.isEmpty()){
            return;
        }
        //如果开启切换原生下载框架开关
        switchToCubeDownload(tasks);

        //待分发的任务列表
        List<FileDownloadObject> benefitTasks = new ArrayList<>();

        // The steps run in a fixed order for each task. Global mobile permission comes first, so
        // the mobile checks below see the final flag. Then come forced replacement, the mobile
        // duplicate check, and finally delay and serial marking. The CubeDownloadHelper switch has
        // already been applied to the whole list before this loop.
        for (FileDownloadObject task : tasks){
            //先检查移动网络下载是否开启
            if (isMobileDownloadAllowed()){
                DebugLog.log("FileDownloadController",task.getFileName()," make it download allow in mobile");
                task.setAllowInMobile(true);
            }

            //如果是要替换的任务，先删除老任务再添加新任务
            if (task.isForceReplaceTask() ){
                // Forced replacement asks every downloader to delete the old id. allTasks is
                // refreshed only when a downloader reports back through the listener, so the
                // findTask calls here see the cache as it was at the last refresh.
                FileDownloadObject oldtask = findTask(task.getId());
                if (oldtask!=null){
                    DebugLog.log("FileDownloadController",task.getFileName()," replace old task");
                    deleteTask(oldtask.getId());
                }
            }

            //如果在移动网络下，需要检测此任务是否允许流量下载，来判断是否添加 任务
            if (task.isAllowInMobile()){
                //流量下载不能重复添加同下载方式的任务
                FileDownloadObject oldtask = findTask(task.getId());
                // For a task allowed on mobile, an existing task that also allows mobile is only
                // logged, and one that doesn't is deleted. In both cases the new task is still
                // added to the batch below.
                if (oldtask!=null){
                    if (oldtask.isAllowInMobile()){
                        TaskLogger.log("FileDownloadController",task.getFileName()," has the same task");
                    } else {
                        TaskLogger.log("FileDownloadController",task.getFileName()," replace the same config task");
                        deleteTask(oldtask.getId());
                    }
                }else{
                    TaskLogger.log("FileDownloadController",task.getFileName()," is allow in mobile,add task");
                }
            }else{
                // A task without mobile permission that is submitted while on mobile is still
                // added, but with status -1 instead of being dropped.
                if (NetworkUtils2.isMobileNetwork(context)){
                    task.setStatus(-1);
                    TaskLogger.log("FileDownloadController",task.getFileName()," in mobile,add task");
                }else{
                    TaskLogger.log("FileDownloadController",task.getFileName()," in wifi,add task");
                }
            }

            //延时下载处理
            long delayInMills = task.getDelayInMills();
            // The delay is in milliseconds and the deadline in nanoseconds: 2000 ms gives
            // nanoTime() + 2,000,000,000. The status is set to -1, the same value used for tasks
            // held on mobile, and onAdd later schedules the check that starts the task.
            if (delayInMills > 0){
                task.setDelayUntilNs(System.nanoTime()+delayInMills*1000000);
                task.setStatus(-1);
            }

            // Tasks that support jump are marked serial. A task that is also exclusive still goes
            // to the exclusive downloader, because dispatchToDownloaders checks exclusive first.
            if (task.supportJump()){
                task.setSerialTask(true);
            }
            benefitTasks.add(task);
        }

        dispatchToDownloaders(benefitTasks);
    }

    /**
     * 提交多个下载任务
     *
     * @param tasks 下载任务
     */
    public void addTasks(List<FileDownloadObject> tasks) {
        // Null or empty lists are ignored here, and again inside prepareAndAddTasks.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        prepareAndAddTasks(tasks);
    }

    /**
     * 查找同组的任务
     * @param groupName
     * @return
     */
    public List<FileDownloadObject> findGroupTasks(String groupName) {
        List<FileDownloadObject> tasks;
        // Uses the same copy-then-scan pattern as findTask. groupName must be non-null because
        // equals is called on it; groupTaskStatus screens out empty names first. An unmatched
        // group returns an empty list, not null.
        synchronized (allTasks) {
            tasks = new ArrayList<>(allTasks);
        }
        List<FileDownloadObject> groupTasks = new ArrayList<>();
        for (FileDownloadObject fileDownloadObject : tasks) {
            if (groupName.equals(fileDownloadObject.getGroupName())) {
                groupTasks.add(fileDownloadObject);
            }
        }
        return groupTasks;
    }

    /**
     * 根据任务类型分发到对应的下载器
     * @param benefitTasks
     */
    private void dispatchToDownloaders(List<FileDownloadObject> benefitTasks) {
        List<FileDownloadObject> manualTask = new ArrayList<>();
        List<FileDownloadObject> exclusiveTask = new ArrayList<>();
        List<FileDownloadObject> serialTask = new ArrayList<>();
        //按类型分类
        for (FileDownloadObject fileDownloadObject : benefitTasks){
            // Exclusive wins over serial, so a task flagged as both goes only to the exclusive
            // list. Everything else goes to the normal downloader under key 0.
            if (fileDownloadObject.isExclusiveTask()){
                exclusiveTask.add(fileDownloadObject);
            } else if (fileDownloadObject.isSerialTask()){
                serialTask.add(fileDownloadObject);
            } else {
                manualTask.add(fileDownloadObject);
            }
        }
        //将各自类型的任务添加到各自的下载器中
        if (!manualTask.isEmpty()){
            // Each batch is handed over in one addDownloadTasks call. A false result only skips
            // the success log; the tasks are not retried or sent elsewhere.
            IQiyiFileDownloader<FileDownloadObject> downloader = downloaderByType.get(0);
            if (downloader != null){
                if (downloader.addDownloadTasks(manualTask)){
                    TaskLogger.log("FileDownloadController",downloader.getName()," add task success:",manualTask.size(), " task");
                }
            }
        }
        if (!exclusiveTask.isEmpty()){
            IQiyiFileDownloader<FileDownloadObject> downloader = downloaderByType.get(1);
            if (downloader != null){
                if (downloader.addDownloadTasks(exclusiveTask)){
                    TaskLogger.log("FileDownloadController",downloader.getName()," add  task success:",exclusiveTask.size(), " task");
                }
            }
        }
        if (!serialTask.isEmpty()){
            IQiyiFileDownloader<FileDownloadObject> downloader = downloaderByType.get(2);
            if (downloader != null){
                if (downloader.addDownloadTasks(serialTask)){
                    TaskLogger.log("FileDownloadController",downloader.getName()," add task success:",serialTask.size(), " task");
                }
            }
        }

    }

    /**
     * 按照规则开始下载
     */
    public void autoStartTask(FileDownloadObject newlyadd){
        //如果没有任务在队列中，可以开始任务
        if (!hasRunningTask()){
            // Runs only when the normal downloader is idle. autoDownload(null) then starts every
            // downloader unless the network is off. Every caller in this class passes null.
            autoDownload(newlyadd);
        }else {
            TaskLogger.log("FileDownloadController","auto start task failed,for has running task");
        }
    }

    /**
     * 删除组任务
     * @param groupName
     */
    public void deleteGroupTasks(String groupName){
        if (TextUtils.isEmpty(groupName)){
            return;
        }

        // Reads the task list from the normal downloader itself, not from the allTasks cache. Only
        // that downloader is searched and asked to delete, so group tasks held by the exclusive or
        // serial downloaders stay.
        IQiyiDownloader downloader = normalDownloader;
        if (downloader == null){
            return;
        }
        List<FileDownloadObject> groupFileDownloadObjects = downloader.getAllDownloadTask();
        List<String> deletedKeys = new ArrayList<>();
        for (FileDownloadObject fileDownloadObject : groupFileDownloadObjects){
            if (fileDownloadObject != null){
                if (groupName.equals(fileDownloadObject.getGroupName())) {
                    TaskLogger.log("FileDownloadController","delete groupName:",groupName," taskName:",fileDownloadObject.getFileName());
                    deletedKeys.add(fileDownloadObject.getId());
                }
            }
        }
        if (deletedKeys.size()>0){
            // All matched ids are deleted in one batch. The boolean only chooses which log line is
            // written.
            boolean ret = normalDownloader.deleteDownloadTasks(deletedKeys);
            if (ret)
                TaskLogger.log("FileDownloadController","delete download task with group name success:",deletedKeys.size());
            else
                TaskLogger.log("FileDownloadController","delete download task with group name fail");
        }else{
            TaskLogger.log("FileDownloadController","delete download task with group name,no delete task");
        }
    }

    /**
     * 从所有下载器中删除指定的下载任务
     * @param keys 下载任务key集合
     */
    public void deleteTasks(List<String> keys){
        if (keys == null || keys.size() == 0){
            return;
        }
        // The same key list goes to every downloader, so callers don't need to know which one
        // holds a task. Success is logged per downloader.
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : downloaderByType.entrySet()){
            if (entry.getValue() != null){
                boolean ret = entry.getValue().deleteDownloadTasks(keys);
                if (ret){
                    TaskLogger.log("FileDownloadController",entry.getValue().getName()," delete download tasks success:",keys.size());
                }
            }
        }
    }

    /**
     * 如果开启下载框架切换开关则需要切换原生下载框架去下载
     *
     * @param tasks
     */
    private void switchToCubeDownload(List<FileDownloadObject> tasks) {
        // Runs only when the global switch is on. Tasks whose business type CubeDownloadHelper
        // accepts get download way 31 before any other preparation.
        if (tasks != null && !tasks.isEmpty() && CubeDownloadHelper.isCubeSwitchOn()) {
            for (FileDownloadObject task : tasks) {
                if (CubeDownloadHelper.isCubeBiz(task.getBizType())) {
                    task.setDownWay(31);
                    DebugLog.log("CubeModel", task.getFileName(), " switch to cube download,biz id:" + task.getBizType());
                }
            }
        }
    }

    /**
     * 删除单个下载任务
     * @param key 下载任务的key
     */
    public void deleteTask(String key){
        // Null keys are dropped. Any other key goes to every downloader through deleteTasks.
        if (key == null){
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(key);
        deleteTasks(list);
    }

    /**
     * 开启所有等待中的任务
     */
    public void startAllWaitingTasks(){
        DebugLog.log("FileDownloadController","startAllWaitingTask");
        // Calls startAllDownload on each downloader, which is a different downloader method from
        // the startDownload used by startAllDownloads.
        for(Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : downloaderByType.entrySet()){
            if (entry.getValue() != null){
                entry.getValue().startAllDownload();
                DebugLog.log("FileDownloadController",entry.getValue().getName()," start all download");
            }
        }
    }

    /**
     * 设置延时检测
     */
    private void scheduleDelayCheck(long delayInMills){
        // Each call schedules one more run of the shared runnable, which checks all delayed tasks,
        // not just the one that triggered the call.
        scheduler.schedule(delayCheckRunnable,delayInMills,TimeUnit.MILLISECONDS);
    }

    /**
     * Starts every delayed task whose deadline has passed and removes it from delayedTasks; tasks
     * still early stay listed for a later run. The test subtracts before comparing, which keeps
     * the order right if nanoTime wraps. Example: a check at deadline + 5 ms gives a positive
     * difference and calls autoDownload. A task on mobile without permission is therefore removed
     * from the list even though it does not start.
     */
    private final Runnable delayCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (delayedTasks == null){
                return;
            }
            List<FileDownloadObject> startedTasks = new ArrayList<>();
            if (delayedTasks != null && delayedTasks.size()>0) {
                for (FileDownloadObject task : delayedTasks) {
                    if (System.nanoTime() - task.getDownloadConfig().getDelayUntilNs() > 0) {
                        TaskLogger.log("FileDownloadController",task.getFileName()," delay task start by time executor");
                        autoDownload(task);
                        startedTasks.add(task);
                    }
                }
                delayedTasks.removeAll(startedTasks);
            }
        }
    };

    /**
     * 停止所有运行中和等待中的任务
     */
    public void stopAllTasks(){
        DebugLog.log("FileDownloadController","stopAllRunningAndWaitingTask");
        for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry: downloaderByType.entrySet()){
            if (entry.getValue() != null){
                entry.getValue().stopAllDownload();
                DebugLog.log("FileDownloadController",entry.getValue().getName()," stop all download");
            }
        }
    }

        /**
     * 下载器监听事件
     */
    private class InnerListener implements IQiyiDownloaderListener<FileDownloadObject>{


        /**
         * 当网络状态发生变化时，要重新检测任务的配置是否继续自动下载
         *
         * @param fileDownloadObject
         */
        private void checkTaskConfigAndNetwork(Context context, FileDownloadObject fileDownloadObject) {
            // Acts only on mobile networks, and only for tasks without mobile permission.
            // toggleTask stops a task whose status is 1 or 4. For any other status it calls
            // autoDownload, which on mobile leaves a disallowed task unstarted.
            if (NetworkUtils2.isMobileNetwork(context)) {
                if (fileDownloadObject != null) {
                    if (!fileDownloadObject.isAllowInMobile()) {
                        toggleTask(fileDownloadObject);
                        TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName()," isAllowInMobile：", fileDownloadObject.isAllowInMobile());
                    }
                }
            }
        }

        /**
         * 在任务有终止状态（成功或失败）的时候，在不需要记录下载信息的情况下需要删除下载任务
         *  @param fileDownloadObject
         */
        private void deleteDownloadTaskIfNeed(FileDownloadObject fileDownloadObject) {
            // Tasks whose config has supportDB false are removed from their downloader once they
            // end. The log word is onError for status 3 and onComplete otherwise. The downloader
            // is picked by task type, as in startDownload2.
            if (fileDownloadObject != null && !fileDownloadObject.getDownloadConfig().supportDB) {
                String text = (fileDownloadObject.getStatus() == 3) ? " onError" : " onComplete";
                TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName(), text, ",remove task");
                IQiyiFileDownloader<FileDownloadObject> downloader =downloaderByType.get(fileDownloadObject.getTaskType());
                if (downloader != null) {
                    downloader.deleteDownloadTask(fileDownloadObject.getId());
                    DebugLog.log("FileDownloadController",downloader.getName()," delete download task:",fileDownloadObject.getId());
                }
            }
        }

        /**
         * 投递下载质量统计
         */
        private void deliverFileDownloadQos(FileDownloadObject task, int stat) {
            // Every reporting callback sends stat 1 first, then one event value: 2 on complete, 3
            // on error or SD full, 4 on delete and 5 on pause.
            DownloadQosReporter.report(context, task, stat);
        }


        //分发任务的状态变化
        private void downloadStatusCallback(FileDownloadObject fileDownloadObject, int downStatus) {
            FileDownloadExBean msg = DownloadQosReporter.buildStatusBean(fileDownloadObject, downStatus);
            FileDownloadObject.DownloadConfig downloadConfig=fileDownloadObject.getDownloadConfig();
            // Code 101, sent by onDownloading, is dropped unless the config asks for progress
            // callbacks. All other codes are dispatched: through DownloadCallbackDispatcher when
            // isDownloaderProcess is true, and through DownloadEventDispatcher otherwise.
            if (downStatus==101&&(!downloadConfig.needDownloadingCallback())){
                TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName()," don't needDownloadingCallback");
            }else{
                if (downloadConfig.isDownloaderProcess()){
                    DownloadCallbackDispatcher.getInstance().dispatch(msg);
                } else{
                    DownloadEventDispatcher.getInstance().dispatch(msg);
                }
            }
        }


        /**
         * 手动暂停的任务
         */
        private void manualTaskPause(){
            TaskLogger.log("FileDownloadController","manualTaskPause");
            // Reads the exclusive downloader's own list and calls pauseTask for each task with
            // pause reason 1. pauseTask looks ids up in allTasks, so the cache must be refreshed
            // first, which onPrepare does before calling this.
            List<FileDownloadObject> tasks = exclusiveDownloader != null ? exclusiveDownloader.getAllDownloadTask() : null;
            if (tasks!=null && tasks.size()>0) {
                for (FileDownloadObject task : tasks) {
                    if (task != null) {
                        if (task.getPauseReason() == 1) {
                            TaskLogger.log("FileDownloadController","manualTaskPause:"+task.getFileName());
                            pauseTask(task.getId());
                        }
                    }
                }
            }
        }

        /**
         * 数据源发生变化
         */
        private void onDownloadDataSetChanged(){
            // Collects tasks from each downloader outside the lock, then replaces the contents
            // under the lock. Readers that synchronize on allTasks therefore see either the whole
            // old list or the whole new one.
            List<FileDownloadObject> latestTasks = new ArrayList<>();
            for (Map.Entry<Integer, IQiyiFileDownloader<FileDownloadObject>> entry : downloaderByType.entrySet()) {
                if (entry.getValue() != null) {
                    //获取下载器中的任务列表
                    List<FileDownloadObject> downloadTasks = entry.getValue().getAllDownloadTask();
                    latestTasks.addAll(downloadTasks);
                }
            }
            synchronized (allTasks) {
                //清空旧的任务数据
                allTasks.clear();
                allTasks.addAll(latestTasks);
            }
        }

        /**
         * 更新本地数据
         * @param tempTask
         * @param downStatus
         */
        private void onDownloadDataStatusChanged(FileDownloadObject tempTask,int downStatus){
            synchronized (allTasks){
                // Matches by FileDownloadObject.equals and copies the new state into the cached
                // object. A task not yet in the cache is not updated, but its status message is
                // still dispatched.
                int idx = allTasks.indexOf(tempTask);
                if (idx != -1 && idx <allTasks.size()){
                    FileDownloadObject old = allTasks.get(idx);
                    old.update(tempTask);
                }
            }
            downloadStatusCallback(tempTask,downStatus);
        }

        private void putbackWhenError(FileDownloadObject fileDownloadObject) {
            if (fileDownloadObject != null) {
                DownloadStatus d = fileDownloadObject.getDownloadStatus();
                if (d == DownloadStatus.FAILED) {

                }
            }
        }

        @Override
        public void onAdd(List<FileDownloadObject> fileDownloadObjects) {
            // The cache is refreshed first so that onDownloadDataStatusChanged can find the new
            // tasks in allTasks. Each added task reports code 105.
            onDownloadDataSetChanged();
            if (fileDownloadObjects != null && fileDownloadObjects.size()>0){
                for (FileDownloadObject fileDownloadObject : fileDownloadObjects){
                    onDownloadDataStatusChanged(fileDownloadObject,105);
                    //处理延时任务
                    long delayInMills = fileDownloadObject.getDownloadConfig().getDelayInMills();
                    // A positive delay from the task's config adds the task to delayedTasks and
                    // schedules a check after that many milliseconds.
                    if (fileDownloadObject.getDownloadConfig().getDelayInMills()>0){
                        TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName()," delayInMills:"+delayInMills);
                        delayedTasks.add(fileDownloadObject);
                        scheduleDelayCheck(delayInMills);
                    }
                }
            }
            //对新添加的任务进行处理
            autoStartTask(null);
        }

        @Override
        public void onComplete(FileDownloadObject fileDownloadObject) {
            if (fileDownloadObject == null) {
                return;
            }
            TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName(), " onComplete");
            // The record is saved and then removed from DownloadRecordStore, in that order. Code
            // 102 and stats 1 and 2 go out before the task may be deleted, and the cache is
            // refreshed last so allTasks reflects the downloaders after any deletion.
            DownloadRecordStore.getInstance(context).save(fileDownloadObject);
            DownloadRecordStore.getInstance(context).remove(fileDownloadObject);
            onDownloadDataStatusChanged(fileDownloadObject,102);
            deliverFileDownloadQos(fileDownloadObject, 1);
            deliverFileDownloadQos(fileDownloadObject, 2);
            //搜集下载流量大小
            TrafficStatsCollector.collectDownloadTraffic(fileDownloadObject);
            //删除下载任务
            deleteDownloadTaskIfNeed(fileDownloadObject);

            onDownloadDataSetChanged();
        }

        @Override
        public void onDelete(List<FileDownloadObject> fileDownloadObjects, int taskType) {
            if (fileDownloadObjects == null || fileDownloadObjects.size()==0){
                return;
            }
            TaskLogger.log("FileDownloadController","onDelete:",fileDownloadObjects);
            // Refreshes the cache before reporting stats 1 and 4 for each deleted task.
            onDownloadDataSetChanged();
            for (FileDownloadObject fileDownloadObject : fileDownloadObjects){
                deliverFileDownloadQos(fileDownloadObject, 1);
                deliverFileDownloadQos(fileDownloadObject, 4);
            }
            //按删除类型构建组消息并分发
            String groupName = fileDownloadObjects.get(0).getGroupName();
            FileDownloadExBean msg;
            // The group name comes only from the first deleted task, so a batch spanning groups is
            // reported as that one group. Type 16 builds the message with false and any other type
            // with true. It always goes through DownloadEventDispatcher, whatever
            // isDownloaderProcess says.
            if (taskType == 16){
                msg = DownloadQosReporter.buildGroupBean(groupName, false);
            } else {
                msg = DownloadQosReporter.buildGroupBean(groupName, true);
            }
            DownloadEventDispatcher.getInstance().dispatch(msg);
        }

        @Override
        public void onDownloading(FileDownloadObject fileDownloadObject) {
            if (fileDownloadObject == null) {
                return;
            }
            TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName(), " onDownloading:",fileDownloadObject.getDownloadPercent(),"%");
            // The network check can stop the task mid-download if the device is on mobile and the
            // task lacks permission. Progress is written to the record store afterwards either
            // way.
            onDownloadDataStatusChanged(fileDownloadObject,101);

            //检测网络状态发生变化事件
            checkTaskConfigAndNetwork(context, fileDownloadObject);

            //记录下载的进度
            DownloadRecordStore.getInstance(context).update(fileDownloadObject);
        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {
            if (fileDownloadObject == null) {
                return;
            }
            TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName(), " onError:",fileDownloadObject.errorCode, " errorInfo：", fileDownloadObject.getErrorInfo());
            // The order is: code 103 and stats 1 and 3, then removal of tasks without DB support,
            // then a cache refresh, and only then the error record with its error code.
            onDownloadDataStatusChanged(fileDownloadObject,103);
            deliverFileDownloadQos(fileDownloadObject, 1);
            deliverFileDownloadQos(fileDownloadObject, 3);
            deleteDownloadTaskIfNeed(fileDownloadObject);
            putbackWhenError(fileDownloadObject);
            onDownloadDataSetChanged();
            //下载错误记录
            DownloadRecordStore.getInstance(context).save(fileDownloadObject);
            DownloadRecordStore.getInstance(context).saveError(fileDownloadObject,fileDownloadObject.getErrorCode());
        }

        @Override
        public void onFinishAll() {
            TaskLogger.log("FileDownloadController","onFinishAll");
        }

        @Override
        public void onLoad() {
            // Runs once a downloader finishes loading. It fills the cache, then starts all
            // downloaders if the normal one is idle.
            onDownloadDataSetChanged();
            //开启自动下载
            autoStartTask(null);
        }

        /**
         * The SD card and network-change callbacks only log. Network rules are applied per task
         * instead, in onStart and onDownloading through checkTaskConfigAndNetwork.
         */
        @Override
        public void onMountedSdCard() {
            TaskLogger.log("FileDownloadController","onMountedSdCard");
        }

        @Override
        public void onNetworkNotWifi() {
            TaskLogger.log("FileDownloadController","onNetworkNotWifi");
        }

        @Override
        public void onNetworkWifi() {
            TaskLogger.log("FileDownloadController","onNetworkWifi");
        }

        @Override
        public void onNoDowningTask() {
            TaskLogger.log("FileDownloadController","onNoDowningTask");
        }

        @Override
        public void onNoNetwork() {
            TaskLogger.log("FileDownloadController","onNoNetwork");
        }

        @Override
        public void onPause(FileDownloadObject fileDownloadObject) {
            if (fileDownloadObject == null) {
                return;
            }
            TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName(), " onPause");
            // Reports code 104 and stats 1 and 5 without refreshing the cache.
            onDownloadDataStatusChanged(fileDownloadObject,104);
            deliverFileDownloadQos(fileDownloadObject, 1);
            deliverFileDownloadQos(fileDownloadObject, 5);

        }

        @Override
        public void onPauseAll() {
            TaskLogger.log("FileDownloadController","onPauseAll");
            onDownloadDataSetChanged();
        }

        @Override
        public void onPrepare() {
            TaskLogger.log("FileDownloadController","onPrepare");
            // The order matters. First the cache is refreshed. Then exclusive tasks with pause
            // reason 1 are paused, which relies on that cache through pauseTask. Finally every
            // downloader is started unless the network is off.
            onDownloadDataSetChanged();
            //暂停手动暂停过的独占任务
            manualTaskPause();
            //开启自动任务
            autoDownload(null);
        }

        @Override
        public void onSDFull(FileDownloadObject fileDownloadObject) {
            // There is no null check, so the task must be non-null. It sets status 3 and error
            // code 10000 itself, then reports like onError (code 103, stats 1 and 3), but without
            // deleting, refreshing or writing an error record.
            TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName(), " onSDFull");
            fileDownloadObject.setStatus(3);
            fileDownloadObject.setErrorCode("10000");
            onDownloadDataStatusChanged(fileDownloadObject,103);
            deliverFileDownloadQos(fileDownloadObject, 1);
            deliverFileDownloadQos(fileDownloadObject, 3);

        }

        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {
            if (fileDownloadObject == null) {
                return;
            }
            TaskLogger.log("FileDownloadController",fileDownloadObject.getFileName(), " onStart");

            //检测网络状态发生变化事件
            checkTaskConfigAndNetwork(context, fileDownloadObject);

            // The network check runs before code 100 is dispatched, so a task started on mobile
            // without permission can be stopped before listeners hear that it started.
            onDownloadDataStatusChanged(fileDownloadObject,100);

            //记录任务开始
            DownloadRecordStore.getInstance(context).markStarted(fileDownloadObject);
        }

        @Override
        public void onUnmountedSdCard(boolean mount) {
            TaskLogger.log("FileDownloadController","onUnmountedSdCard");
        }

        @Override
        public void onUpdate(List<FileDownloadObject> fileDownloadObjects, int taskType) {
            // Null or empty updates are ignored. Otherwise only the cache is refreshed, and no
            // status message is dispatched.
            if (fileDownloadObjects == null || fileDownloadObjects.size()==0){
                return;
            }
            TaskLogger.log("FileDownloadController","onUpdate:",fileDownloadObjects);
            onDownloadDataSetChanged();
        }
    }
}
