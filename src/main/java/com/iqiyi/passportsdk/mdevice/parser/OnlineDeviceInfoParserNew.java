/*
 * Parses the online-device reply into an OnlineDeviceInfoNew. parse chooses by result code: A00000
 * always parses the data object through parseObj, P00920 does so only when the parser was built
 * with REQUEST_OPEN_PROTECT, and any other code yields a model carrying just code and msg.
 * parseObj copies each device entry field by field into the model's list.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.PassportLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDeviceInfoParserNew extends AbsParser<OnlineDeviceInfoNew> {

    public final static String TAG = "OnlineDeviceInfoParser--->";
    /**
     * 当请求类型是开启设备保护时，P00920 也解析设备列表
     */
    public final static int REQUEST_OPEN_PROTECT = 1;
    
    /**
     * Defaults to 0, which is not REQUEST_OPEN_PROTECT, so a parser from the no-argument
     * constructor treats P00920 like any other failure code.
     */
    private int mRequestType = 0;
    
    public OnlineDeviceInfoParserNew(){}
    
    public OnlineDeviceInfoParserNew(int requestType) {
        mRequestType = requestType;
    }

    /**
     * Returns null when data is absent, even for A00000, so parse itself can return null;
     * otherwise deviceList is a new, possibly empty list.
     */
    private OnlineDeviceInfoNew parseObj(JSONObject obj, String code, String msg) {
        if (obj == null) {
            return null;
        }
        JSONObject data = obj;
        OnlineDeviceInfoNew onlineDeviceInfoNew = new OnlineDeviceInfoNew();
        onlineDeviceInfoNew.code = code;
        onlineDeviceInfoNew.msg = msg;
        onlineDeviceInfoNew.deviceList = new ArrayList<>();
        // 5 is the value passed as the default for a missing max_num.
        onlineDeviceInfoNew.maxNum = getIntWithDefault(data, "max_num", 5);
        JSONArray deviceList = readArr(data, "device_list");
        if (deviceList != null) {

            for (int i = 0; i < deviceList.length(); i++) {
                JSONObject item = null;
                // An entry that is not a JSON object is logged and skipped instead of stopping the
                // loop, so the list can be shorter than device_list.
                try {
                    item = deviceList.getJSONObject(i);
                } catch (JSONException e) {
                    PassportLogger.log(TAG, e.getMessage());
                }
                if (item != null) {
                    OnlineDeviceInfoNew.Device device = new OnlineDeviceInfoNew.Device();
                    device.deviceId = readString(item, "deviceId");
                    device.deviceName = readString(item, "deviceName");
                    device.deviceType = readString(item, "deviceType");
                    device.platform = readString(item, "platform");
                    device.picUrl = readString(item, "picUrl");
                    device.agentType = readInt(item, "agenttype");
                    device.lastVisitTime = readString(item, "lastVisitTime");
                    device.lastVisitLocation = readString(item, "lastVisitLocation");
                    device.lastLoginTime = readString(item, "lastLoginTime");
                    device.lastLoginLocation = readString(item, "lastLoginLocation");
                    device.isPlaying = readInt(item, "isPlaying");
                    device.isOnline = readInt(item, "isOnline");
                    device.isMaster = readInt(item, "isMaster");
                    device.isCurrent = readInt(item, "isCurrent");
                    onlineDeviceInfoNew.deviceList.add(device);
                }
            }
        }
        return onlineDeviceInfoNew;
    }

    @Override
    public OnlineDeviceInfoNew parse(JSONObject object) {
        String code = readString(object, "code");
        String msg = readString(object, "msg");
        JSONObject data = readObj(object, "data");
        if ("A00000".equals(code)) {
            return parseObj(data, code, msg);
        }
        if ("P00920".equals(code) && mRequestType == REQUEST_OPEN_PROTECT) {
            return parseObj(data, code, msg);
        }
        // Any other code, including P00920 with a different request type, leaves the data object
        // unparsed.
        OnlineDeviceInfoNew onlineDeviceInfoNew = new OnlineDeviceInfoNew();
        onlineDeviceInfoNew.code = code;
        onlineDeviceInfoNew.msg = msg;
        return onlineDeviceInfoNew;
    }
}
