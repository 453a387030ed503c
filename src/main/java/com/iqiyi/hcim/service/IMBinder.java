package com.iqiyi.hcim.service;

import android.os.Binder;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.SignalMessage;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;

import java.util.List;

/**
 * IMService's in-process binder: the app's service (PPMessageService) hands it the callbacks
 * that IMService reports messages, commands, notices, signals and session changes to.
 */
public class IMBinder extends Binder {

    private ImCallback imCallback;
    private ImNewFeatureCallback imNewFeatureCallback;
    private ImServiceCallback imServiceCallback;
    private ImConnectionCallback imConnectionCallback;

    public ImCallback getImCallback() {
        return imCallback;
    }

    public void setImCallback(ImCallback imCallback) {
        this.imCallback = imCallback;
    }

    public ImNewFeatureCallback getImNewFeatureCallback() {
        return imNewFeatureCallback;
    }

    public void setImNewFeatureCallback(ImNewFeatureCallback imNewFeatureCallback) {
        this.imNewFeatureCallback = imNewFeatureCallback;
    }

    public ImServiceCallback getImServiceCallback() {
        return imServiceCallback;
    }

    public void setImServiceCallback(ImServiceCallback imServiceCallback) {
        this.imServiceCallback = imServiceCallback;
    }

    /** Session changes go through SessionBinder; a new callback takes the place of the old one. */
    public void setImConnectionCallback(ImConnectionCallback callback) {
        if (imConnectionCallback != null) {
            SessionBinder.INSTANCE.removeCallback(imConnectionCallback);
        }
        imConnectionCallback = callback;
        if (callback != null) {
            SessionBinder.INSTANCE.addCallback(callback);
        }
    }

    public interface ImCallback {
        /** The app's messages still waiting to be sent, oldest first; null for none. */
        List<BaseMessage> getSortedSendingMessages();

        boolean isMessageSent(String messageId);

        boolean onMessageReceive(BaseMessage message);

        void onMessageAckReceive(String messageId);

        void onMessageSent(BaseMessage message);

        /** An app that takes no signals leaves them unconsumed. */
        default boolean onSignalReceive(SignalMessage signalMessage) {
            return false;
        }
    }

    public interface ImNewFeatureCallback {
        boolean onCommandReceive(BaseCommand command);

        boolean onNoticeReceive(BaseNotice notice);

        void onErrorReceive(BaseError error);
    }

    public interface ImServiceCallback {
        void onInitComplete();
    }
}
