/*
 * Converts between the ShareParams form of a share request and the ShareBean form the share
 * channels work on. convertToShareBean copies the request fields, sets either one platform or an
 * ordered list of platforms, turns the share type name into a number and, when WeChat and the
 * bundle allow it, copies the mini app data under new keys. convertToShareParams goes the other
 * way for the one channel a bean was handed to. The two platform maps keep the naming schemes
 * apart: mapToInternalPlatform turns request names into ShareBean names, and mapPlatformName turns
 * ShareBean names back into request names when results are reported.
 */
package com.velreren.share.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.EmptyUtils;
import com.velreren.share.helper.ShareUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

public class ShareBeanConverter {
     /**
      * Builds a new ShareBean on each call; shareParams must not be null, and its share type must
      * not be null either, since a switch on a null String throws.
      */
     public  static ShareBean convertToShareBean(Context context,ShareParams shareParams) {
        ShareBean shareBean = new ShareBean();
        //这是从shareSDK发起的调用
        shareBean.setFromShareSdk(true);
        //先把数据原封不动塞进来
        shareBean.setTitle(shareParams.getTitle());
        shareBean.setDes(shareParams.getDescription());
        shareBean.setBitmapUrl(shareParams.getImgUrl());
        shareBean.setUrl(shareParams.getUrl());
        shareBean.setGifImgPath(shareParams.getGifImagPath());
        shareBean.setWbTitle(shareParams.getSinaDes());
        shareBean.setQqTitle(shareParams.getQqTitle());
        shareBean.setQqText(shareParams.getQqDes());
        shareBean.setZoneTitle(shareParams.getQqZoneTitle());
        shareBean.setZoneText(shareParams.getQqZoneDes());
        shareBean.setWxTitle(shareParams.getWeChatTitle());
        shareBean.setWxText(shareParams.getWeChatDes());
        shareBean.setWxFriendTitle(shareParams.getWeChatPYQTitle());
        shareBean.setShowPaopao(shareParams.isShowPaopao());
        shareBean.setCheckWechat(shareParams.isCheckWechat());
        shareBean.setAddWeiboCommonTitle(shareParams.isAddWeiboCommonTitle());
        shareBean.setDialogTitle(shareParams.getDialogTitle());
        shareBean.setDialogSubTitile(shareParams.getDialogSubTitle());
        // The one logo URL feeds both the QQ image and the QQ zone image.
        shareBean.setQqImgUrlOrPath(shareParams.getLogoUrl());
        shareBean.setQqZoneImgUrl(shareParams.getLogoUrl());
        shareBean.setImageDatas(shareParams.getImageDatas());
        //ShareParams与ShareBean的platform值略有不同，需转换
        String platform = mapToInternalPlatform(shareParams.getPlatfrom());
        //如果指定特定的平台（优先）
        if(!TextUtils.isEmpty(platform)){
            shareBean.setPlatform(platform);
        } else if (!EmptyUtils.isEmpty(shareParams.getOrderPlatfroms())){
            //如果指定平台顺序
            String[] orderPlatforms = new String[shareParams.getOrderPlatfroms().size()];
            for(int i=0; i<orderPlatforms.length; i++){
                orderPlatforms[i] = mapToInternalPlatform(shareParams.getOrderPlatfroms().get(i));
            }
            shareBean.setCustomizedSharedItems(orderPlatforms);
        } else {
            //否则按是否展示泡泡，默认展示这几个一级平台
            if(shareBean.isShowPaopao()){
                shareBean.setCustomizedSharedItems("paopao");
            }
            // These defaults apply only when there is neither a mappable platform nor an order
            // list.
            shareBean.setCustomizedSharedItems("wechat", "wechatpyq", "qq", "" ,"", "link");
        }

        // Type names become the bean's numbers: video 0, webpage 1, text 2, image 3, gif 4; any
        // other name leaves the type unset. For gif the URL is overwritten with the image URL, so
        // the image address travels as the link.
        switch (shareParams.getShareType()){
            case "video":
                shareBean.setShareType(0);
                break;
            case "webpage":
                shareBean.setShareType(1);
                break;
            case "text":
                shareBean.setShareType(2);
                break;
            case "image":
                shareBean.setShareType(3);
                break;
            case "gif":
                shareBean.setShareType(4);
                shareBean.setUrl(shareParams.getImgUrl());
                break;
            default:
                break;
        }


        // The mini app data is copied only when there is a bundle, the WeChat version is supported
        // and the bundle has a path. The four values are renamed into a fresh bundle, so any other
        // keys are dropped.
        if(isMiniAppAvailable(context, shareParams.getMiniAppBundle())){
            Bundle miniAppBundle = shareParams.getMiniAppBundle();
            Bundle fixMiniAppBundle = new Bundle();
            fixMiniAppBundle.putString("miniPath", miniAppBundle.getString("mini_app_path"));
            fixMiniAppBundle.putString("miniUserName", miniAppBundle.getString("mini_app_username"));
            fixMiniAppBundle.putString("mini_app_image", miniAppBundle.getString("mini_app_img_url"));
            fixMiniAppBundle.putInt("miniType", miniAppBundle.getInt("mini_app_share_type"));
            shareBean.setMiniAppBundle(fixMiniAppBundle);
        }
        return shareBean;
    }

