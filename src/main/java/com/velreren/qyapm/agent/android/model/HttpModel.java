/*
 * Records one HTTP request's identity, outcome and phase timings, together with the device and app
 * fields from BasePlugModel. The no-argument and copy constructors set fixedSample from
 * QyApm.isNetworkFixedSRSwitch(), while the Parcel constructor keeps the value that was written.
 * getAllSize sums the character lengths of most string fields as a rough size. writeToParcel and
 * the Parcel constructor must list fields in the same order and with the same types, and the copy
 * constructor copies only this class's own fields.
 */
package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.qyapm.agent.android.QyApm;

import java.net.URL;

/**
 * http model
 */

public class HttpModel extends BasePlugModel implements Parcelable {
    private String proto;//协议名称
    private String protov;
    private String host;
    /**
     * Defaults to 0 when never set and is not counted by getAllSize.
     */
    private int port;
    private String path;
    private String query;
    private String traceId;//请求id
    private String httpMethod;
    private int errno;//错误码
    private String errmsg;//错误消息
    private String serverIp;//服务器ip
    private String connection;
    /**
     * Kept as a String, so it is parcelled with writeString and counted by getAllSize.
     */
    private String httpCode;
    /**
     * Set by the caller; getAllSize ignores it like every other numeric field.
     */
    private long requestLen;
    private long responseLen;
    /**
     * A String, unlike the numeric timing fields, so it does count toward getAllSize.
     */
    private String startTp;
    private long totalTm;
    /**
     * Separate from httpMethod; each is copied, parcelled and counted on its own.
     */
    private String method;
    private String compressType;
    /**
     * Phase times are only stored; nothing here checks that they add up to totalTm.
     */
    private long dnsTm;
    private long tcpTm;
    private long tslTm;
    private long sendRequestTm;
    private long waitResponseTm;
    private long receiveResponseTm;
    private long extraRequestTm;
    private long extraWaitResponseTm;
    private long queueTm;
    private String extraJson;
    /**
     * The no-argument and copy constructors overwrite any value from the current global switch.
     */
    private int fixedSample;//定量采集开关，1-开启，0-关闭
    /**
     * Parcelled after traceId and before httpUrl, and left out of getAllSize.
     */
    private String apptt;
    /**
     * Parcelled through Java serialization; the copy constructor shares the same URL reference.
     */
    private URL httpUrl;//原请求
    /**
     * Null counts as 0, so unset fields add nothing to the total.
     */
    private long getLength(String str){
        return str!=null?str.length():0;
    }

    /**
     * Sums the lengths of 14 string fields; traceId, apptt, httpUrl, every numeric field and the
     * BasePlugModel fields are left out. Example: host "a.com" (5) plus path "/x" (2) with the
     * rest null gives 7.
     */
    public long getAllSize(){
        long size=0;
        size+=getLength(proto);
        size+=getLength(protov);
        size+=getLength(host);
        size+=getLength(path);
        size+=getLength(query);
        size+=getLength(httpMethod);
        size+=getLength(errmsg);
        size+=getLength(serverIp);
        size+=getLength(connection);
        size+=getLength(httpCode);
        size+=getLength(startTp);
        size+=getLength(method);
        size+=getLength(compressType);
        size+=getLength(extraJson);
        return size;
    }

    /**
     * Reads the switch once at construction, so changing it later does not affect models already
     * built.
     */
    public HttpModel(){
        if(QyApm.isNetworkFixedSRSwitch()){
            setFixedSample(1);
        }else{
            setFixedSample(0);
        }
    }

    public String getProto() {
        return proto;
    }

