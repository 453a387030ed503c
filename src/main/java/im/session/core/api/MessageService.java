/*
 * Contract for loading a page of a session's messages through an async callback and for reading a
 * synchronous unread count, generic over the message entity type.
 */
package im.session.core.api;

import im.listener.ResultCallback;

import android.content.Context;

import com.iqiyi.x_imsdk.core.entity.BusinessMessage;

import java.util.List;

public interface MessageService<M extends BusinessMessage>{
    /**
     * 读取消息
     */
    void fetchMessages(Context context, long sessionId, int sessionType, long time, int count, ResultCallback<List<M>> callback);

    /**
     * 获取未读数量
     */
    int getUnreadCount(String sessionId,int sessionType);
}
