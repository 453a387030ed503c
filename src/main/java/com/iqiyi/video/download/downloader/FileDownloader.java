/*
 * Adapts the base video downloader to plain files tracked as DownloadFileObjForCube items. The
 * constructor builds a FileTaskManager, keeps the items in a VideoDataSource keyed by getId(), and
 * installs an inner creator that the manager can use to turn an id into an HCDNFileDownloadTask
 * executor or a VideoTaskBean. Deleting local files runs in two stages: deleteLocalFile schedules
 * deleteLocalFileSync on a timer thread, and that method filters, deletes and reports through a
 * listener. The persistence and update hooks store nothing, and switching to Wi-Fi turns auto
 * running on and restarts all tasks.
 */
package com.iqiyi.video.download.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.downloader.taskmgr.FileTaskManager;
import com.iqiyi.video.download.monitor.DownloadStatusMonitor;
import com.iqiyi.video.download.task.HCDNFileDownloadTask;
import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.iqiyi.video.download.video.engine.data.VideoDataSource;
import com.iqiyi.video.download.video.engine.task.BaseVideoExecutor;
import com.iqiyi.video.download.video.engine.task.IVideoSchedule;
import com.iqiyi.video.download.video.engine.task.VideoTaskBean;
import com.iqiyi.video.download.video.engine.taskmgr.IVideoTaskCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;

public class FileDownloader extends BaseVideoDownloader<DownloadFileObjForCube>
{
  private static final String TAG = "FileDownloader-Cube";
  /**
   * Passed to every HCDNFileDownloadTask the inner creator builds, and used nowhere else in this
   * class.
   */
  private DownloadDbController mDbController;

  public FileDownloader(Context paramContext, DownloadDbController paramDownloadDbController)
  {
    // The manager is built before mContext is set. The creator installed just below is what lets
    // the manager look up ids in mAllDownloadData and turn them into executors.
    super(new FileTaskManager(paramContext));
    this.mContext = paramContext;
    this.mDbController = paramDownloadDbController;
    this.mTaskMgr.setDownloadCreator(new FileDownloadTaskCreator());
    // Items are identified by getId(), and the creator's getById lookups rely on that id. The
    // source reports itself under the name returned below.
    this.mAllDownloadData = new VideoDataSource<DownloadFileObjForCube>()
    {
      @Override
      public String getId(DownloadFileObjForCube paramAnonymousDownloadFileObjForCube)
      {
        return paramAnonymousDownloadFileObjForCube.getId();
      }

      @Override
      public String getSourceName()
      {
        return "HcdnFile";
      }
    };
  }

