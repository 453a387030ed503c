/*
 * Turns a jump URL into a numeric error code by looking up its string form in PlayErrorMessageMgr
 * and parsing it. An empty or missing lookup result gives 0.
 */
package com.iqiyi.video.qyplayersdk.util;

import org.teldetix.video.data.PlayErrorMessageMgr;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class PlayErrorCodeParser
{
    public static int parseErrorCode(String jumpUrl)
    {
        int code = 0;
        String numString = PlayErrorMessageMgr.getInstance().getJumpUrl(jumpUrl);
        if (!StringUtils.isEmpty(numString))
        {
            try
            {
                // A non-numeric string is logged and leaves code at 0.
                code = Integer.valueOf(numString);
            } catch (NumberFormatException e)
            {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return code;
    }
}