    public String getProtov() {
        return protov;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getConnection() {
        return connection;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public long getRequestLen() {
        return requestLen;
    }

    public long getResponseLen() {
        return responseLen;
    }

    public String getStartTp() {
        return startTp;
    }

    public long getTotalTm() {
        return totalTm;
    }

    public String getMethod() {
        return method;
    }

    public String getCompressType() {
        return compressType;
    }

    public long getDnsTm() {
        return dnsTm;
    }

    public long getTcpTm() {
        return tcpTm;
    }

    public long getTslTm() {
        return tslTm;
    }

    public long getSendRequestTm() {
        return sendRequestTm;
    }

    public long getWaitResponseTm() {
        return waitResponseTm;
    }

    public long getReceiveResponseTm() {
        return receiveResponseTm;
    }

    public long getExtraRequestTm() {
        return extraRequestTm;
    }

    public long getExtraWaitResponseTm() {
        return extraWaitResponseTm;
    }

    public long getQueueTm() {
        return queueTm;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public int getFixedSample() {
        return fixedSample;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public void setProtov(String protov) {
        this.protov = protov;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public void setRequestLen(long requestLen) {
        this.requestLen = requestLen;
    }

    public void setResponseLen(long responseLen) {
        this.responseLen = responseLen;
    }

    public void setStartTp(String startTp) {
        this.startTp = startTp;
    }

    public void setTotalTm(long totalTm) {
        this.totalTm = totalTm;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setCompressType(String compressType) {
        this.compressType = compressType;
    }

    public void setDnsTm(long dnsTm) {
        this.dnsTm = dnsTm;
    }

    public void setTcpTm(long tcpTm) {
        this.tcpTm = tcpTm;
    }

    public void setTslTm(long tslTm) {
        this.tslTm = tslTm;
    }

    public void setSendRequestTm(long sendRequestTm) {
        this.sendRequestTm = sendRequestTm;
    }

    public void setWaitResponseTm(long waitResponseTm) {
        this.waitResponseTm = waitResponseTm;
    }

    public void setReceiveResponseTm(long receiveResponseTm) {
        this.receiveResponseTm = receiveResponseTm;
    }

    public void setExtraRequestTm(long extraRequestTm) {
        this.extraRequestTm = extraRequestTm;
    }

    public void setExtraWaitResponseTm(long extraWaitResponseTm) {
        this.extraWaitResponseTm = extraWaitResponseTm;
    }

    public void setQueueTm(long queueTm) {
        this.queueTm = queueTm;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setFixedSample(int fixedSample) {
        this.fixedSample = fixedSample;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public URL getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(URL httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getApptt() {
        return apptt;
    }

    public void setApptt(String apptt){
        this.apptt=apptt;
    }
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 32 model fields and then 11 BasePlugModel fields; the Parcel constructor reads them
     * in this exact order with matching types (String, int, long, Serializable), so adding or
     * moving a field means changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(proto);
        parcel.writeString(protov);
        parcel.writeString(host);
        parcel.writeInt(port);
        parcel.writeString(path);
        parcel.writeString(query);
        parcel.writeString(httpMethod);
        parcel.writeInt(errno);
        parcel.writeString(errmsg);
        parcel.writeString(serverIp);
        parcel.writeString(connection);
        parcel.writeString(httpCode);
        parcel.writeLong(requestLen);
        parcel.writeLong(responseLen);
        parcel.writeString(startTp);
        parcel.writeLong(totalTm);
        parcel.writeString(method);
        parcel.writeString(compressType);
        parcel.writeLong(dnsTm);
        parcel.writeLong(tcpTm);
        parcel.writeLong(tslTm);
        parcel.writeLong(sendRequestTm);
        parcel.writeLong(waitResponseTm);
        parcel.writeLong(receiveResponseTm);
        parcel.writeLong(extraRequestTm);
        parcel.writeLong(extraWaitResponseTm);
        parcel.writeLong(queueTm);
        parcel.writeString(extraJson);
        parcel.writeInt(fixedSample);
        parcel.writeString(traceId);
        parcel.writeString(apptt);
        // A null URL is written as null and reads back as null.
        parcel.writeSerializable(httpUrl);
        parcel.writeString(getPlatform());
        parcel.writeString(getDeviceId());
        parcel.writeString(getQyidv2());
        parcel.writeString(getUserId());
        parcel.writeString(getChannelId());
        parcel.writeString(getAppVersion());
        parcel.writeString(getPatchVersion());
        parcel.writeString(getOsVersion());
        parcel.writeString(getDeviceBrand());
        parcel.writeString(getDeviceName());
        parcel.writeString(getNetWork());
    }

    /**
     * Unlike the other constructors it keeps the parcelled fixedSample rather than reading the
     * switch again, so the sender's value survives the trip.
     */
    public HttpModel(Parcel in) {
        this.proto=in.readString();
        this.protov=in.readString();
        this.host=in.readString();
        this.port=in.readInt();
        this.path=in.readString();
        this.query=in.readString();
        this.httpMethod=in.readString();
        this.errno=in.readInt();
        this.errmsg=in.readString();
        this.serverIp=in.readString();
        this.connection=in.readString();
        this.httpCode=in.readString();
        this.requestLen=in.readLong();
        this.responseLen=in.readLong();
        this.startTp=in.readString();
        this.totalTm=in.readLong();
        this.method=in.readString();
        this.compressType=in.readString();
        this.dnsTm=in.readLong();
        this.tcpTm=in.readLong();
        this.tslTm=in.readLong();
        this.sendRequestTm=in.readLong();
        this.waitResponseTm=in.readLong();
        this.receiveResponseTm=in.readLong();
        this.extraRequestTm=in.readLong();
        this.extraWaitResponseTm=in.readLong();
        this.queueTm=in.readLong();
        this.extraJson=in.readString();
        this.fixedSample=in.readInt();
        this.traceId=in.readString();
        this.apptt=in.readString();
        // Relies on writeToParcel having written a URL, or null, at this exact position.
        this.httpUrl= (URL) in.readSerializable();
        setPlatform(in.readString());
        setDeviceId(in.readString());
        setQyidv2(in.readString());
        setUserId(in.readString());
        setChannelId(in.readString());
        setAppVersion(in.readString());
        setPatchVersion(in.readString());
        setOsVersion(in.readString());
        setDeviceBrand(in.readString());
        setDeviceName(in.readString());
        setNetWork(in.readString());
    }

    /**
     * Copies the 32 model fields but none of the BasePlugModel fields such as platform or device
     * id; route must be non-null.
     */
    public HttpModel(HttpModel route) {
        this.proto=route.proto;
        this.protov=route.protov;
        this.host=route.host;
        this.port=route.port;
        this.path=route.path;
        this.query=route.query;
        this.httpMethod=route.httpMethod;
        this.errno=route.errno;
        this.errmsg=route.errmsg;
        this.serverIp=route.serverIp;
        this.connection=route.connection;
        this.httpCode=route.httpCode;
        this.requestLen=route.requestLen;
        this.responseLen=route.responseLen;
        this.startTp=route.startTp;
        this.totalTm=route.totalTm;
        this.method=route.method;
        this.compressType=route.compressType;
        this.dnsTm=route.dnsTm;
        this.tcpTm=route.tcpTm;
        this.tslTm=route.tslTm;
        this.sendRequestTm=route.sendRequestTm;
        this.waitResponseTm=route.waitResponseTm;
        this.receiveResponseTm=route.receiveResponseTm;
        this.extraRequestTm=route.extraRequestTm;
        this.extraWaitResponseTm=route.extraWaitResponseTm;
        this.queueTm=route.queueTm;
        this.extraJson=route.extraJson;
        this.fixedSample=route.fixedSample;
        this.traceId=route.traceId;
        this.httpUrl=route.httpUrl;
        this.apptt=route.apptt;
        // Runs after the field copy, so the fixedSample taken from route is always replaced by the
        // current switch value.
        if(QyApm.isNetworkFixedSRSwitch()){
            setFixedSample(1);
        }else{
            setFixedSample(0);
        }
    }

    /**
     * The Parcelable contract finds this public static field by name to rebuild an HttpModel from
     * a Parcel and to create typed arrays.
     */
    public static final Creator<HttpModel> CREATOR = new Creator<HttpModel>() {
        @Override
        public HttpModel createFromParcel(Parcel in) {
            return new HttpModel(in);
        }

        @Override
        public HttpModel[] newArray(int size) {
            return new HttpModel[size];
        }
    };
}