    /**
     * The ShareBean that a channel hands to the QQ and Weibo share screens (in the "bundle" extra,
     * under "bean"), as the ShareParams those screens read: the channel's fields as the channel set
     * them, the channel's share type under its ShareParams name (a gif goes by its path).
     */
    public static ShareParams convertToShareParams(ShareBean shareBean) {
        // A null bean gives null rather than empty params.
        if (shareBean == null) {
            return null;
        }
        // The index into this array is the channel share type, the reverse of the switch in
        // convertToShareBean. For example, type 2 gives "text", while a type outside 0 to 4, such
        // as 7, gives no type name.
        String[] types = {"video", "webpage", "text", "image", "gif"};
        int type = shareBean.getChannelShareType();
        boolean gif = type == 4;
        // For a gif (type 4), both the link and the image point to the channel's gif path instead
        // of the URL and the channel image.
        ShareParams shareParams = new ShareParams.Builder()
                .title(shareBean.getTitle())
                .description(shareBean.getDes())
                .url(gif ? shareBean.getChannelGifPath() : shareBean.getUrl())
                .imgUrl(gif ? shareBean.getChannelGifPath() : shareBean.getChannelImgUrlOrPath())
                .build();
        shareParams.setShareType(type >= 0 && type < types.length ? types[type] : "");
        shareParams.setChannel(shareBean.getChannel());
        shareParams.setChannelTitle(shareBean.getChannelTitle());
        shareParams.setChannelDes(shareBean.getChannelDes());
        shareParams.setChannelUrl(shareBean.getChannelUrl());
        shareParams.setImageDatas(shareBean.getImageDatas());
        return shareParams;
    }

    /**
     * TextUtils.isEmpty catches both null and empty names. Any name not listed, including "qqzone"
     * and "sina", yields empty, which the caller treats as no platform.
     */
    private static String mapToInternalPlatform(String platform){
        if(TextUtils.isEmpty(platform)){
            return "";
        }
        switch (platform){
            case "qq":
                return "qq";
            case "qqzone":
                return "";
            case "wechat":
                return "wechat";
            case "wechat_pyq":
                return "wechatpyq";
            case "sina":
                return "";
            case "copylink":
                return "link";
            case "paopao":
                return "paopao";
            default:
                return "";
        }
    }

    //ShareBean与ShareParams部分平台名称不一致
    public static String mapPlatformName(String platform){
    // Unlike mapToInternalPlatform there is no empty check, so platform must not be null. For
    // example, "xlwb" becomes "sina" and "qqsp" becomes "qqzone", which are the names
    // mapToInternalPlatform does not map back.
    switch (platform){
        case "qq":
            return "qq";
        case "qqsp":
            return "qqzone";
        case "wechat":
            return "wechat";
        case "wechatpyq":
            //sharebean用wechatpyq, ss用wechat_pyq
            return "wechat_pyq";
        case "xlwb":
            return "sina";
        case "link":
            //sharebean用link,ss用copylink
            return "copylink";
        case "paopao":
            return "paopao";

        default:
            return "";
    }
}

    /**
     * 判断当前微信版本是否支持小程序分享
     */
    public static boolean isMiniAppAvailable(Context context, Bundle bundle){
        // All three must hold, in this order: a bundle, a WeChat version that ShareUtils accepts,
        // and a non-empty "mini_app_path". The first check that fails returns false.
        if(bundle == null){
            return false;
        }
        if(!ShareUtils.isWechatVersionSupported(context)){
            return false;
        }
        if(TextUtils.isEmpty(bundle.getString("mini_app_path"))){
            return false;
        } else {
            return true;
        }

    }


}
