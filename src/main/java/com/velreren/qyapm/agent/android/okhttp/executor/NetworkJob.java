/*
 * Records one finished request's HttpModel in NetCommonStorage under its hashcode. run drops
 * requests whose host NetworkJobFilter rejects or whose model ResultFilter rejects, then triggers
 * the recovery check and returns if storage is disabled. It clamps out-of-range timings with
 * checkTimeCost and stores the model, asking checkDup for another key when the hashcode is already
 * taken.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.filter.NetworkJobFilter;
import com.velreren.qyapm.agent.android.filter.ResultFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

public class NetworkJob implements Runnable {
    private HttpModel model;
    private String hashcode;

    private NetworkJobFilter monitorFilter;
    private ResultFilter resultFilter;

    /**
     * All eight limits share this value, 10 * 60 * 1000 = 600000.
     */
    private static final long MAX_TIME = 10 * 60 * 1000;

    private static final long MAX_DNS_TIME = MAX_TIME;
    private static final long MAX_ESTABLISH_TCP_TIME = MAX_TIME;
    private static final long MAX_TSL_TIME = MAX_TIME;
    private static final long MAX_REQUEST_TIME = MAX_TIME;
    private static final long MAX_WAIT_RESPONSE_TIME = MAX_TIME;
    private static final long MAX_RECEIVE_RESPONSE_TIME = MAX_TIME;
    private static final long MAX_QUEUE_TIME = MAX_TIME;
    private static final long MAX_TOTAL_TIME = MAX_TIME;

    public NetworkJob(String hashcode, HttpModel model) {

        // checkTimeCost resets fields on this new HttpModel instance rather than on the argument
        // object.
        this.model = new HttpModel(model);
        this.hashcode = hashcode;

        resultFilter = new ResultFilter();
        monitorFilter = new NetworkJobFilter();
    }

    /**
     * A timing above its limit is reset to 0, except the send and wait times, which fall back to
     * their extra counterparts when those are under the limit. Example: sendRequestTm 700000 with
     * extraRequestTm 1200 becomes 1200, but with extraRequestTm exactly 600000 it becomes 0, since
     * the fallback test is strict while a main value of exactly 600000 is kept.
     */
    private void checkTimeCost(HttpModel httpModel) {

        // reset time costs that exceed their limits
        if (httpModel.getDnsTm() > MAX_DNS_TIME) {
            httpModel.setDnsTm(0L);
        }
        if (httpModel.getTcpTm() > MAX_ESTABLISH_TCP_TIME) {
            httpModel.setTcpTm(0L);
        }

        if (httpModel.getTslTm() > MAX_TSL_TIME) {
            httpModel.setTslTm(0L);
        }


        if (httpModel.getSendRequestTm() > MAX_REQUEST_TIME) {
            if (httpModel.getExtraRequestTm() < MAX_REQUEST_TIME) {
                httpModel.setSendRequestTm(httpModel.getExtraRequestTm());
            } else {
                httpModel.setSendRequestTm(0L);
            }
        }

        if (httpModel.getWaitResponseTm() > MAX_WAIT_RESPONSE_TIME) {
            if (httpModel.getExtraWaitResponseTm() < MAX_WAIT_RESPONSE_TIME) {
                httpModel.setWaitResponseTm(httpModel.getExtraWaitResponseTm());
            } else {
                httpModel.setWaitResponseTm(0L);
            }
        }

        if (httpModel.getReceiveResponseTm() > MAX_RECEIVE_RESPONSE_TIME) {
            httpModel.setReceiveResponseTm(0L);
        }

        if (httpModel.getQueueTm() > MAX_QUEUE_TIME) {
            httpModel.setQueueTm(0L);
        }

        if (httpModel.getTotalTm() > MAX_TOTAL_TIME) {
            httpModel.setTotalTm(0L);
        }


        Logger.d3("dnsTm:" + httpModel.getDnsTm() + ",tcpTm:" + httpModel.getTcpTm() + ",tslTm:"
                + httpModel.getTslTm() + ",sendRequestTm:" + httpModel.getSendRequestTm() + ",waitResponseTm:"
                + httpModel.getWaitResponseTm() + ",receiveResponseTm:" + httpModel.getReceiveResponseTm() + ",queueTm:" + httpModel.getQueueTm() + ",totalTm:"
                + httpModel.getTotalTm());
    }

    @Override
    public void run() {

        if (monitorFilter.filter(model.getHost())) {
            return;
        }

        if (resultFilter.filter(model)) {
            return;
        }

        // Reached only for requests that pass both filters, and before the storage check.
        NetRecoveryStorage.getInstance().checkOrSendRecovery(System.currentTimeMillis());


            Logger.d3("Network job : host: " + model.getHost() + ", path:" + model.getPath());

        if (!NetCommonStorage.getInstance().isStorageEnabled()) {
            Logger.d3("NetCommonStorage not enabled !");
            return;
        }

        checkTimeCost(model);

        // On a collision the model is stored under whatever key checkDup returns instead of the
        // original hashcode.
        if (NetCommonStorage.getInstance().containsKey(hashcode)) {
            Logger.d3("NetworkJob have exist data!");
            hashcode = NetCommonStorage.getInstance().checkDup(hashcode);
        }

        NetCommonStorage.getInstance().put(hashcode, model);
    }
}
