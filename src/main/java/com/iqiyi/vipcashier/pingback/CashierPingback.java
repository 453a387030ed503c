/*
 * Builds and sends analytics events for the cashier screens: each send method that gets past its
 * checks fills one parameter set from fixed literals, its arguments and a few shared lookups, then
 * emits it twice. The first copy goes through PingbackHelper.altActPingback() with send(), and the
 * second through PingbackHelper.actPingback() with sendActPingback(). The two copies carry the
 * same values, but several keys are renamed between them (v_fc to fc, v_fr to fr_version, v_fv to
 * fv, mcnt to ext), and the second copy of sendPayPingback drops some keys. Most methods add v_plf
 * from VipInfoUtils.getBossPlatform() at call time, and three of them change their output
 * depending on VipInfoUtils.isTwMode(). mapPaymentChannel is the one pure helper; it turns payment
 * type codes into rseat labels for sendPayTypePingback.
 */
package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.util.PrefsStore;
import com.iqiyi.basepay.util.StringUtils2;

/**
 * Holds only static methods and no fields, so it is used without an instance. Platform and mode
 * are read through VipInfoUtils on every call rather than cached, so a change there shows up in
 * the next event.
 */
public class CashierPingback {

    /**
     * Sends the widest event of the class. rpage and fv are derived first; after that, the alt
     * copy gets every argument, while the act copy leaves out rslt, svcd and vtest. Arguments
     * other than rpage and fv go to addParam as given, with no null or empty check here.
     */
    public static void sendPayPingback( String fc, String fv, String pid,String svcd,String fr,String aid,String rpage,String rslt,String vtd,String vfr,String vtest,String vipType
    ,String area){
        // rpage is appended to a fixed prefix rather than replacing it: an empty rpage gives
        // "Mobile_Casher", while "result" gives "Mobile_Casher_result".
        String mRpage = "";
        if(StringUtils2.isEmpty(rpage)){
            mRpage = "Mobile_Casher";
        }else{
            mRpage = "Mobile_Casher"+"_"+rpage;
        }
        String mFv = "";
        // An empty fv falls back to the value held by PrefsStore.getCupidFv(), so callers may omit
        // it. A non-empty fv is used unchanged, and the stored value is then not read at all.
        if(StringUtils2.isEmpty(fv)){
            mFv = PrefsStore.getCupidFv();
        }else{
            mFv = fv;
        }

        // The alt copy carries v_rslt, v_svcd and test, which the act copy below does not; fr and
        // fc go under their v_ prefixed keys here.
        PingbackHelper.altActPingback()
                .addParam("t", "22")
                .addParam("rpage", mRpage)
                .addParam("bstp", "56")
                .addParam("aid", aid)
                .addParam("v_rslt", rslt)
                .addParam("v_td",vtd)
                .addParam("v_fr",fr)
                .addParam("v_fc",fc)
                .addParam("v_fv", mFv)
                .addParam("v_svcd", svcd)
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("test", vtest)
                .addParam("v_test", vfr)
                .addParam("vipType", vipType)
                .addParam("area", area).send();

        // Uses the same derived rpage and fv as the alt copy, so both copies agree on them; here
        // fr is sent as fr_version, fc as fc and fv as fv.
        PingbackHelper.actPingback()
                .addParam("t", "22")
                .addParam("rpage", mRpage)
                .addParam("bstp", "56")
                .addParam("aid", aid)
                .addParam("v_td",vtd)
                .addParam("fr_version",fr)
                .addParam("fc",fc)
                .addParam("fv", mFv)
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("v_test", vfr)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     * Only pid, vipType, area and the platform value vary between calls; t, bstp, rseat and rpage
     * are fixed literals.
     */
    public static void sendAutoRenewPingback(String pid,String vipType,String area){
        // The alt copy is sent before the act copy, so if building or sending the first throws,
        // the second is never attempted; every method here keeps this order.
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "vip_autorenew")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).send();


        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "vip_autorenew")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     * Same shape as sendAutoRenewPingback, differing only in its fixed rseat.
     */
    public static void sendQaButtonPingback(String pid,String vipType,String area){

        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "qa_button")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).send();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "qa_button")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     * Unlike most methods here, rpage is not a cashier page but the same literal as rseat.
     */
    public static void sendActivationCodePingback(String pid,String vipType,String area){

        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rseat", "jihuoma")
                .addParam("rpage", "jihuoma")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).send();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rseat", "jihuoma")
                .addParam("rpage", "jihuoma")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     * Both rseat and rpage are fixed here; the chosen cashier itself is reported by
     * sendMoreCasherPingback.
     */
    public static void sendMoreCasherChoosePingback(String pid,String vipType,String area){
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rseat", "More_Casher_Choose")
                .addParam("rpage", "More_Casher_Page")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).send();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rseat", "More_Casher_Choose")
                .addParam("rpage", "More_Casher_Page")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }


    /**
     * Same fixed rpage as most cashier clicks; only the rseat literal sets this event apart.
     */
    public static void sendOnlineServicePingback(String pid,String vipType,String area){
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rseat", "vip_mobileCasher_service_online")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).send();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rseat", "vip_mobileCasher_service_online")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     * Unlike its neighbours, this sends no vipType, and its rseat is built from casherType. For
     * example, "A" gives "More_Casher_A", and a null casherType gives "More_Casher_null" through
     * Java string concatenation.
     */
    public static void sendMoreCasherPingback(String pid,String casherType,String area){
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rseat", "More_Casher_" + casherType)
                .addParam("rpage", "More_Casher_Page")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("area", area).send();


        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rseat", "More_Casher_" + casherType)
                .addParam("rpage", "More_Casher_Page")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("area", area).sendActPingback();

    }


    /**
     * Identical in shape to sendQaButtonPingback apart from the rseat literal.
     */
    public static void sendMoreRightsPingback(String pid,String vipType,String area){
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rseat", "morerights")
                .addParam("bstp", "56")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).send();


        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rseat", "morerights")
                .addParam("bstp", "56")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     *  台湾服打点
     * @param vipType
     * @param fc
     * @param area
     * @param block
     * @param rseat
     */
    public static void sendTwBlockPingback(String vipType, String fc, String area, String block, String rseat){
        // Outside TW mode the method returns before building anything, so neither copy is sent.
        // block and rseat come straight from the caller without checks.
        if (!VipInfoUtils.isTwMode()) return;
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("rpage", "Mobile_TW_Casher")
                .addParam("bstp", "56")
                .addParam("vipType", vipType)
                .addParam("v_fc", fc)
                .addParam("area", area)
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("mcnt", "qiyue_interact").send();

        // The act copy moves the fixed marker from mcnt to ext and fc from v_fc to fc; every other
        // key matches the alt copy.
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("rpage", "Mobile_TW_Casher")
                .addParam("bstp", "56")
                .addParam("vipType", vipType)
                .addParam("fc", fc)
                .addParam("area", area)
                .addParam("ext", "qiyue_interact")
                .addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     *  引导购买打点
     * @param vipType
     * @param fc
     * @param area
     * @param twBlock
     * @param twRseat
     */
    public static void sendPersuadeBuyPingback(String vipType, String fc, String area, String twBlock, String twRseat){
        // These defaults apply outside TW mode, and twBlock and twRseat are then ignored. In TW
        // mode both caller values replace the defaults and rpage switches, so twBlock "b" and
        // twRseat "r" are sent as block "b" and rseat "r" on Mobile_TW_Casher.
        String rpage = "Mobile_Casher";
        String rseat = "persuadeToBuyVipClick";
        String block = "persuadeToBuyVip";
        if (VipInfoUtils.isTwMode() ) {
            block = twBlock;
            rseat = twRseat;
            rpage = "Mobile_TW_Casher";
        }
        // Both copies read the same three local values, so the TW decision made above holds for
        // both.
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("rpage", rpage)
                .addParam("bstp", "56")
                .addParam("vipType", vipType)
                .addParam("v_fc", fc)
                .addParam("area", area)
                .addParam("mcnt", "qiyue_interact")
                .addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("rpage", rpage)
                .addParam("bstp", "56")
                .addParam("vipType", vipType)
                .addParam("fc", fc)
                .addParam("area", area)
                .addParam("ext", "qiyue_interact")
                .addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }



    /**
     * Carries only t and rpage, with no platform, pid or vipType; sendCouponGuidePingback and
     * sendChangeCouponPingback follow the same pattern.
     */
    public static void sendSelectCouponPingback(){
        PingbackHelper.altActPingback().addParam("t", "22")
                .addParam("rpage", "select_coupon").send();

        PingbackHelper.actPingback().addParam("t", "22")
                .addParam("rpage", "select_coupon").sendActPingback();
    }

    /**
     * vf is sent under v_test, and rseat is not sent raw: mapPaymentChannel turns a payment type
     * code into a label. So "84" is sent as "payment_alipay", an unlisted code as "", and an empty
     * code as received.
     */
    public static void sendPayTypePingback(String pid,String vf,String rseat,String vipType,String area){
        PingbackHelper.altActPingback().addParam("t", "20")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("v_test", vf)
                .addParam("bstp", "56")
                .addParam("rseat",
                        mapPaymentChannel(rseat))
                .addParam("rpage", "Mobile_Casher")
                .addParam("vipType", vipType)
                .addParam("area", area).send();

        // mapPaymentChannel runs again for this copy. It depends only on its argument, so both
        // copies get the same label.
        PingbackHelper.actPingback().addParam("t", "20")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("v_test", vf)
                .addParam("bstp", "56")
                .addParam("rseat",
                        mapPaymentChannel(rseat))
                .addParam("rpage", "Mobile_Casher")
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     * The rseat argument is never sent under an rseat key. In TW mode it becomes the block value
     * and rpage switches; otherwise it is unused and block stays "persuadeToBuyVip". Neither copy
     * adds an rseat key.
     */
    public static void sendQiyueInteractPingback(String vipType, String fc, String area, String rseat){
        String rpage = "Mobile_Casher";
        String block = "persuadeToBuyVip";
        if (VipInfoUtils.isTwMode()) {
            rpage = "Mobile_TW_Casher";
            block = rseat;
        }
        PingbackHelper.altActPingback()
                .addParam("t", "21")
                .addParam("block",block)
                .addParam("rpage",rpage)
                .addParam("bstp", "56")
                .addParam("vipType", vipType)
                .addParam("v_fc", fc)
                .addParam("area", area)
                .addParam("mcnt", "qiyue_interact")
                .addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("block",block)
                .addParam("rpage",rpage)
                .addParam("bstp", "56")
                .addParam("vipType", vipType)
                .addParam("fc", fc)
                .addParam("area", area)
                .addParam("ext", "qiyue_interact")
                .addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }


    /**
     * Maps a payment type code to the label used as rseat. The switch compares whole strings
     * exactly, so "049" or " 49" do not match "49" and fall to the default.
     */
    public static String mapPaymentChannel(String payType) {
        // Input that StringUtils2.isEmpty reports as empty is returned as received instead of
        // becoming "", so it stays distinguishable from an unlisted code.
        if (StringUtils2.isEmpty(payType)) {
            return payType;
        }

        String result;
        switch (payType) {

            // This empty case falls through to the next label, so "49" and "84" both yield
            // "payment_alipay"; each grouped label below works the same way.
            case "49":

            case "84":
                result = "payment_alipay";
                break;

            // Four codes share one label. Adding a code to a group means adding another case line
            // above that group's assignment.
            case "380":

            case "64":

            case "65":

            case "55":
                result = "payment_wechat";
                break;

            // Another fall-through group of four codes ending in a single assignment.
            case "78":

            case "2":

            case "48":

            case "87":
                result = "payment_baidu";
                break;

            // Single-code mappings like this one have no fall-through partner.
            case "95":
                result = "payment_bank";
                break;

            case "70":
                result = "payment_phone";
                break;

            // Two-code group; either code yields the same label.
            case "382":

            case "383":
                result = "payment_paypal";
                break;

            // Order inside a group does not matter, since every case falls through to the same
            // assignment.
            case "327":

            case "326":
                result = "payment_google";
                break;

            // Single code mapped on its own.
            case "32":
                result = "payment_qidou";
                break;

            // Any code not listed maps to "", not to null and not to the raw code.
            default:
                result = "";
                break;
        }
        return result;
    }


    /**
     * Sends only t and rpage; nothing from the caller is included.
     */
    public static void sendCouponGuidePingback(){

        PingbackHelper.altActPingback().addParam("t", "22")
                .addParam("rpage", "coupon_guide").send();

        PingbackHelper.actPingback().addParam("t", "22")
                .addParam("rpage", "coupon_guide").sendActPingback();
    }

    /**
     * Same two-key form as the coupon guide event, with its own rpage literal.
     */
    public static void sendChangeCouponPingback(){

        PingbackHelper.altActPingback().addParam("t", "22")
                .addParam("rpage", "change_coupon").send();

        PingbackHelper.actPingback().addParam("t", "22")
                .addParam("rpage", "change_coupon").sendActPingback();
    }

    /**
     * block packs position and orderId together: position 2 and orderId "X" give "repurchase_2_X",
     * and a null orderId is appended as "null". No pid or area is sent.
     */
    public static void sendRepurchasePingback(int position,String orderId,String vipType){
        PingbackHelper.altActPingback()
                .addParam("t", "21")
                .addParam("rpage", "Mobile_Casher")
                .addParam("block","repurchase_"+ String.valueOf(position)+"_"+orderId)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .send();

        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", "Mobile_Casher")
                .addParam("block","repurchase_"+ String.valueOf(position)+"_"+orderId)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * rseat, fc and fr all come from the caller; the act copy renames v_fc to fc and v_fr to
     * fr_version, as sendPayPingback does.
     */
    public static void sendCasherClickPingback(String pid,String rseat,String fc,String fr,String vipType,String area){

        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rseat", rseat)
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("v_fc", fc)
                .addParam("v_fr", fr)
                .addParam("vipType", vipType)
                .addParam("area", area).send();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rseat", rseat)
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("fc", fc)
                .addParam("fr_version", fr)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     * Differs from sendTopBannerPingback in its block and rseat literals and in also sending
     * vipType.
     */
    public static void sendTopBannerClickPingback(String pid,String vipType,String area){
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("block","vtop_banner")
                .addParam("rseat", "top_banner_click")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).send();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("block","vtop_banner")
                .addParam("rseat", "top_banner_click")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("vipType", vipType)
                .addParam("area", area).sendActPingback();
    }

    /**
     * Sends no vipType; block and rseat share the same literal.
     */
    public static void sendTopBannerPingback(String pid,String area){
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("block","top_banner")
                .addParam("rseat", "top_banner")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("area", area).send();


        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("block","top_banner")
                .addParam("rseat", "top_banner")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", pid)
                .addParam("area", area).sendActPingback();
    }


    /**
     * fc is the only caller value, sent as v_fc in the alt copy and as fc in the act copy; no pid,
     * vipType or area is included.
     */
    public static void sendOtherPackagePingback(String fc){
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rseat", "otherPackageInCasher")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_fc", fc).send();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rseat", "otherPackageInCasher")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("fc", fc).sendActPingback();
    }

    /**
     * Takes no arguments; every value is fixed except v_plf, which is read from VipInfoUtils at
     * call time.
     */
    public static void sendYzglPingback(){
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rseat", "casher_yzgl")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rseat", "casher_yzgl")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .sendActPingback();
    }

    public static void sendRepurchaseChosePingback(int i,String orderId,String vipType) {
        String rseatValue = "";
        // Only i == 1 counts as chosen; 0, 2 or any other value produce the unchosen form. For
        // example, i 1 with orderId "X" gives "repurchaseChose_X", and i 0 gives
        // "repurchaseUnChose_X".
        if (i == 1) {
            rseatValue = "repurchaseChose_" + orderId;
        } else {
            rseatValue = "repurchaseUnChose_" + orderId;
        }

        // rseatValue is computed once and shared by both copies, so they always report the same
        // choice.
        PingbackHelper.altActPingback()
                .addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("rseat", rseatValue)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .send();


        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("rseat", rseatValue)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }
}
