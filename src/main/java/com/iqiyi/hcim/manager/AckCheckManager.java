/*
 * Pairs received push message ids with the acks sent for them, using one map keyed by id whose
 * value records which event came first. init clears the map and counters and stores the handler.
 * onReceiveMsg and onAckSend then match events by id and remove an entry once both sides have
 * happened. printSendFailed logs every id that is still unpaired.
 */
package com.iqiyi.hcim.manager;

import android.util.Log;

import com.iqiyi.nexus.packet.MarchRouter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public enum AckCheckManager {

    INSTANCE;

    /**
     * A fixed pool of 20 threads named ACK-CHECK-0, ACK-CHECK-1 and so on, numbered by a counter
     * kept inside the factory.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(20, new ThreadFactory() {
        AtomicInteger counter = new AtomicInteger(0);
        @Override
        public Thread newThread(final Runnable runnable) {
            return new Thread(runnable,"ACK-CHECK-"+counter.getAndIncrement());
        }
    });

    /**
     * false means the message was received and is waiting for its ack. true means an ack was sent
     * before any receive for that id.
     */
    private ConcurrentHashMap<String,Boolean> receivePushMsgMap = new ConcurrentHashMap<>();
    private AtomicInteger receiveCount = new AtomicInteger(0);
    private AtomicInteger ackCount = new AtomicInteger(0);

    private AckMsgHandle msgHandle;

    public void init(AckMsgHandle handle){
        receivePushMsgMap.clear();
        receiveCount = new AtomicInteger(0);
        ackCount = new AtomicInteger(0);
        this.msgHandle = handle;
    }

    /**
     * Any existing entry is removed whatever its value, so a second ack for an id that has no
     * receive clears the true mark the first ack left.
     */
    public void onAckSend(String id){
        Log.e("AckCheckManger","send ack: "+id+" -- "+ackCount.getAndIncrement());
        if(receivePushMsgMap.containsKey(id)){
            receivePushMsgMap.remove(id);
        }else{
            receivePushMsgMap.put(id,true);
        }
    }

    /**
     * A receive that matches an earlier ack completes the pair and removes it. A repeated receive
     * of an id still waiting for its ack changes nothing and is not counted again.
     */
    public void onReceiveMsg(String id){
        if(receivePushMsgMap.containsKey(id)){
            Boolean b = receivePushMsgMap.get(id);
            if(b){
                receivePushMsgMap.remove(id);
            }
        }else{
            receivePushMsgMap.put(id,false);
            Log.e("AckCheckManger","receive: "+id+" -- "+receiveCount.getAndIncrement());
        }
    }

    public void printSendFailed(){
        StringBuffer buffer = new StringBuffer();
        for(String id:receivePushMsgMap.keySet()){
            buffer.append(id+"\n");
        }
        Log.e("AckCheckManger","Didn't send ack: \n"+buffer.toString());
    }

    public void sendAckCheck(final MarchRouter packet){
    }

    public interface AckMsgHandle{
        void onAckPacketResolve(String msg, byte[] signature);
    }
}
