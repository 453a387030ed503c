/*
 * Builds a debug screen listing the active playback kernel, the player and Cupid SDK versions, the
 * native libraries loaded and the newest ones recorded from the server, and the device's
 * identifiers. onCreate inflates the layout, then each section method appends its text to the
 * shared debugInfo buffer, and the finished text is put on the text view once at the end. While
 * the big-core kernel or its simplified variant is active, building the version section also sends
 * a forced log-collection state to the player.
 */
package org.teldetix.video;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.context.QyContext;

public class DebugInfoActivity extends Activity
{
    /**
     * Holds every section's text; sections appear on screen in the order onCreate appends them.
     */
    private StringBuffer debugInfo = new StringBuffer();

    private TextView debugTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiyi_sdk_debug_info);

        debugTextView = (TextView) findViewById(R.id.debug_text);

        // The call order here sets the section order, and setText must come after all of them
        // because the buffer is read only once.
        appendKernelInfo();
        appendPlayerVersion();
        appendLoadedLibs();
        collectDeviceInfo();

        debugTextView.setText(debugInfo.toString());

    }

    /**
     * Writes one identifier per line from QyContext, then pairs os with brand and model with
     * device on shared lines, separated by two spaces.
     */
    private void collectDeviceInfo()
    {
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("当前设备基本信息:\n").append("imei: ").append(QyContext.getIMEI(this)).append("\n")
        .append("mac addr: ").append(QyContext.getMacAddress(this)).append("\n")
        .append("android id: ").append(QyContext.getAndroidId(this)).append("\n")
        .append("qyid: ").append(QyContext.getQiyiId(this)).append("\n")
        .append("oaid: ").append(QyContext.getOAID(this)).append("\n")
        .append("mkey: ").append(QyContext.getAppChannelKey()).append("\n")
        .append("os: ").append(Build.VERSION.RELEASE).append("  ").append("brand: ").append(Build.BRAND).append("\n")
        .append("model: ").append(Build.MODEL).append("  ").append("device: ").append(Build.DEVICE).append("\n");

        debugInfo.append(deviceInfo);
    }

    /**
     * Builds the JSON {"force_upload_log":"1"}, logs it, and passes its string form to the
     * player's state setter; a failed put is only printed, so the call still goes ahead.
     */
    private void uploadDebugLog(){
        JSONObject sm                                 = new JSONObject();
        try {
            sm.put("force_upload_log", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        DebugLog.i("qiyippsplay","debug状态下，大播放内核卡顿信息",sm.toString()); 
        

        /**
         * 调用此方法直接收集log
         */
        
        PumaPlayer.SetMctoPlayerState(sm.toString());
        
    }
    
    /**
     * Always writes the header; the versions are added only for the big core or its simplified
     * variant, so with the system core the line ends right after the colon.
     */
    private void appendPlayerVersion()
    {
        StringBuffer pumaPlayerAndHcdnBuffer = new StringBuffer("当前大播放内核与HCDN版本号 : ");

        // Any exception from the version calls or from uploadDebugLog is printed and swallowed, so
        // the section still ends with a blank line and is appended, keeping whatever text was
        // added before the failure.
        try
        {
            if(DLController.getInstance().checkIsBigCore() || DLController.getInstance().checkIsSimplifiedBigCore())
            {
                pumaPlayerAndHcdnBuffer.append(PumaPlayer.GetMctoPlayerVersion());
                pumaPlayerAndHcdnBuffer.append(" ");
                pumaPlayerAndHcdnBuffer.append(Cupid.getSdkVersion());
            //大播放状态下走日志收集后台控制开关
                uploadDebugLog();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        pumaPlayerAndHcdnBuffer.append("\n\n");
        debugInfo.append(pumaPlayerAndHcdnBuffer);
    }

    /**
     * Checks the system core first, then the big core, then the simplified core, and the first
     * match wins; if none matches, only the header is written.
     */
    private void appendKernelInfo()
    {
        StringBuffer currentKernelInfoBuffer = new StringBuffer("当前内核 : ");

        if(DLController.getInstance().checkIsSystemCore())
        {
            currentKernelInfoBuffer.append("系统内核   id : " + DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
        }
        else if(DLController.getInstance().checkIsBigCore())
        {
            currentKernelInfoBuffer.append("大播放内核   id : " + DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
        }
        else if(DLController.getInstance().checkIsSimplifiedBigCore())
        {
            currentKernelInfoBuffer.append("大播放精简版内核   id : " + DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
        }

        currentKernelInfoBuffer.append("\n\n");
        debugInfo.append(currentKernelInfoBuffer);
    }

    /**
     * Builds two blocks: the libraries currently loaded, then the latest library items with the
     * files in each item's unpack directory.
     */
    private void appendLoadedLibs()
    {
        // 获取已加载的so
        StringBuffer allLoadedLibsBuffer = new StringBuffer("当前加载的so : ");

        allLoadedLibsBuffer.append("\n");
        List<String> libs = DLController.getInstance().getPlayCoreStatus().mCurrentLoadLib;
        // A null list leaves the loaded-library block as just its header.
        if (libs != null)
        {
            Iterator<String> it = libs.iterator();
            while (it.hasNext())
            {
                allLoadedLibsBuffer.append(it.next());
                allLoadedLibsBuffer.append("\n");
            }
        }
        allLoadedLibsBuffer.append("\n\n");

        StringBuffer currentLibVersion = new StringBuffer("当前本地根据服务器获取到最新的so : ");
        currentLibVersion.append("\n");
        List<LibraryItem> currentLibItems;
        LibraryVector vector;

        // 获取大播放本地缓存的集合
        vector = DLController.getInstance().getLibVerManager().getUpdableLibsVector();

        // 转换成list
        currentLibItems = DLController.getInstance().getLibVerManager().getLibraryItemFromVector(vector);

        // 异常保护 若从缓存拿不到 则使用当前的集合
        if (StringUtils.isEmpty(currentLibItems))
        {
            vector = DLController.getInstance().getLibVerManager().getCurrentLibsVector();

            currentLibItems = DLController.getInstance().getLibVerManager().getLibraryItemFromVector(vector);
        }

        // The fallback list can itself be null, in which case the second block stays a bare
        // header.
        if (currentLibItems != null) {

            for (LibraryItem item : currentLibItems)
            {
                //当前需要加载的版本
                currentLibVersion.append(item.toString());
                currentLibVersion.append("\n");

                //当前对应版本的解压目录
                String zipPath = LibraryPersistenceOperator.getZipFileSavePath(QyContext.getAppContext(), item);
                // Turns the saved zip file path into its unpack directory, which is where the
                // library paths are looked up by zip id.
                String zipDir = Tools.zipPath2ZipDir(zipPath);

                //解压目录下的libs
                String[] libsArrayByZipId = LibraryPersistenceOperator.getLibsArrayFullPathByZipId(item.zipId, zipDir);

                for (int i = 0; i < libsArrayByZipId.length; i++)
                {
                    currentLibVersion.append(libsArrayByZipId[i]);
                    currentLibVersion.append("\n");
                }

                // A blank line separates each library item from the next.
                currentLibVersion.append("\n");
            }
        }

        // The second block goes inside the first buffer, so both reach debugInfo as one section.
        allLoadedLibsBuffer.append(currentLibVersion);
        debugInfo.append(allLoadedLibsBuffer);
    }
}
