/*
 * Notice callback whose boolean result goes back to whoever dispatches the notice.
 */
package im.listener;

import com.iqiyi.hcim.entity.BaseNotice;

public interface NoticeListener {
    /**
     * 接收到通知回调
     */
    boolean onNoticeReceive(BaseNotice notice);
}
