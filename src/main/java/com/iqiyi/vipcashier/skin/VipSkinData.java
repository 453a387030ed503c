/*
 * Turns a skin configuration JSON into per-member lookup tables, and can write the detailed form
 * back out as JSON. parse walks each member object under "data". Through parseOneVip and parseUnit
 * it fills vipMap with plain key-to-value maps for light colors, dark colors, light URLs and dark
 * URLs. In debug mode it also runs parseOneDebugVip and parseElement, which keep each entry's name
 * and group in debugVipMap. convertJson reads only debugVipMap, so it needs a parse that got past
 * the data check first. keylist and namelist form a positional table from skin keys to display
 * names, which getOneName searches.
 */
package com.iqiyi.vipcashier.skin;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤配色 分素材配色、URL配色
 * <p>
 * URL配色:
 * 对应很多图片内容，通过key-value的方式存一个list
 */

public class VipSkinData extends PayBaseModel {


    /**
     * Copied from the response's "code" field, or empty when absent; convertJson does not reuse
     * it.
     */
    public String code;

    /**
     * Response version, 0 when absent or not convertible to a number; convertJson writes it plus
     * one.
     */
    public int version;

    /**
     * Member name to its plain value maps. Each parse that reaches the data object replaces it
     * with a fresh map, so results of an earlier parse are dropped.
     */
    public Map<String, VipSkinValueGroups> vipMap;

    /**
     * Member name to full entries (key, name, value, group). It is the only input convertJson
     * serializes, and it stays null until parse gets past the data check.
     */
    public Map<String, VipSkinEntryGroups> debugVipMap;

    /**
     * Builds a JSON string with code, the next version and, for each member in debugVipMap, an
     * object holding four arrays of {key, name, value, group}. Members sit at the top level beside
     * code and version, not under "data" as parse reads them. A JSONException yields the empty
     * string.
     */
    public String convertJson() {

        try {
            JSONObject totalObject = new JSONObject();
            // Fixed success code, written whatever code was parsed.
            totalObject.put("code", "A00000");
            // Version is bumped so the output reads as newer: a parsed version of 3 is written as
            // 4.
            totalObject.put("version", version + 1);

            for (Map.Entry<String, VipSkinEntryGroups> entryGroupsEntry : debugVipMap.entrySet()) {
                String vip = entryGroupsEntry.getKey();
                VipSkinEntryGroups vipGroup = entryGroupsEntry.getValue();

                JSONObject vipObject = new JSONObject();

                JSONArray lightArray = new JSONArray();
                // A group that parse left null (array missing or empty) is written as an empty
                // JSON array rather than omitted.
                for (Map.Entry<String, VipSkinEntry> element : orEmpty(vipGroup.lightColors).entrySet()) {
                    VipSkinEntry entry = element.getValue();
                    JSONObject object = new JSONObject();
                    object.put("key", entry.key);
                    object.put("name", entry.name);
                    object.put("value", entry.value);
                    object.put("group", entry.group);
                    lightArray.put(object);
                }

                vipObject.put("lightColors", lightArray);

                JSONArray darkArray = new JSONArray();
                for (Map.Entry<String, VipSkinEntry> element : orEmpty(vipGroup.darkColors).entrySet()) {
                    VipSkinEntry entry = element.getValue();
                    JSONObject object = new JSONObject();
                    object.put("key", entry.key);
                    object.put("name", entry.name);
                    object.put("value", entry.value);
                    object.put("group", entry.group);
                    darkArray.put(object);
                }
                vipObject.put("darkColors", darkArray);

                JSONArray lightUrlsArray = new JSONArray();
                for (Map.Entry<String, VipSkinEntry> element : orEmpty(vipGroup.lightUrls).entrySet()) {
                    VipSkinEntry entry = element.getValue();
                    JSONObject object = new JSONObject();
                    object.put("key", entry.key);
                    object.put("name", entry.name);
                    object.put("value", entry.value);
                    object.put("group", entry.group);
                    lightUrlsArray.put(object);
                }
                vipObject.put("lightUrls", lightUrlsArray);


                JSONArray darkUrlsArray = new JSONArray();
                for (Map.Entry<String, VipSkinEntry> element : orEmpty(vipGroup.darkUrls).entrySet()) {
                    VipSkinEntry entry = element.getValue();
                    JSONObject object = new JSONObject();
                    object.put("key", entry.key);
                    object.put("name", entry.name);
                    object.put("value", entry.value);
                    object.put("group", entry.group);
                    darkUrlsArray.put(object);
                }
                vipObject.put("darkUrls", darkUrlsArray);

                // Each member name becomes a top-level key, so a member named "code" or "version"
                // would replace those fields.
                totalObject.put(vip, vipObject);
            }
            return totalObject.toString();

        } catch (JSONException e) {

        }
        // Reached only after a JSONException, so callers must treat the empty string as failure.
        return "";
    }

