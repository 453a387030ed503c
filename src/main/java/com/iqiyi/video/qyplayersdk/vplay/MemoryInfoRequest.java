/*
 * PlayerRequest subclass whose response type is String. It sends the headers from
 * PlatformUtil.getSecurityHeaderInfo and reports method code 1. It can also read the device's
 * total RAM from /proc/meminfo.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.context.utils.PlatformUtil;

public class MemoryInfoRequest extends PlayerRequest {

    private Context context;

    protected MemoryInfoRequest(Context context) {
        this.context = context;
        this.setGenericType(String.class);
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return PlatformUtil.getSecurityHeaderInfo(context);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    // reads MemTotal from /proc/meminfo in MB, 0 on failure
    protected int getTotalMemoryMb() {

        Properties properties = new Properties();
        FileInputStream fis = null;

        try {
            fis = new FileInputStream("/proc/meminfo");
            properties.load(fis);

            // Properties treats ':' as the key separator, so a line like "MemTotal:  3903044 kB"
            // loads the value "3903044 kB". Stripping the unit and spaces leaves 3903044, and
            // integer division by 1024 gives 3811 MB. A missing key or an unparsable number falls
            // into the catch block, and the method returns 0.
            String size = properties.getProperty("MemTotal").replaceAll("kB", "")
                .replaceAll("KB", "").replaceAll(" ", "");
            return Integer.parseInt(size) / 1024;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
}
