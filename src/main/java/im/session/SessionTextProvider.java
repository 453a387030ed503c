/*
 * Turns a BusinessMessage into the content string for its session.
 */
package im.session;

import com.iqiyi.x_imsdk.core.entity.BusinessMessage;

public interface SessionTextProvider {

    String getSessionContent(BusinessMessage msg);

}
