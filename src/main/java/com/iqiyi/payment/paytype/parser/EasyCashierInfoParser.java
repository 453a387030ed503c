/*
 * Turns the cashier JSON into an EasyCashierInfo with one ComProduct for each object under the
 * data key. For each product, parseProduct copies the scalar fields and wallet info, drops pay
 * types that PayTypeFilter rejects for all channel groups, and fills a PayType from each remaining
 * entry. It then reorders that list and splits it into visible and hidden rows. The fold step also
 * picks the selected index and rewrites every visible row's recommend flag, so the returned rows
 * carry the selection the adapter draws.
 */
package com.iqiyi.payment.paytype.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.payment.config.ProductGroups;
import com.iqiyi.payment.paytools.PayTypeFilter;
import com.iqiyi.payment.paytype.models.EasyCashierInfo;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EasyCashierInfoParser extends PayBaseParser<EasyCashierInfo> {
    @Nullable
    @Override
    public EasyCashierInfo parse(@NonNull JSONObject json) {
        EasyCashierInfo model = new EasyCashierInfo();
        model.code = json.optString("code");
        model.msg = json.optString("msg");
        JSONObject dataJson=json.optJSONObject("data");
        // A response without a data object yields null, so code and msg are not returned either.
        if(dataJson==null){
            return null;
        }
        model.productMap = new HashMap<>();
        Iterator<String> iterator = dataJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject data = dataJson.optJSONObject(key);
            // Keys whose value is not a JSON object are skipped.
            if (data != null) {
                model.productMap.put(key, parseProduct(data));
            }
        }
        return model;
    }

    private EasyCashierInfo.ComProduct parseProduct(JSONObject data) {
        EasyCashierInfo.ComProduct model = new EasyCashierInfo.ComProduct();
        model.productCode = data.optString("productCode");
        model.cashier_type = data.optString("cashier_type");
        model.off_price = data.optLong("off_price");
        JSONObject walletInfoDe = readObj(data, "wallet_info");
        if (walletInfoDe != null) {
            // The wallet block is kept as JSON text; only is_fp_open is read out of it.
            model.walletInfo = walletInfoDe.toString();
            model.isFingerprintOpen=readString(walletInfoDe, "is_fp_open");
        }
        JSONArray payTypeListDe = readArr(data, "pay_type_list");
        // Without pay_type_list, payTypes stays null and selectPaytypeIndex stays 0.
        if (payTypeListDe != null) {
            model.payTypes = new ArrayList<>();
            for (int i = 0; i < payTypeListDe.length(); i++) {
                JSONObject dataItem = payTypeListDe.optJSONObject(i);
                if (dataItem != null) {
                    String payType=readString(dataItem,"pay_type");
                    if(!PayTypeFilter.isSupported(payType,ProductGroups.ALL_CHANNELS)){
                        continue;
                    }
                    PayType payTypeModel = new PayType();
                    fillPayTypeModel(payTypeModel, dataItem);
                    model.payTypes.add(payTypeModel);
                }
            }
            // Sorting runs before folding, so both the visible and the hidden groups keep the
            // sorted order.
            model.payTypes=resortPaytypeList(model.payTypes);//排列支付方式的顺序
            model.payTypes=foldPaytypeList(model.payTypes,model);//折叠某些支付方式
        }
        return model;
    }
    private List<PayType> resortPaytypeList(List<PayType> list){
        // Lists of zero or one entry are returned unchanged.
        if (list != null  && list.size()>1) {
            int maxSort=0;
            int lapTypeIndex=-1;
            for (int i=0;i<list.size();i++){
                if(list.get(i).sort>maxSort) maxSort=list.get(i).sort;
                // If several entries are disabled, only the last one found is moved.
                if(list.get(i).lackOfBanlance) lapTypeIndex=i;
            }
            // The moved entry gets a sort one above the highest; with sorts 2, 5 and 3 and the
            // first entry disabled, it becomes 6. Appending before removing keeps lapTypeIndex
            // pointing at the original slot.
            if(lapTypeIndex>-1){
                PayType payType=list.get(lapTypeIndex);
                payType.sort=maxSort+1;
                list.add(payType);
                list.remove(lapTypeIndex);
            }
            return PayBaseModel.sort(list);
        }
        return list;
    }

    private void fillPayTypeModel(PayType model, JSONObject data) {
        model.sort = readInt(data, "bySort");
        model.is_hide = readString(data, "is_hide");
        model.exPromotion = readString(data, "exPromotion");
        model.name = readString(data, "displayed_name");
        model.promotion = readString(data, "promotion");
        model.payType = readString(data, "pay_type");
        model.recommend = readString(data, "is_checked");
        model.cardId=readString(data, "card_id");
        model.iconUrl=readString(data,"icon_url");
        model.hasOff=readBoolean(data,"has_off",false);
        // off_price is read only when has_off is true, so a price sent without the flag counts as
        // 0.
        if(model.hasOff){
            model.offPrice=readLong(data,"off_price");
        }else {
            model.offPrice=0L;
        }
        String disable=readString(data, "disable");
        // Any casing of true disables the entry and clears its recommend flag, so it cannot be
        // chosen as the default.
        if("true".equalsIgnoreCase(disable)){
            model.lackOfBanlance=true;
            model.recommend = "0";
        }else {
            model.lackOfBanlance=false;
        }
        model.viewtype=1;//数据行

    }
    /**
     * 格式化支付方式
     */
    private List<PayType> foldPaytypeList(List<PayType> list, EasyCashierInfo.ComProduct model) {
        List<PayType> filterList = new ArrayList<>();
        List<PayType> virtualList = new ArrayList<>();//隐藏项
        if(list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                // Hidden entries lose their recommend flag and are placed after the visible ones.
                if ("1".equals(list.get(i).is_hide)) {
                    list.get(i).recommend="0";
                    virtualList.add(list.get(i));
                }else {
                    filterList.add(list.get(i));
                }
            }
        }

        // The first enabled visible entry is used when no visible entry is recommended; index 0
        // is used when there is no enabled visible entry at all.
        model.selectPaytypeIndex = 0;//默认第一个
        // For visible rows A disabled, B, and C recommended, this loop picks 1 and the next loop
        // overrides it with 2.
        for (int i = 0; i < filterList.size(); i++) {
            if (!filterList.get(i).lackOfBanlance) {
                model.selectPaytypeIndex = i;
                break;
            }
        }
        for (int i = 0; i < filterList.size(); i++) {
            if ("1".equals(filterList.get(i).recommend)) {
                model.selectPaytypeIndex = i;
                break;
            }
        }
        // Makes at most one enabled visible entry recommended, so the adapter marks a single selection.
        for (int i = 0; i < filterList.size(); i++) {
            if (model.selectPaytypeIndex == i && !filterList.get(i).lackOfBanlance) {
                filterList.get(i).recommend = "1";
            } else {
                filterList.get(i).recommend = "0";
             }
        }
        List<PayType> mList = new ArrayList<PayType>();
        mList.addAll(filterList);
        // The fold row is added only when there are hidden entries, and it goes last, after them;
        // three visible and two hidden rows give six items with the fold row at index 5, while
        // selectPaytypeIndex still points into the visible prefix.
        if(virtualList.size()>0){
            mList.addAll(virtualList);
            PayType expandPayType = new PayType();
            expandPayType.viewtype = 2;
            expandPayType.is_hide="0";
            mList.add(expandPayType);
        }
        return mList;
    }
}
