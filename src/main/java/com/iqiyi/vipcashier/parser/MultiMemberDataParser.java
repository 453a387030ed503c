/*
 * Builds a MultiMemberData from a multi-membership response. Code and msg are read from the top
 * level, and everything else from the data object. Each group in vipTypeGroups is flattened into
 * vipTypeGroupList as one header entry followed by one entry per member of its datas array. Each
 * object in autoRenews becomes an AutoRenewInfo. A result is always returned, and fields stay
 * unset wherever the data, groups or auto-renew arrays are absent.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.MultiMemberData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiMemberDataParser extends PayBaseParser<MultiMemberData>
{

    public MultiMemberDataParser()
    {
    }

    @Override
    @Nullable
    public MultiMemberData parse(@NonNull JSONObject jsonobject)
    {
        MultiMemberData multimemberdata = new MultiMemberData();
        multimemberdata.code = jsonobject.optString("code");
        multimemberdata.msg = jsonobject.optString("msg");
        JSONObject dataobject = jsonobject.optJSONObject("data");
        // Without data, both lists stay null.
        if (dataobject == null)
        {
            return multimemberdata;
        }
        multimemberdata.vipExpireRuleTip = dataobject.optString("vipExpireRuleTip");
        JSONArray jsonarray = dataobject.optJSONArray("vipTypeGroups");
        // The list is created before the emptiness check, so a missing or empty vipTypeGroups
        // gives an empty list rather than null. The early return that follows also skips
        // autoRenews, leaving autoRenewList null even if that array has entries.
        multimemberdata.vipTypeGroupList = new ArrayList<>();
        if (jsonarray == null || jsonarray.length() <= 0)
        {
            return multimemberdata;
        }
        for (int i = 0; i < jsonarray.length(); i++)
        {
            JSONObject groupobject = jsonarray.optJSONObject(i);
            if (groupobject == null)
            {
                continue;
            }
            // The group entry carries only the group name; its members follow it in the same list
            MultiMemberData.VipTypeInfo viptypeinfo = new MultiMemberData.VipTypeInfo();
            viptypeinfo.groupName = groupobject.optString("name");
            JSONArray dataarray = groupobject.optJSONArray("datas");
            // A group without members is dropped entirely, header included, because the header is
            // added only after this check.
            if (dataarray == null || dataarray.length() <= 0)
            {
                continue;
            }
            multimemberdata.vipTypeGroupList.add(viptypeinfo);
            // Example: group A with two members and group B with one member give, in order, header
            // A, member, member, header B, member.
            for (int j = 0; j < dataarray.length(); j++)
            {
                JSONObject jsonobject1 = dataarray.optJSONObject(j);
                // Null or non-object slots add no entry, so a header can be followed by fewer
                // members than its array length.
                if (jsonobject1 != null)
                {
                    MultiMemberData.VipTypeInfo viptypeinfo1 = new MultiMemberData.VipTypeInfo();
                    viptypeinfo1.startTime = jsonobject1.optString("start");
                    viptypeinfo1.expireTime = jsonobject1.optString("expire");
                    viptypeinfo1.iconUrl = jsonobject1.optString("iconUrl");
                    viptypeinfo1.vipTypeName = jsonobject1.optString("vipTypeName");
                    multimemberdata.vipTypeGroupList.add(viptypeinfo1);
                }
            }
        }
        JSONArray autorenewarray = dataobject.optJSONArray("autoRenews");
        // autoRenewList is null when the array is missing or empty, and an empty list when every
        // element is a non-object.
        if (autorenewarray != null && autorenewarray.length() > 0)
        {
            multimemberdata.autoRenewList = new ArrayList<>();
            for (int i = 0; i < autorenewarray.length(); i++)
            {
                JSONObject autorenewobject = autorenewarray.optJSONObject(i);
                if (autorenewobject != null)
                {
                    MultiMemberData.AutoRenewInfo autorenewinfo = new MultiMemberData.AutoRenewInfo();
                    autorenewinfo.doPayTime = autorenewobject.optString("doPayTime");
                    autorenewinfo.productName = autorenewobject.optString("productName");
                    multimemberdata.autoRenewList.add(autorenewinfo);
                }
            }
        }
        return multimemberdata;
    }
}
