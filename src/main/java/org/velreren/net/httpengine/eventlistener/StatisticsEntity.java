/*
 * Holds the timing and metadata of one call, or of one parallel attempt, as public mutable fields
 * that QYEventListener fills in. In complex modes, per-attempt children sit in the complex array.
 * select then reduces them to one record: in connection mode it merges the winner's connect
 * timings into this object, and in request mode it returns the winning child itself. toString
 * prints a short summary of the main fields.
 */
package org.velreren.net.httpengine.eventlistener;

import java.io.IOException;

import okhttp3.complex.ComplexIndexHelper;

import org.json.JSONArray;
import org.velreren.net.HttpLog;

public class StatisticsEntity {
    /**
     * A single shared instance whose fields are public and mutable, so a write to it is seen by
     * every holder.
     */
    public static final StatisticsEntity EMPTY_STATIC_ENTITY = new StatisticsEntity();

    /**
     * Slot i holds the attempt whose 1-based complex index is i + 1. Unused slots stay null.
     */
    public StatisticsEntity[] complex = new StatisticsEntity[10];
    //请求url
    public String url = null;
    //第一个连接建立的起始时间
    public long complexStartTime = 0;
    //call开始时间
    public long callStartTime = 0;
    //dns解析开始时间
    public long dnsStartTime = 0;
    //dns解析结束时间
    public long dnsEndTime = 0;
    //tcp连接建立开始时间
    public long connectStartTime = 0;
    //ssl握手开始时间
    public long secureConnectStartTime = 0;
    //ssl握手结束时间
    public long secureConnectEndTime = 0;
    //tcp连接建立结束时间
    public long connectEndTime = 0;
    //请求头开始发送时间
    public long requestHeaderStartTime = 0;
    //请求头结束发送时间
    public long requestHeaderEndTime = 0;
    //请求体开始发送时间
    public long requestBodyStartTime = 0;
    //请求体结束发送时间
    public long requestBodyEndTime = 0;
    //响应头开始接收时间
    public long responseHeaderStartTime = 0;
    //响应头结束接收时间
    public long responseHeaderEndTime = 0;
    //响应体开始接收时间
    public long responseBodyStartTime = 0;
    //响应体结束接收时间
    public long responseBodyEndTime = 0;
    //call结束时间
    public long callEndTime = 0;
    //有结果通知过来的index
    public int complexWinnerIndex = 0;
    //complex类型
    public int complexType = 0;
    //墙时间
    public long complexWaitDuration = 0;
    //通信时长
    public long callDuration = 0;
    //域名解析时间
    public long dnsDuration = 0;
    //tcp连接建立时间
    public long connectDuration = 0;
    //ssl握手时间
    public long secureConnectDuration = 0;
    //请求头发送时间
    public long requestHeaderDuration = 0;
    //请求体发送时间
    public long requestBodyDuration = 0;
    //请求长度
    public long requestBodyLength = 0;
    //响应头长度
    public long responseHeaderLength = 0;
    //响应头接收时间
    public long responseHeaderDuration = 0;
    //响应体接收时间
    public long responseBodyDuration = 0;
    //响应体长度
    public long responseBodyLength = 0;
    //主机名
    public String host = null;
    //请求路径
    public String path = null;
    //请求参数
    public String queryParam = null;
    //请求Method
    public String method = "";
    //schema:http https
    public String scheme = "";
    //协议 http0.9 http1.0 http1.1 http2.0
    public String protocol = "";
    //服务器地址
    public String serverIP = "";
    //返回码
    public int respCode = 0;
    //异常信息
    public IOException exception = null;
    //业务延迟 (接收到应答的时刻 - 发送完请求的时刻)
    public long networkLatency = 0;
    //压缩方式
    public String respComp = "";
    //链接状况
    public String connAlive = "";
    //跳转链接
    public JSONArray followUpInfo = null;
    //错误码
    public int errno = 0;
    //dns解析类型
    public int dnsType = 0;
    //连接上的复用请求数
    public int streamNum = 0;
    /**
     * Defaults to null, unlike method, scheme and the other string fields that default to an empty
     * string.
     */
    public String traceId;

    /**
     * Returns this when the mode is none or invalid. Otherwise it picks a child, either the winner
     * or, if no winner is set, the first non-null slot. In connection mode the child's connection
     * timings are merged into this object; in request mode the child itself is returned.
     */
    public StatisticsEntity select() {
        if (complexType == ComplexIndexHelper.COMPLEX_MODE_NONE || complexType == ComplexIndexHelper.COMPLEX_MODE_INVALID) {
            return this;
        }
        StatisticsEntity entity = null;
        if (complexWinnerIndex <= 0) {
            for (StatisticsEntity e : complex) {
                if (e != null) {
                    entity = e;
                    break;
                }
            }
        } else {
            // complexWinnerIndex is 1-based like the index used to fill complex, so a winner of 1
            // reads slot 0.
            entity = complex[complexWinnerIndex - 1];
        }
        // With no child present, a debug build fails loudly, while other builds fall back to the
        // top-level record.
        if (entity == null) {
            if (HttpLog.DEBUG) {
                throw new IllegalStateException("complex mode no StatisticsEntity");
            }
            return this;
        }

        // Only connection and TLS timings, the complex wait data and the child's complexType are
        // copied. A DNS type already recorded on this object is kept.
        if (complexType == ComplexIndexHelper.COMPLEX_MODE_CONNECTION) {
            if (dnsType <= 0) {
                dnsType = entity.dnsType;
            }

            complexType = entity.complexType;
            complexStartTime = entity.complexStartTime;
            complexWaitDuration = entity.complexWaitDuration;

            connectStartTime = entity.connectStartTime;
            connectEndTime = entity.connectEndTime;
            connectDuration = entity.connectDuration;

            secureConnectStartTime = entity.secureConnectStartTime;
            secureConnectEndTime = entity.secureConnectEndTime;
            secureConnectDuration = entity.secureConnectDuration;
            return this;
        } else if (complexType == ComplexIndexHelper.COMPLEX_MODE_REQUEST) {
            entity.complexWinnerIndex = complexWinnerIndex;
            return entity;
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("url = ").append(url);

        // The "ip type" label shows dnsType.
        builder.append("\n    server ip = ").append(serverIP);
        builder.append("\n    ip type = ").append(dnsType);
        builder.append("\n    resp code = ").append(respCode);
        builder.append("\n    protocol = ").append(protocol);
        builder.append("\n    response body length = ").append(responseBodyLength);

        builder.append("\n    call duration = ").append(callDuration);
        builder.append("\n    dns duration = ").append(dnsDuration);
        builder.append("\n    connect duration = ").append(connectDuration);
        builder.append("\n    secure connect duration = ").append(secureConnectDuration);
        builder.append("\n    request header duration = ").append(requestHeaderDuration);
        builder.append("\n    request body duration = ").append(requestBodyDuration);
        builder.append("\n    response header duration = ").append(responseHeaderDuration);
        builder.append("\n    response body duration = ").append(responseBodyDuration);
        builder.append("\n");
        return builder.toString();
    }
}
