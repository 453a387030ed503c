/*
 * Parses the QiDou purchase response into QidouInfo, reading the expiry, the recharge limits and
 * the amount options, which are sorted and followed by one editable entry.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.QidouInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：奇豆购买信息解析
 */
public class QidouInfoParser extends PayBaseParser<QidouInfo> {
    @Nullable
    @Override
    public QidouInfo parse(@NonNull JSONObject object) {
        QidouInfo qidouInfo=new QidouInfo();
        qidouInfo.code= object.optString("code");
        qidouInfo.msg=object.optString("message");

        // Any code other than A00000 returns only code and msg, with qidouList left null and
        // qrCodeExpire left at 0.
        if(!"A00000".equals(qidouInfo.code)){
            return qidouInfo;
        }

        // The expiry arrives in seconds and is stored in milliseconds, so "90" gives 90000. A
        // blank value gives 60000, and 60 is passed as the default to parseIntOrDefault.
        String qrCodeExpireStr=object.optString("qrCodeExpire");
        if(!CommonUtils.isEmpty(qrCodeExpireStr)){
            qidouInfo.qrCodeExpire=1000 * ExceptionHelper.parseIntOrDefault(qrCodeExpireStr,60);
        }else{
            qidouInfo.qrCodeExpire=60000;

        }
        // Without rechargeLimit both limits stay 0. Inside it, a missing maxLimit becomes
        // Integer.MAX_VALUE and a missing minLimit becomes 0.
        JSONObject rechargeLimit=object.optJSONObject("rechargeLimit");
        if(rechargeLimit!=null){
            qidouInfo.rechargeLimitMax=rechargeLimit.optInt("maxLimit",Integer.MAX_VALUE);
            qidouInfo.rechargeLimitMin=(rechargeLimit.optInt("minLimit",0));
        }

        JSONArray qidouArr=object.optJSONArray("qds");
        // Without qds, qidouList stays null rather than empty.
        if(qidouArr==null){
            return  qidouInfo;
        }
        QidouInfo.Qidou qidou;
        JSONObject qidouObj;
        qidouInfo.qidouList=new ArrayList<>();
        int qidouArrLen=qidouArr.length();
        for(int i=0;i<qidouArrLen;++i){
            qidouObj=qidouArr.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if(qidouObj==null){
                continue;
            }
            qidou=new QidouInfo.Qidou();
            qidou.amount=qidouObj.optString("amount");
            qidou.bySort=qidouObj.optInt("bySort");

            // An option is checked only when the string form of checked equals "1".
            if("1".equals(qidouObj.optString("checked"))){
                qidou.checked=true;
            }else{
                qidou.checked=false;
            }
            qidou.canEdit=false;
            qidouInfo.qidouList.add(qidou);
        }
        // Sorting happens before the editable entry is appended, so that entry ends up last.
        QidouInfo.Qidou.sort(qidouInfo.qidouList);
        // The appended entry has an empty amount and is the only one in the list with canEdit
        // true.
        qidou=new QidouInfo.Qidou();
        qidou.canEdit=true;
        qidouInfo.qidouList.add(qidou);


        return qidouInfo;
    }
}
