/*
 * Decides for each OkHttp request whether monitoring skips it: true means skip and false means
 * monitor. A request is monitored only after the splash was entered, with monitoring started and
 * all switches on, when it wins random sampling and its URL matches a whitelist pattern.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;

import java.util.Random;
import java.util.regex.Pattern;

import okhttp3.Request;

public class NetworkMonitorFilter extends Filter {
    private Random random= new Random();

    @Override
    public boolean filter(final Request request) {
        if (!QyApm.hasEnterSplash()) {
            Logger.d2("has not enter splash");
            return true;
        }

        // 如果qyapm没有启动，或开关没打开，或抽样率为0
        if(!QyApm.isStarted() || !QyApm.isQyapmSwitch() || !QyApm.isNetworkMonitorSwitch() || QyApm.getNetworkMonitorSamplingRate() == 0) {
            return true;
        }

        // 随机抽样
        if(random.nextInt(QyApm.getNetworkMonitorSamplingRateBase()) >= QyApm.getNetworkMonitorSamplingRate()) {
            // nextInt returns 0 to base-1. With base 100 and rate 5, only the draws 0 to 4 pass,
            // so about 5% of requests are sampled.
            return true;
        }

        final String url = request.url().toString();

        // 只监控白名单里的域名
        try {
            for (final Pattern p : QyApm.getNetworkMonitorWhiteList()) {
                if (p.matcher(url).find()) {
                    return false;
                }
            }
        } catch (Exception ex) {
            return true;
        }

        return true;
    }
}
