/*
 * Runs the system ping or ping6 command for a host, reads its output line by line and fills a
 * PingResult with the resolved address, round-trip statistics and loss percentage. It runs on the
 * calling thread and blocks until the command's output ends. onEnd is called on the early exits
 * for bad input or missing IPv6 support, and otherwise from the finally block, even when parsing
 * throws.
 */
package org.velreren.net.toolbox;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.net.HttpLog;

public class Ping {

    /**
     * find() accepts a match anywhere inside host, not only the whole string, and the pattern
     * covers lowercase hex digits only.
     */
    private boolean isV6Ip(String host) {
        Pattern pattern = Pattern.compile("([a-f0-9]{1,4}(:[a-f0-9]{1,4}){7}|[a-f0-9]{1,4}(:[a-f0-9]{1,4}){0,7}::[a-f0-9]{0,4}(:[a-f0-9]{1,4}){0,7})");
        Matcher matcher = pattern.matcher(host);
        return matcher.find();
    }

    public void ping(String host, int count, PingCallback pingCb) {
        ping(host, count, pingCb, false);
    }

    public void ping6(String host, int count, PingCallback pingCb) {
        ping(host, count, pingCb, true);
    }

    /**
     * A count of zero or less, an empty host, or IPv6 requested without device support ends at
     * once with a result holding only host and count, so success stays false.
     */
    public void ping(String host, int count, PingCallback pingCb, boolean isV6) {
        PingResult result = new PingResult();
        result.host = host;
        result.count = count;
        if (count <= 0 || TextUtils.isEmpty(host)) {
            pingCb.onEnd(result);
            return;
        }
        if (isV6 && !NetworkUtils.ifSupportIPv6()) {
            pingCb.onEnd(result);
            return;
        }
        final StringBuilder pingCommond = new StringBuilder();
        // A host that looks like an IPv6 literal also selects ping6: host "fe80::1" with count 3
        // and isV6 false builds "ping6 -c 3 fe80::1".
        if (isV6Ip(host) || isV6) {
            pingCommond.append("ping6 -c ");
        } else {
            pingCommond.append("ping -c ");
        }
        pingCommond.append(count);
        pingCommond.append(" ").append(host);
        Process process = null;
        BufferedReader reader = null;
        try {
            HttpLog.d("start " + pingCommond.toString());
            // Runtime.exec(String) splits the command on whitespace, so host reaches ping as a
            // single argument only if it contains no spaces.
            process = Runtime.getRuntime().exec(pingCommond.toString());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                HttpLog.v(line);
                // the header line carries the resolved ip in parentheses
                if (result.ip == null && line.contains("bytes of data") && line.contains(")")) {
                    // For "PING host (a.b.c.d) 56(84) bytes of data." the first "(" and first ")"
                    // enclose a.b.c.d; the ip == null check keeps only the first header.
                    result.ip = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                } else if (result.ip == null && line.contains("data bytes")) {
                    // With nested parentheses ending in "))", the text between the last "(" and
                    // the "))" is taken, which is the innermost group.
                    if (line.contains("))")) {
                        int index = line.indexOf("))");
                        result.ip = line.substring(line.lastIndexOf("(") + 1, index);
                    } else if (line.contains(")")) {
                        result.ip = line.substring(line
                                .indexOf("(") + 1, line.indexOf(")"));
                    }
                } else if (line.contains("rtt min/")) {
                    // summary line: min/avg/max/mdev values separated by '/'
                    int index = line.indexOf(" = ");
                    int indexEnd = line.indexOf(" ms");
                    // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/2.1 ms" the slice is
                    // "10.1/12.3/15.0/2.1", giving min 10.1, avg 12.3, max 15.0 and mdev 2.1;
                    // fewer than four parts leaves all four at 0.
                    String subStr = line.substring(index + 3, indexEnd);
                    String[] resStrs = subStr.split("/");
                    if (resStrs.length >= 4) {
                        result.min = Float.parseFloat(resStrs[0]);
                        result.avg = Float.parseFloat(resStrs[1]);
                        result.max = Float.parseFloat(resStrs[2]);
                        result.mdev = Float.parseFloat(resStrs[3]);
                    }
                } else if (line.contains("packet loss")) {
                    // For "4 packets transmitted, 3 received, 25% packet loss, time 3004ms" the
                    // part " 25% packet loss" is trimmed and cut before "%", so lost becomes 25.0.
                    String[] resStrs = line.split(",");
                    for (String resStr : resStrs) {
                        if (resStr.contains("packet loss")) {
                            String subStr = resStr.trim();
                            int index = subStr.indexOf("%");
                            result.lost = Float.parseFloat(subStr.substring(0, index));
                            break;
                        }
                    }
                }
            }
            // Without an rtt summary line max stays 0, so a run that resolved an address but got
            // no replies still counts as failed.
            if (result.ip == null || result.max <= 0.0001) {
                result.success = false;
            } else {
                result.success = true;
            }
            // waitFor runs only after the output reaches its end; the finally block then closes
            // the reader and destroys the process even when reading failed.
            process.waitFor();
            reader.close();
        } catch (IOException e) {
            result.success = false;
        } catch (InterruptedException e) {
            result.success = false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
            pingCb.onEnd(result);
        }
    }

    public static class PingResult {
        public String host = null;
        public String ip = null;
        public int count = 0;
        public float lost = 0.0f;
        public float min = 0.0f;
        public float avg = 0.0f;
        public float max = 0.0f;
        public float mdev = 0.0f;
        public boolean success = false;

        @Override
        public String toString() {
            final StringBuilder infoStr = new StringBuilder();
            infoStr.append("host = ").append(host)
                    .append(", success = ").append(success)
                    .append(", ip = ").append(ip)
                    .append(", count = ").append(count)
                    .append(", lost = ").append(lost)
                    .append(", min = ").append(min)
                    .append(", avg = ").append(avg)
                    .append(", max = ").append(max)
                    .append(", mdev = ").append(mdev);
            return infoStr.toString();
        }
    }

    public interface PingCallback {
        void onEnd(PingResult result);
    }
}
