/*
 * Parses a pre-request response into a PreRequestData. parse checks the top-level code, then reads
 * each part of the data object: the select-all promotion, the store switches, the screen Locations
 * via LocationParser, the album info, the packages and the pay types. The list helpers return null
 * rather than an empty list when nothing usable is found. The first package supplies assistInfo's
 * currency, and a QR code first pay type ends parsing before the pay type list is read. Selection
 * totals are left to PreRequestData.parsePackData.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.model.PreRequestData;
import com.iqiyi.vipcashier.util.LocationParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreRequestDataParser extends PayBaseParser<PreRequestData>
{

    public PreRequestDataParser()
    {
    }

    /**
     * Copies name, albumId, pid and skuId. Missing keys become empty strings through optString,
     * and only a null object gives null.
     */
    private static PreRequestData.AlbumInfo readAlbumInfo(JSONObject jsonobject)
    {
        if (jsonobject == null)
        {
            return null;
        } else
        {
            PreRequestData.AlbumInfo albuminfo = new PreRequestData.AlbumInfo();
            albuminfo.name = jsonobject.optString("name");
            albuminfo.albumId = jsonobject.optString("albumId");
            albuminfo.pid = jsonobject.optString("pid");
            albuminfo.skuId = jsonobject.optString("skuId");
            return albuminfo;
        }
    }

    /**
     * Builds one PackageItem per object element and skips null and non-object elements. Missing
     * int keys read as 0. Returns null for a null or empty array, or when no element is an object;
     * for example, ["x"] gives null while ["x", {}] gives one item.
     */
    private static List<PreRequestData.PackageItem> readPackageList(JSONArray jsonarray)
    {
        if (jsonarray == null || jsonarray.length() <= 0)
        {
            return null;
        }
        List<PreRequestData.PackageItem> arraylist = new ArrayList<>();
        for (int i = 0; i < jsonarray.length(); i++)
        {
            JSONObject jsonobject = jsonarray.optJSONObject(i);
            if (jsonobject != null)
            {
                PreRequestData.PackageItem packageitem = new PreRequestData.PackageItem();
                packageitem.tvOrder = jsonobject.optInt("tvOrder");
                packageitem.name = jsonobject.optString("name");
                packageitem.tvId = jsonobject.optString("tvId", "");
                packageitem.originPrice = jsonobject.optInt("originPrice");
                packageitem.realFee = jsonobject.optInt("realFee");
                packageitem.skuId = jsonobject.optString("skuId");
                packageitem.pid = jsonobject.optString("pid");
                packageitem.currencySymbol = jsonobject.optString("currencySymbol");
                packageitem.currencyUnit = jsonobject.optString("currencyUnit");
                arraylist.add(packageitem);
            }
        }

        if (arraylist.size() < 1)
        {
            return null;
        } else
        {
            return arraylist;
        }
    }

    /**
     * Builds one PayType per object element and skips the rest. It returns null under the same
     * rules as readPackageList.
     */
    private static List<PayType> readPayTypeList(JSONArray jsonarray)
    {
        if (jsonarray == null || jsonarray.length() <= 0)
        {
            return null;
        }
        List<PayType> arraylist = new ArrayList<>();
        for (int i = 0; i < jsonarray.length(); i++)
        {
            JSONObject jsonobject = jsonarray.optJSONObject(i);
            if (jsonobject != null)
            {
                PayType paytype = new PayType();
                // is_hide is set to "0" for every entry, not read from the JSON.
                paytype.is_hide = "0";
                paytype.sort = jsonobject.optInt("sort");
                paytype.iconUrl = jsonobject.optString("icon");
                paytype.payType = jsonobject.optString("payType");
                paytype.name = jsonobject.optString("name");
                paytype.promotion = jsonobject.optString("promotion");
                paytype.recommend = jsonobject.optString("recommend");
                paytype.exPromotion = jsonobject.optString("subPromotion");
                // balance is read only when subPromotion is empty, so an entry that has both shows
                // subPromotion.
                if (CommonUtils.isEmpty(paytype.exPromotion))
                {
                    paytype.exPromotion = jsonobject.optString("balance");
                }
                paytype.minusFee = jsonobject.optInt("minusFee");
                paytype.passwordFreeOpened = jsonobject.optBoolean("passwordFreeOpened");
                paytype.passwordFreeOpenTips = jsonobject.optString("passwordFreeOpenTips");
                arraylist.add(paytype);
            }
        }

        if (arraylist.size() < 1)
        {
            return null;
        } else
        {
            return arraylist;
        }
    }

    /**
     * Takes the marketingInfo object and reads its nested selectAllPromotion, returning null when
     * that is missing. When marketingInfoList is missing or empty, the result carries only
     * defaultText.
     */
    private static PreRequestData.SelectAllPromotion readSelectPromotion(JSONObject jsonobject)
    {
        JSONArray jsonarray;
        if (jsonobject == null)
        {
            return null;
        }
        jsonobject = jsonobject.optJSONObject("selectAllPromotion");
        if (jsonobject == null)
        {
            return null;
        }
        PreRequestData.SelectAllPromotion selectallpromotion = new PreRequestData.SelectAllPromotion();
        selectallpromotion.defaultText = jsonobject.optString("defaultText");
        jsonarray = jsonobject.optJSONArray("marketingInfoList");
        if (jsonarray == null || jsonarray.length() <= 0)
        {
            return selectallpromotion;
        }
        selectallpromotion.marketingInfoList = new ArrayList<>();
        int i = 0;
        // Visits each index once and adds one MarketingInfo per object element; missing amounts
        // read as 0.
        do
        {
            if (i >= jsonarray.length())
            {
                break;
            }
            jsonobject = jsonarray.optJSONObject(i);
            if (jsonobject != null)
            {
                PreRequestData.MarketingInfo marketinginfo = new PreRequestData.MarketingInfo();
                marketinginfo.amount = jsonobject.optInt("amount");
                marketinginfo.code = jsonobject.optString("code");
                marketinginfo.text = jsonobject.optString("text");
                selectallpromotion.marketingInfoList.add(marketinginfo);
            }
            i++;
        } while (true);
        // A list whose elements were all non-objects is reset to null, so consumers see either
        // null or a non-empty list.
        if (selectallpromotion.marketingInfoList.size() <= 0)
        {
            selectallpromotion.marketingInfoList = null;
        }
        return selectallpromotion;
    }

    @Override
    @Nullable
    public PreRequestData parse(@NonNull JSONObject jsonobject)
    {
        if (jsonobject == null)
        {
            return null;
        }
        PreRequestData prerequestdata = new PreRequestData();
        prerequestdata.code = jsonobject.optString("code");
        prerequestdata.message = jsonobject.optString("message");
        if (!"A00000".equals(prerequestdata.code))
        {
            return prerequestdata;
        }
        JSONObject dataobject = jsonobject.optJSONObject("data");
        // Each section is optional, and a missing one leaves the constructor's defaults in place,
        // such as showPasswordFreeWindow false.
        if (dataobject != null)
        {
            jsonobject = dataobject.optJSONObject("marketingInfo");
            if (jsonobject != null)
            {
                prerequestdata.selectAllPromotion = readSelectPromotion(jsonobject);
            }
            jsonobject = dataobject.optJSONObject("storeSwitches");
            if (jsonobject != null)
            {
                // Only the string "true" enables the window. A JSON boolean true also matches,
                // because optString turns it into "true".
                prerequestdata.showPasswordFreeWindow = "true".equals(jsonobject.optString("showPasswordFreeWindow"));
            }
            jsonobject = dataobject.optJSONObject("storeNodeLocation");
            if (jsonobject != null)
            {
                // Each key is read on its own. A missing key passes null from optJSONObject to
                // parseLocation. The JSON key FAQLocation is stored in the field FAQLoaction.
                prerequestdata.FAQLoaction = LocationParser.parseLocation(jsonobject.optJSONObject("FAQLocation"));
                prerequestdata.customServiceLocation = LocationParser.parseLocation(jsonobject.optJSONObject("customServiceLocation"));
                prerequestdata.vodTitleLocation = LocationParser.parseLocation(jsonobject.optJSONObject("vodTitleLocation"));
                prerequestdata.extraTipsLocation = LocationParser.parseLocation(jsonobject.optJSONObject("extraTipsLocation"));
                prerequestdata.detailsDescLocation = LocationParser.parseLocation(jsonobject.optJSONObject("detailsDescLocation"));
                prerequestdata.selectAllLocation = LocationParser.parseLocation(jsonobject.optJSONObject("selectAllLocation"));
                prerequestdata.payButtonLocation = LocationParser.parseLocation(jsonobject.optJSONObject("payButtonLocation"));
                prerequestdata.vipServiceAgreementLocation = LocationParser.parseLocation(jsonobject.optJSONObject("vipServiceAgreementLocation"));
            }
            jsonobject = dataobject.optJSONObject("albumInfo");
            if (jsonobject != null)
            {
                prerequestdata.albumInfo = readAlbumInfo(jsonobject);
            }
            JSONArray packagearray = dataobject.optJSONArray("packageList");
            if (packagearray != null)
            {
                // readPackageList can still return null, so packageList is null for an empty or
                // all-invalid array.
                prerequestdata.packageList = readPackageList(packagearray);
            }
            if (prerequestdata.packageList != null && prerequestdata.packageList.size() > 0)
            {
                // Currency comes from the first package only; the other packages' currency fields
                // are not compared.
                PreRequestData.PackageItem packageitem = prerequestdata.packageList.get(0);
                prerequestdata.assistInfo.currencySymbol = packageitem.currencySymbol;
                prerequestdata.assistInfo.currencyUnit = packageitem.currencyUnit;
            }
            JSONArray paytypearray = dataobject.optJSONArray("payTypeOptions");
            if (paytypearray != null)
            {
                if (paytypearray != null && paytypearray.length() > 0)
                {
                    // Only element 0 is checked, so a QR entry further down the array is read as
                    // an ordinary pay type.
                    JSONObject firstpaytype = paytypearray.optJSONObject(0);
                    // Pay type 378 is the QR code payment; no other pay types are read then
                    if (firstpaytype != null && "378".equals(firstpaytype.optString("payType", "")))
                    {
                        prerequestdata.assistInfo.isQrCodePayType = true;
                        prerequestdata.assistInfo.qrcode_promotion = firstpaytype.optString("promotion", "");
                        prerequestdata.assistInfo.qrcode_supportype = firstpaytype.optString("supportType", "");
                        // Returning here leaves payTypeList null.
                        return prerequestdata;
                    }
                }
                // When the first element is not the QR entry, the whole array, element 0 included,
                // goes through readPayTypeList.
                prerequestdata.payTypeList = readPayTypeList(paytypearray);
            }
        }
        return prerequestdata;
    }
}
