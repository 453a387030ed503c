/*
 * Collects device, app and user identifiers into the traffic SDK's config object for
 * FreeFlowManager, which applies it at startup and again once the SDK is ready.
 * buildFreeFlowParams fills the config with fixed strings and live values, embedding the output of
 * buildHardwareInfo as URL-encoded JSON. buildHardwareInfo in turn calls readCpuFrequency and the
 * hardware and screen helpers, storing each number as a string in the private HW bean.
 */
package com.iqiyi.acg.runtime.dataflow;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.TrafficManager.TrafficConfig;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;

import org.velreren.context.QyContext;

public class FreeFlowUtil {
    public static TrafficConfig buildFreeFlowParams(Context context){
        // Mutates and returns the object that getConfig hands back, rather than building a new
        // instance.
        TrafficConfig config = TrafficManager.getConfig();
        config.setExportKey(AppConfig.getExportKey());
        config.setChannelName("cartoon_book");                        //流量球渠道
        config.setProductType("1020");                    //产品分类
        config.setOsVersion(Build.VERSION.RELEASE);                          //平台版本
        config.setDeviceModel(Build.MODEL);                             //设备信息
        // HW is turned into a JSON string, then URLEncoder escapes characters such as braces and
        // quotes. The one-argument encode uses the platform default charset.
        config.setHardwareInfo(URLEncoder.encode(JsonUtils.toJson(buildHardwareInfo())));          //硬件配置信息
        config.setAreaCode("");                                  //区域代码
        config.setNetworkPlatform("1");                                    //网络平台
        // Width comes first, then height, separated by a comma; a 1080 by 1920 screen gives
        // "1080,1920".
        config.setResolution(ScreenUtils.getScreenWidth() + "," + ScreenUtils.getScreenHeight());                      //分辨率
        config.setDensityDpi("480");                           //设备像素密度
        config.setDeviceId(QyContext.getQiyiId(context));            //设备唯一标识
        // Only a user comic type of exactly 1 sends "13"; every other value sends "0".
        config.setNewUserFlag(UserInfoHelper.getUserComicType() == 1 ? "13" : "0");
        config.setHardwarePlatform("GPhone");                                 //硬件类型
        config.setChannelCode("1");                                        //渠道号
        // Unlike setDeviceId above, this line uses the no-argument getQiyiId. The Android id and
        // MAC below read AppState.appContext instead of the passed context.
        config.setQiyiId(QyContext.getQiyiId());
        config.setClientVersion(AppInfo.getVersionName());                         //客户端版本
        config.setAmr("");
        config.setImei(QyContext.getIMEI(context));
        config.setAndroidId(QyContext.getAndroidId(AppState.appContext));
        config.setMacAddress(QyContext.getMacAddress(AppState.appContext));
        return config;
    }

    public static HW buildHardwareInfo() {
        HW info = new HW();
        // Numbers become strings by concatenation with an empty string. A failed CPU read yields
        // "0".
        info.cpu = "" + readCpuFrequency();
        info.cpu_core = "" + HardwareUtils.getCpuCount();
        info.mem = "" + HardwareUtils.getTotalMemoryMb();
        info.low = "1";
        info.hd = "0";
        info.db = "0";
        // Total pixel count; for example, 1080 by 1920 gives 2073600.
        info.scrn_size = "" + ScreenUtils.getScreenHeight() * ScreenUtils.getScreenWidth();
        info.gyro = "0";
        info.display_mem = "1024";
        info.platform_ver = "8.0.0";
        return info;
    }

    /**
     * Parses the first line of cpu0's current scaling frequency as an int, a value the kernel
     * reports in kHz.
     */
    public static int readCpuFrequency(){
        FileReader fr = null;
        BufferedReader br = null;
        try{
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // An empty file makes readLine return null, so trim throws NullPointerException;
            // non-numeric text throws NumberFormatException. Neither is caught here, so both reach
            // the caller.
            return Integer.parseInt(text.trim());
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            // Runs on success and on every exception, so the file is closed even when parsing
            // throws.
            if(fr != null){
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught IOException, so 0 means the file could not be opened or
        // read.
        return 0;
    }


    //硬件配置信息
    private static class HW extends AcgSerializeBean {
        /**
         * These fields are private with no accessors, so they are read only when JsonUtils.toJson
         * serializes the bean in buildFreeFlowParams.
         */
        private String cpu; //CPU频率
        private String cpu_core; //CPU核数
        private String mem; //内存容量
        private String low; //高低端机
        private String hd; //高清
        private String db; //有无DB插件
        private String scrn_size; //屏幕总像素
        private String gyro; //陀螺仪支持
        private String display_mem; //显存大小
        /**
         * buildHardwareInfo never assigns this field, so it stays null.
         */
        private String gpu;
        private String platform_ver; //系统版本
    }


}