    /**
     * Lets convertJson iterate a group without null checks; the empty map returned is new and is
     * not stored back into the group.
     */
    private static Map<String, VipSkinEntry> orEmpty(Map<String, VipSkinEntry> map) {
        return map == null ? new HashMap<String, VipSkinEntry>() : map;
    }

    /**
     * Fills this instance from a response and returns it. It returns null when object is null,
     * when isDebug is false, or when "data" is missing or not an object. code and version are set
     * before the data check, so a null return can still leave them changed.
     */
    public VipSkinData parse(JSONObject object, boolean isDebug) {
        if (object == null || !isDebug) {
            return null;
        }

        this.code = object.optString("code");
        this.version = object.optInt("version");

        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject == null) {
            return null;
        }

        this.vipMap = new HashMap<>();

        this.debugVipMap = new HashMap<>();

        // Members are stored in HashMaps, so the response's member order is not kept.
        Iterator<String> iterator = dataObject.keys();
        while (iterator.hasNext()) {
            String vip = iterator.next();
            JSONObject vipObject = dataObject.optJSONObject(vip);
            // Members whose value is not a JSON object are skipped and get no entry in either map.
            if (vipObject == null) {
                continue;
            }

            VipSkinValueGroups valueGroup = parseOneVip(vipObject);
            // parseOneVip does not return null here because vipObject is non-null, but any of its
            // group maps may be null.
            vipMap.put(vip, valueGroup);

            // vipMap is filled for every member entry, but debugVipMap only in debug mode. Outside
            // debug mode it stays an empty map, and convertJson then emits only code and version.
            // debug mode is the host app's, as the pay SDK reads it (BaseInfoUtils.isDebug2)
            if (BaseInfoUtils.isDebug2()) {
                // Built from the same vipObject with the same filtering, so both maps hold the
                // same keys and values for this member.
                VipSkinEntryGroups entryGroups = parseOneDebugVip(vipObject);
                debugVipMap.put(vip, entryGroups);
            }
        }
        return this;
    }

    /**
     * Builds a key-to-entry map for one group array, returning null rather than an empty map for a
     * null or empty array. Elements that are not objects or have an empty key are skipped, and a
     * repeated key keeps the last element. A missing name, value or group becomes an empty string
     * through optString.
     */
    public Map<String, VipSkinEntry> parseElement(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return null;
        }

        Map<String, VipSkinEntry> map = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }

            String key = object.optString("key");
            String value = object.optString("value");

            if (CommonUtils.isEmpty(key)) {
                continue;
            }

            VipSkinEntry entry = new VipSkinEntry();
            entry.group = object.optString("group");
            entry.name = object.optString("name");
            entry.key = key;
            entry.value = value;

            map.put(key, entry);
        }
        return map;
    }

    // keylist 与 namelist 按位置一一对应
    String[] keylist = getKeyString().split(",");

    /**
     * Split on plain commas, so each element keeps its quotes and leading space, e.g. "
     * 'vip_base_text_color2'"; getOneName strips them before comparing. Both arrays are rebuilt
     * for every instance constructed.
     */
    String[] namelist = getNameString().split(",");

    /**
     * Searches keylist linearly for key, after stripping quotes and surrounding spaces, and
     * returns the name at the same index. For 'tab_promotion_right_gradient_bg_color ' the
     * trailing space is trimmed, so the bare key matches. Returns the empty string when nothing
     * matches; namelist must reach at least the matched index.
     */
    private String getOneName(String key) {

        for (int index = 0; index < keylist.length; index++) {
            if (keylist[index].replaceAll("'", "").trim().equals(key)) {
                return namelist[index].replaceAll("'", "").trim();
            }
        }
        return "";
    }

    /**
     * Full-entry counterpart of parseOneVip. Each of the four groups is null when its array is
     * missing or empty, and convertJson turns that into an empty array.
     */
    public VipSkinEntryGroups parseOneDebugVip(JSONObject object) {

        if (object == null) {
            return null;
        }

        VipSkinEntryGroups valueGroups = new VipSkinEntryGroups();
        valueGroups.lightColors = parseElement(object.optJSONArray("lightColors"));
        valueGroups.darkColors = parseElement(object.optJSONArray("darkColors"));
        valueGroups.lightUrls = parseElement(object.optJSONArray("lightUrls"));
        valueGroups.darkUrls = parseElement(object.optJSONArray("darkUrls"));

        return valueGroups;
    }

    /**
     * Maps each of the four group arrays to key-to-value strings via parseUnit. A missing or empty
     * array leaves that group null, so readers of vipMap must null-check each group.
     */
    public VipSkinValueGroups parseOneVip(JSONObject object) {

        if (object == null) {
            return null;
        }
        VipSkinValueGroups valueGroups = new VipSkinValueGroups();
        valueGroups.lightColors = parseUnit(object.optJSONArray("lightColors"));
        valueGroups.darkColors = parseUnit(object.optJSONArray("darkColors"));
        valueGroups.lightUrls = parseUnit(object.optJSONArray("lightUrls"));
        valueGroups.darkUrls = parseUnit(object.optJSONArray("darkUrls"));
        return valueGroups;
    }

    /**
     * Uses the same filtering as parseElement but keeps only the value: null for a null or empty
     * array, non-object or empty-key elements skipped, last duplicate wins. An array whose
     * elements are all skipped gives an empty map, not null.
     */
    public Map<String, String> parseUnit(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }

            String key = object.optString("key");
            String value = object.optString("value");

            if (CommonUtils.isEmpty(key)) {
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Plain form stored in vipMap: each map goes from key to value, or is null when the group was
     * absent or empty.
     */
    public static class VipSkinValueGroups {
        public Map<String, String> lightColors;

        public Map<String, String> darkColors;

        public Map<String, String> lightUrls;

        public Map<String, String> darkUrls;
    }

    /**
     * Debug form stored in debugVipMap; it keeps name and group so that convertJson can write them
     * back.
     */
    public static class VipSkinEntryGroups {
        public Map<String, VipSkinEntry> lightColors;

        public Map<String, VipSkinEntry> darkColors;

        public Map<String, VipSkinEntry> lightUrls;

        public Map<String, VipSkinEntry> darkUrls;
    }

    /**
     * One element of a group array. parseElement never builds one with an empty key, and it sets
     * the other fields to empty strings when they are missing.
     */
    public static class VipSkinEntry {

        public String key;

        public String name;

        public String value;

        public String group;

    }

    /**
     * Comma-separated quoted skin keys; position i pairs with position i of getNameString, so both
     * strings must be edited together.
     */
    private String getKeyString() {
        return "'vip_base_text_color1', 'vip_base_text_color2', 'vip_base_text_color3', 'vip_base_line_color1', 'vip_base_line_color2', 'vip_base_bg_color1', 'vip_base_dialog_bg_color1', 'userInfo_bg_color', 'autoRenew_privacy_bg_color', 'autoRenew_privacy_text_color', 'tab_promotion_left_gradient_bg_color', 'tab_promotion_right_gradient_bg_color ', 'tab_promotion_text_color ', 'vip_base_right_arrow_icon', 'vip_base_close_icon', 'more_vip_userInfo_bg_icon', 'upgrade_diamond_switch_icon', 'union_price_text_color', 'union_btn_text_color', 'union_btn_left_gradient_bg_color', 'union_btn_right_gradient_bg_color', 'titleBar_selected_text_left_gradient_color', 'titleBar_selected_text_right_gradient_color', 'titleBar_normal_text_color', 'titleBar_more_item_bg_color', 'titleBar_more_text_color', 'titleBar_right_more_icon', 'titleBar_float_bg_icon', 'vip_base_golden_color1', 'vip_base_golden_color2', 'switch_account_text_color', 'switch_account_bg_color', 'banner_text_color', 'banner_bg_color', 'tab_gold_selected_text_color', 'tab_gold_normal_text_color', 'tab_diamond_selected_text_color', 'tab_diamond_normal_text_color', 'tab_selected_icon', 'tab_normal_icon', 'tab_selected_left_bg_icon', 'tab_normal_left_bg_icon', 'tab_selected_right_bg_icon', 'tab_normal_right_bg_icon', 'selected_left_gradient_bg_color ', 'selected_right_gradient_bg_color ', 'selected_border_color', 'title_selected_text_color', 'price_selected_text_color', 'origin_price_selected_text_color', 'promotion_selected_text_color', 'promotion_selected_bg_border_color', 'normal_bg_color', 'normal_border_color', 'title_normal_text_color', 'price_normal_text_color', 'origin_price_normal_text_color', 'promotion_normal_text_color', 'promotion_normal_bg_border_color', 'upgrade_diamond_title_text_color', 'upgrade_diamond_origin_price_text_color', 'bubble_bg_icon', 'bubble_text_color', 'promotion_left_gradient_bg_color', 'promotion_right_gradient_bg_color', 'promotion_left_gradient_text_color', 'promotion_right_gradient_text_color', 'checkbox_selected_icon', 'checkbox_normal_icon', 'upgrade_diamond_bg_icon', 'upgrade_diamond_down_arrow_icon', 'dopay_btn_text_color', 'dopay_btn_left_gradient_bg_color', 'dopay_btn_right_gradient_bg_color', 'bundle_subTitle_text_color', 'bundle_title_fold_text_color', 'bundle_price_fold_text_color', 'bundle_unfold_selected_bg_color', 'bundle_unfold_normal_bg_color', 'bundle_unfold_selected_border_color', 'bundle_unfold_normal_border_color', 'bundle_title_unfold_text_color', 'bundle_origin_price_unfold_normal_text_color', 'bundle_origin_price_unfold_selected_text_color', 'bundle_price_unfold_text_color', 'bundle_title_down_arrow_icon', 'bundle_fold_bg_icon', 'bundle_fold_point_icon', 'union_bg_color', 'more_bg_color', 'more_vip_page_bg_color', 'more_vip_bg_color', 'more_vip_buy_btn_text_color', 'more_vip_buy_btn_left_gradient_bg_color', 'more_vip_buy_btn_right_gradient_bg_color', 'color_paytype_subtitle_single', 'color_paytype_openmore', 'color_paytype_thirdtitle', 'color_paytype_subtitle', 'color_paytype_thirdtitle_highlight', 'color_paytype_title', 'color_paytype_thirdtitle_single', 'pay_btn_color_2', 'pay_btn_color_3', 'pay_btn_color_1', 'detail_text_color', 'pay_btn_text_color', 'color_detail_pannel_price_text', 'color_bottom_detail_back', 'color_detail_pannel_hint_text', 'pay_price_color'";
    }

    /**
     * Display names in the same order as getKeyString. split yields one name per comma, so a name
     * containing a comma would shift every later pairing.
     */
    private String getNameString() {
        return "'收银台1级文案颜色', '收银台2级文案颜色', '收银台3级文案颜色', '收银台分割线颜色', '收银台分隔条颜色', '收银台页面背景颜色', '收银台弹框背景色', '用户信息背景色', '服务协议/隐私条款背景色', '服务协议/隐私条款字体颜色', '收银台Tab右上角促销角标左渐变色', '收银台Tab右上角促销角标右渐变色', '收银台Tab右上角促销角标文案颜色', '收银台右侧箭头Icon', '收银台关闭Icon', '更多会员用户信息部分背景Icon', '升级星钻套餐台切换为直接购买Icon', '联名卡售卖价/年文案颜色', '联名卡购买按钮文字颜色', '联名卡购买按钮左渐变色', '联名卡购买按钮右渐变色', '导航栏标题选中左渐变色', '导航栏标题选中右渐变色', '导航栏标题正常颜色', '导航栏相关功能每个菜单背景颜色', '导航栏相关功能文字颜色', '收银台TitleBar右侧更多', '收银台TitleBar右侧浮层背景Icon', '收银台金色1级文案颜色（登录/一键注册）', '收银台金色2级文案颜色（请登录开通会员）', '用户信息切换账号字体颜色', '用户信息切换账号背景色', '促销Banner文字颜色', '促销Banner背景色', '收银台黄金Tab选中标题颜色', '收银台黄金Tab未选中标题颜色', '收银台星钻Tab选中标题颜色', '收银台星钻Tab未选中标题颜色', '收银台Tab选中Icon', '收银台Tab未选中Icon', '收银台Tab选中选中背景Icon', '收银台Tab未选中背景Icon', '收银台Tab选中选中背景Icon', '收银台Tab未选中背景Icon', '套餐背景色（选中）', '套餐背景色（选中）', '套餐边框色（选中）', '套餐内名称颜色(选中)', '套餐内价格颜色(选中)', '套餐内原价颜色(选中)', '套餐内营销文案文字颜色(选中)', '套餐内营销文案背景/边框颜色(选中)', '套餐背景色', '套餐边框色', '套餐内标题颜色', '套餐内价格颜色', '套餐内原价颜色', '套餐内营销文案文案颜色', '套餐内营销文案背景/边框颜色', '升钻收银台，标题/价格颜色', '升级星钻收银台套餐日单价颜色', '选中套餐是气泡背景Icon', '选中套餐是气泡颜色', '促销角标背景色左渐变色', '促销角标背景色右渐变色', '促销角标文案色左渐变色', '促销角标文案色右渐变色', '套餐台/加价购选中勾选框Icon', '套餐台/加价购未选中勾选框Icon', '升级星钻套餐台背景Icon', '升级星钻套餐台向下箭头Icon', '支付按钮字体颜色', '支付按钮背景左渐变颜色', '支付按钮背景右渐变颜色', '加价展开收起文字颜色', '加价购收起态标题颜色', '加价购收起态价格颜色', '加价购展开态背景色（选中）', '加价购展开态背景色', '加价购展开态边框色（选中）', '加价购展开态边框色', '加价购展开态标题颜色（选中）', '加价购展开态原价颜色', '加价购展开态价格颜色（选中）', '加价购展开态原价颜色（选中）', '加价购标题右侧展开箭头Icon', '加价购折叠状态下背景Icon', '加价购折叠状态下点Icon', '联名卡背景色', '更多会员背景色', '更多会员页面背景色', '更多会员每个会员类型背景色', '更多会员购买按钮文案颜色', '更多会员购买按钮左渐变颜色', '更多会员购买按钮右渐变颜色', '支付方式颜色配置-单点收银台-副标题', '支付方式颜色配置-全/半屏会员收银台-展开更多', '支付方式颜色配置-全/半屏会员收银台-子标题', '支付方式颜色配置-全/半屏会员收银台-副标题', '支付方式颜色配置-全/半屏会员收银台-高亮标题', '支付方式颜色配置-全/半屏会员收银台-主标题', '支付方式颜色配置-单点收银台-子标题', '底部结算支付按钮，结束背景色', '底部结算，明细文字颜色', '底部结算支付按钮，起始背景色', '明细浮层，支付方式和优惠券的优惠价格文字颜色', '底部结算支付按钮，文字颜色', '支付明细的价格文字颜色', '底部结算，背景色', '支付明细里的*说明的文字颜色', '价格'";
    }
}
