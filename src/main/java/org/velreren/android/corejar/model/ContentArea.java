/*
 * Holds one area code parsed from JSON and maps it to localized text through the app context's
 * string resources. Only "cn" and "tw" are recognized, case-insensitively; any other code,
 * including the empty default from parse, yields "".
 */
package org.velreren.android.corejar.model;

import com.velreren.baselib.utils.app.ResourceUtils;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.context.QyContext;

public class ContentArea implements Serializable {
    public String area;

    /**
     * A missing "area" key becomes "" rather than null.
     */
    public static ContentArea parse(JSONObject jsonObject) {
        ContentArea contentArea = new ContentArea();
        contentArea.area = jsonObject.optString("area", "");

        return contentArea;
    }

    public String getAreaStr() {
        if ("cn".equalsIgnoreCase(area)) {
            return QyContext.getAppContext().getString(ResourceUtils.getStringResId("cn"));
        } else if ("tw".equalsIgnoreCase(area)) {
            return QyContext.getAppContext().getString(ResourceUtils.getStringResId("tw"));
        } else {
            return "";
        }
    }

    /**
     * Differs from getAreaStr only for tw, which uses the "tw_region" resource instead of "tw".
     */
    public String getRegionStr() {
        if ("cn".equalsIgnoreCase(area)) {
            return QyContext.getAppContext().getString(ResourceUtils.getStringResId("cn"));
        } else if ("tw".equalsIgnoreCase(area)) {
            return QyContext.getAppContext().getString(ResourceUtils.getStringResId("tw_region"));
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return "ContentArea{" +
                "area='" + area + "'" +
                '}';
    }
}