  // Deletes the file and its .ctp/.pmv companions; sorts each entry into the deleted or failed list
  private static void deleteFiles(ArrayList<DownloadFileObjForCube> paramArrayList, ArrayList<DownloadFileObjForCube> deletedList, ArrayList<DownloadFileObjForCube> failedList)
  {
    Iterator localIterator = paramArrayList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      DownloadFileObjForCube localDownloadFileObjForCube = (DownloadFileObjForCube)localIterator.next();
      String downloadPath = localDownloadFileObjForCube.getDownloadPath();
      File file = new File(downloadPath);
      File ctpFile = new File(downloadPath + ".ctp");
      File pmvFile = new File(downloadPath + ".pmv");
      boolean deleted = false;
      boolean fileDeleted = false;
      if (file.exists())
        fileDeleted = DownloadCubeHelper.deleteFile(file);
      boolean ctpDeleted = false;
      if (ctpFile.exists())
        ctpDeleted = DownloadCubeHelper.deleteFile(ctpFile);
      boolean pmvDeleted = false;
      if (pmvFile.exists())
        pmvDeleted = DownloadCubeHelper.deleteFile(pmvFile);
      // Non-short-circuit OR: an entry counts as deleted if any one of its three files was
      // removed. For example, with only the .ctp present and removed, it goes to deletedList even
      // though the main file never existed. An entry none of whose files exist goes to failedList.
      deleted = fileDeleted | ctpDeleted | pmvDeleted;
      if (deleted == true)
      {
        deletedList.add(localDownloadFileObjForCube);
        continue;
      }
      failedList.add(localDownloadFileObjForCube);
    }
  }

  /**
   * Entries with an empty save dir or file name are logged and dropped, and end up in neither
   * result list. The rest are deleted, and only the deleted ones are returned.
   */
  private static List<DownloadFileObjForCube> removeDownloadFile(List<DownloadFileObjForCube> paramList)
  {
    DebugLog.log("FileDownloader-Cube", "DownloadUtil->开始删除本地视频文件...");
    ArrayList deletedList = new ArrayList();
    ArrayList failedList = new ArrayList();
    ArrayList validList = new ArrayList();
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        // Deletion starts only after every entry has been filtered. The logged total is
        // paramList.size(), which counts dropped entries too. For example, 5 requested with 1
        // dropped could log 3 deleted and 1 failed.
        deleteFiles(validList, deletedList, failedList);
        Object[] logArgs = new Object[6];
        logArgs[0] = "需要删除文件个数：";
        logArgs[1] = Integer.valueOf(paramList.size());
        logArgs[2] = ", 成功删除的个数：";
        logArgs[3] = Integer.valueOf(deletedList.size());
        logArgs[4] = ", 删除失败的个数：";
        logArgs[5] = Integer.valueOf(failedList.size());
        DebugLog.log("FileDownloader-Cube", logArgs);
        return deletedList;
      }
      DownloadFileObjForCube localDownloadFileObjForCube = (DownloadFileObjForCube)localIterator.next();
      // TextUtils.isEmpty treats null and "" alike. Only saveDir and fileName are checked here,
      // but deleteFiles works from getDownloadPath().
      if ((!TextUtils.isEmpty(localDownloadFileObjForCube.getSaveDir())) && (!TextUtils.isEmpty(localDownloadFileObjForCube.getFileName())))
      {
        validList.add(localDownloadFileObjForCube);
        continue;
      }
      DebugLog.log("FileDownloader-Cube", "downloadFile Dir is null or fileName is null!");
    }
  }

  @Override
  public void deleteLocalFile(List<DownloadFileObjForCube> paramList)
  {
    // The listener's callbacks are empty, so the results of the delayed deletion are discarded.
    deleteLocalFile(paramList, new IDeleteFileListener<DownloadFileObjForCube>()
    {
      @Override
      public void deleteFailed(List<DownloadFileObjForCube> paramAnonymousList)
      {
      }

      @Override
      public void deleteSuccess(List<DownloadFileObjForCube> paramAnonymousList)
      {
      }
    });
  }

  @Override
  protected boolean deleteLocalFile(final List<DownloadFileObjForCube> paramList, final IDeleteFileListener<DownloadFileObjForCube> paramIDeleteFileListener)
  {
    DebugLog.d("FileDownloader-Cube", "deleteLocalFile");
    final Timer deleteTimer = new Timer("deleteLocalFile");
    final TimerTask deleteTask = new TimerTask()
    {
      @Override
      public void run()
      {
        try
        {
          FileDownloader.this.deleteLocalFileSync(paramList, paramIDeleteFileListener);
        }
        finally
        {
          // Cancelling in finally ends the timer thread even if the sync deletion throws.
          deleteTimer.cancel();
        }
      }
    };
    // Deletion runs on a new timer thread after a one second delay, and this method returns true
    // before any file is touched. Each call creates its own timer thread, which ends after the task runs.
    deleteTimer.schedule(deleteTask, 1000L);
    return true;
  }

  @Override
  protected boolean deleteLocalFileSync(List<DownloadFileObjForCube> paramList, IDeleteFileListener<DownloadFileObjForCube> paramIDeleteFileListener)
  {
    DebugLog.d("FileDownloader-Cube", "deleteLocalFileSync");
    // Files are deleted before the listener check, so a null listener still deletes and only
    // changes the return value to false.
    List localList = removeDownloadFile(paramList);
    if (paramIDeleteFileListener == null)
      return false;
    // Once anything is deleted, only the deleted entries are reported. Entries that failed at the
    // same time are not passed to deleteFailed.
    if (localList.size() > 0)
    {
      paramIDeleteFileListener.deleteSuccess(localList);
      return true;
    }
    // Reached only when nothing was deleted. It collects the entries whose main file still exists
    // at getDownloadPath(), so entries with no file at all are left out and the list may be empty.
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        paramIDeleteFileListener.deleteFailed(localArrayList);
        return true;
      }
      DownloadFileObjForCube localDownloadFileObjForCube = (DownloadFileObjForCube)localIterator.next();
      if (new File(localDownloadFileObjForCube.getDownloadPath()).exists())
      {
        Object[] logArgs = new Object[2];
        logArgs[0] = "文件还存在，因此认定删除失败, dir:";
        logArgs[1] = localDownloadFileObjForCube.getDownloadPath();
        DebugLog.d("FileDownloader-Cube", logArgs);
        localArrayList.add(localDownloadFileObjForCube);
      }
    }
  }

  @Override
  public void exit()
  {
    stopAndClear();
  }

  @Override
  public void init()
  {
  }

  @Override
  public boolean isAutoRunning()
  {
    return this.mTaskMgr.isAutoRunning();
  }

  @Override
  protected void loadFromPersistence(ILoadFromPersistenceListener<DownloadFileObjForCube> paramILoadFromPersistenceListener)
  {
  }

  @Override
  protected void netWorkToWifi()
  {
    DebugLog.log("FileDownloader-Cube", "netWorkToWifi");
    // Auto running is switched on before startAll, and the handler message and monitor call follow
    // once the tasks have been started.
    this.mTaskMgr.setAutoRunning(true);
    this.mTaskMgr.startAll();
    this.mHandler.obtainMessage(32).sendToTarget();
    DownloadStatusMonitor.getInstance().connectToWifi2();
    setNetModel(1);
  }

  @Override
  protected boolean onUpdateDownloadTask(List<DownloadFileObjForCube> paramList, int paramInt, Object paramObject)
  {
    // Neither update hook changes anything, and both report false.
    return false;
  }

  @Override
  protected boolean onUpdateDownloadTask(List<DownloadFileObjForCube> paramList, List<DownloadFileObjForCube> otherList, int paramInt)
  {
    return false;
  }

  @Override
  protected boolean saveToPersistence(List<DownloadFileObjForCube> paramList, PersistenceType paramPersistenceType, ISavePersistenceListener<DownloadFileObjForCube> paramISavePersistenceListener)
  {
    // Nothing is written anywhere: the listener is told that every item was added, and the method
    // returns true.
    if (paramISavePersistenceListener != null)
      paramISavePersistenceListener.addSuccess(paramList);
    return true;
  }

  @Override
  protected void setDeleteFlag(List<DownloadFileObjForCube> paramList)
  {
    // Sets the need-del flag to 1 on every item. No file is touched here.
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      DownloadFileObjForCube localDownloadFileObjForCube = (DownloadFileObjForCube)localIterator.next();
      localDownloadFileObjForCube.setNeedDel(1);
    }
  }

  @Override
  public void setMaxParalleNum(int paramInt)
  {
    this.mTaskMgr.setMaxParalle(paramInt);
  }

  @Override
  protected void setTaskSchedule(IVideoSchedule<DownloadFileObjForCube> paramIVideoSchedule)
  {
  }

  /**
   * The task manager calls this to build executors and beans by id. Both methods return null when
   * the id is not in mAllDownloadData.
   */
  private class FileDownloadTaskCreator
    implements IVideoTaskCreator<DownloadFileObjForCube>
  {
    @Override
    public BaseVideoExecutor<DownloadFileObjForCube> createDownloadTask(String paramString)
    {
      Object[] taskIdLogArgs = new Object[2];
      taskIdLogArgs[0] = "createDownloadTask taskId:";
      taskIdLogArgs[1] = paramString;
      DebugLog.d("FileDownloader-Cube", taskIdLogArgs);
      DownloadFileObjForCube localDownloadFileObjForCube = FileDownloader.this.mAllDownloadData.getById(paramString);
      if (localDownloadFileObjForCube == null)
      {
        DebugLog.d("FileDownloader-Cube", "createDownloadTask mBean is null");
        return null;
      }
      Object[] downWayLogArgs = new Object[2];
      downWayLogArgs[0] = "createDownloadTask downloadWay:";
      downWayLogArgs[1] = Integer.valueOf(localDownloadFileObjForCube.getDownWay());
      DebugLog.log("FileDownloader-Cube", downWayLogArgs);
      FileDownloader localFileDownloader = FileDownloader.this;
      // Each call builds a new task sharing this downloader's context and database controller. The
      // download way is only logged and does not choose the task type.
      return new HCDNFileDownloadTask(localFileDownloader.mContext, localDownloadFileObjForCube, localFileDownloader.mDbController);
    }

    @Override
    public VideoTaskBean<DownloadFileObjForCube> createTaskBean(String paramString)
    {
      DownloadFileObjForCube localDownloadFileObjForCube = FileDownloader.this.mAllDownloadData.getById(paramString);
      if (localDownloadFileObjForCube == null)
      {
        DebugLog.d("FileDownloader-Cube", "createTaskBean  task ==null");
        return null;
      }
      // The bean carries the id together with the item's current status and schedule bean.
      return new VideoTaskBean<DownloadFileObjForCube>(paramString, localDownloadFileObjForCube.getStatus(), localDownloadFileObjForCube.getScheduleBean());
    }
  }
}
