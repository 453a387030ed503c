/*
 * Turns a device-info reply into an MdeviceInfoNew, copying the result code and message first and
 * then filling the master, online and trust sections from objects nested under data.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;

import org.json.JSONObject;

/**
 * Never returns null: code and msg are always filled (the model keeps them as version and token), and the master, online and trust beans stay
 * unset unless the code is "A00000" and their objects are present.
 */
public class MdeviceInfoParserNew extends AbsParser<MdeviceInfoNew> {
    @Override
    public MdeviceInfoNew parse(JSONObject object) {
        MdeviceInfoNew mdeviceInfoNew = new MdeviceInfoNew();
        mdeviceInfoNew.version = readString(object, "code");
        mdeviceInfoNew.token = readString(object, "msg");
        JSONObject data = readObj(object, "data");
        // The empty branch is the failure path: nothing past code and msg is read.
        if (!"A00000".equals(mdeviceInfoNew.version) || data == null) {
        } else {
            // The three sections are optional and parsed independently, so a reply can fill any
            // subset of them.
            JSONObject objMaster = readObj(data, "master");
            JSONObject objOnline = readObj(data, "online");
            JSONObject objTrust = readObj(data, "trust");
            if (objMaster != null) {
                MdeviceInfoNew.MasterBean masterBean = new MdeviceInfoNew.MasterBean();
                masterBean.masterFlag = readInt(objMaster, "account_state");
                masterBean.masterType = readInt(objMaster, "device_state");
                // masterId comes from device_name only when account_state is 2, and masterName
                // from user_name only when device_state is 2; e.g. account_state 2 with
                // device_state 1 sets masterId and leaves masterName unset.
                if (masterBean.masterFlag == 2) {
                    masterBean.masterId = readString(objMaster, "device_name");
                }
                if (masterBean.masterType == 2) {
                    masterBean.masterName = readString(objMaster, "user_name");
                }
                mdeviceInfoNew.masterInfo = masterBean;
            }
            if (objOnline != null) {
                MdeviceInfoNew.OnlineBean onlineBean = new MdeviceInfoNew.OnlineBean();
                // Both status fields hold the raw integers from the reply, with no mapping
                // applied.
                onlineBean.onlineStatus = readInt(objOnline, "is_over_limit");
                mdeviceInfoNew.onlineInfo = onlineBean;
            }
            if (objTrust != null) {
                MdeviceInfoNew.TrustBean trustBean = new MdeviceInfoNew.TrustBean();
                trustBean.trustStatus = readInt(objTrust, "device_protect_status");
                mdeviceInfoNew.trustInfo = trustBean;
            }
        }
        return mdeviceInfoNew;
    }

}
