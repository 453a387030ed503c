/*
 * Holds a parsed pre-request response: album info, packages, pay types, promotion texts and screen
 * Locations, all filled by PreRequestDataParser. AssistInfo is created in the constructor and
 * holds derived state. parsePackData rewrites each package's isSelect flag from a position, then
 * stores in assistInfo the selected count, the summed original price, the last real fee, a JSON
 * bundle of selected products and the matching promotion text. Because the flag at the given
 * position is toggled from its stored value, each call depends on the flags left by the previous
 * one.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreRequestData extends PayBaseModel
{

    public AlbumInfo albumInfo;
    public AssistInfo assistInfo;
    public String code;
    public Location customServiceLocation;
    public Location detailsDescLocation;
    public Location extraTipsLocation;
    public List<PackageItem> packageList;
    public Location payButtonLocation;
    public List<PayType> payTypeList;
    public Location selectAllLocation;
    public SelectAllPromotion selectAllPromotion;
    public boolean showPasswordFreeWindow;
    public Location vipServiceAgreementLocation;
    public Location vodTitleLocation;
    public Location FAQLoaction;
    public String message;

    public PreRequestData()
    {
        // Created eagerly because both parsePackData and the parser write into assistInfo without
        // a null check.
        assistInfo = new AssistInfo();
        showPasswordFreeWindow = false;
    }

    /**
     * Recomputes the selection and writes the totals into assistInfo, returning the same object.
     * The object comes back unchanged when it, or its package list, is null or empty. Example with
     * three items and position 1: item 0 is selected, item 1 flips its stored flag, and item 2 is
     * cleared.
     */
    public static PreRequestData parsePackData(PreRequestData prerequestdata, int position)
    {
        if (prerequestdata == null || prerequestdata.packageList == null || prerequestdata.packageList.size() <= 0)
        {
            return prerequestdata;
        }
        JSONArray jsonarray = new JSONArray();
        int selectNum = 0;
        int originPrice = 0;
        int realPrice = 0;
        // unitPrice keeps the first item's original price so that every later item can be compared
        // against it.
        int unitPrice = 0;
        for (int j = 0; j < prerequestdata.packageList.size(); j++)
        {
            PackageItem packageitem = prerequestdata.packageList.get(j);
            // A position selects every item before it and toggles the item at it; -1 selects all
            if (position < 0)
            {
                if (-1 == position)
                {
                    packageitem.isSelect = true;
                } else
                {
                    // Any negative position other than -1 clears every item, and then item 0 is
                    // forced back on below.
                    packageitem.isSelect = false;
                }
            } else
            if (position >= j)
            {
                if (position == j)
                {
                    // XOR with true flips the flag, so the item's previous state decides the
                    // result.
                    packageitem.isSelect = packageitem.isSelect ^ true;
                } else
                {
                    packageitem.isSelect = true;
                }
            } else
            {
                packageitem.isSelect = false;
            }
            // The first item is always selected
            if (j == 0)
            {
                packageitem.isSelect = true;
                unitPrice = packageitem.originPrice;
                prerequestdata.assistInfo.unitPrice = unitPrice;
            }
            // Any item whose original price differs from the first one resets the shared unit
            // price to 0. For example, prices 300, 300, 500 give 0, while 300, 300, 300 keep 300.
            if (unitPrice != packageitem.originPrice)
            {
                prerequestdata.assistInfo.unitPrice = 0;
            }
            if (packageitem.isSelect)
            {
                // The count and the price sum are updated before the JSON entry is built. If put
                // throws, the item is still counted and summed, but it is missing from the bundle.
                selectNum++;
                originPrice += packageitem.originPrice;
                // realPrice is overwritten, not summed, so it ends as the fee of the last selected
                // item. With selected fees 100 then 180, it ends at 180.
                realPrice = packageitem.realFee;
                try
                {
                    // Each selected item becomes one product object with amount 1 and autoRenew
                    // "0". Its tvId is sent under the key aid.
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("productCode", packageitem.pid);
                    jsonobject.put("skuId", packageitem.skuId);
                    jsonobject.put("aid", packageitem.tvId);
                    jsonobject.put("amount", 1);
                    jsonobject.put("autoRenew", "0");
                    jsonarray.put(jsonobject);
                }
                catch (JSONException jsonexception)
                {
                    PayLogger.logException(jsonexception);
                }
            }
        }
        prerequestdata.assistInfo.selectNum = selectNum;
        prerequestdata.assistInfo.originPrice = originPrice;
        prerequestdata.assistInfo.realPrice = realPrice;
        // When no entry reached the array, bunddleJsonStr keeps whatever value it held before.
        if (jsonarray.length() > 0)
        {
            prerequestdata.assistInfo.bunddleJsonStr = jsonarray.toString();
        }
        // Without a promotion, txtPromotion is left as it was.
        if (prerequestdata.selectAllPromotion != null)
        {
            // The default text is set first and is kept unless an entry's amount equals the
            // selected count. For example, with entries for amounts 2 and 3 and three items
            // selected, the text of the amount 3 entry is used.
            prerequestdata.assistInfo.txtPromotion = prerequestdata.selectAllPromotion.defaultText;
            if (selectNum > 0 && prerequestdata.selectAllPromotion.marketingInfoList != null && prerequestdata.selectAllPromotion.marketingInfoList.size() > 0)
            {
                Iterator<MarketingInfo> iterator = prerequestdata.selectAllPromotion.marketingInfoList.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    MarketingInfo marketinginfo = iterator.next();
                    // The first entry whose amount matches wins and ends the method, so later
                    // entries with the same amount are never used.
                    if (selectNum == marketinginfo.amount)
                    {
                        prerequestdata.assistInfo.txtPromotion = marketinginfo.text;
                        return prerequestdata;
                    }
                } while (true);
            }
        }
        return prerequestdata;
    }

    /**
     * Album identifiers copied by PreRequestDataParser.readAlbumInfo.
     */
    public static class AlbumInfo extends PayBaseModel
    {

        public String albumId;
        public String name;
        public String pid;
        public String skuId;

        public AlbumInfo()
        {
        }
    }


    /**
     * Derived state for display and ordering. The constructor sets zeros, false and empty strings,
     * so reads before parsePackData see no nulls.
     */
    public static class AssistInfo extends PayBaseModel
    {

        /**
         * JSON array text with one object per selected package, holding productCode, skuId, aid,
         * amount and autoRenew.
         */
        public String bunddleJsonStr;
        public String currencySymbol;
        public String currencyUnit;
        /**
         * Set together with the two qrcode_ fields when the parser takes its QR code branch.
         */
        public boolean isQrCodePayType;
        public int originPrice;
        public String qrcode_promotion;
        public String qrcode_supportype;
        public int realPrice;
        public int selectNum;
        /**
         * The original price shared by all packages, or 0 when they differ.
         */
        public int unitPrice;
        public String txtPromotion;

        public AssistInfo()
        {
            selectNum = 0;
            unitPrice = 0;
            originPrice = 0;
            realPrice = 0;
            bunddleJsonStr = "";
            isQrCodePayType = false;
            qrcode_promotion = "";
            qrcode_supportype = "";
            currencySymbol = "";
            currencyUnit = "";
            txtPromotion = "";
        }
    }


    /**
     * One promotion text, keyed by the number of selected packages it applies to.
     */
    public static class MarketingInfo extends PayBaseModel
    {

        public int amount;
        public String code;
        public String text;

        public MarketingInfo()
        {
        }
    }


    /**
     * One package as read by readPackageList. The parser never sets isSelect; parsePackData owns
     * it.
     */
    public static class PackageItem extends PayBaseModel
    {

        public String currencySymbol;
        public String currencyUnit;
        public boolean isSelect;
        public String name;
        public int originPrice;
        public String pid;
        public int realFee;
        public String skuId;
        public String tvId;
        public int tvOrder;

        public PackageItem()
        {
        }
    }


    /**
     * defaultText applies when no marketingInfoList entry matches the selected count. The parser
     * leaves the list null rather than empty.
     */
    public static class SelectAllPromotion extends PayBaseModel
    {

        public String defaultText;
        public List<MarketingInfo> marketingInfoList;

        public SelectAllPromotion()
        {
        }
    }

}
