/*
 * Turns jump data, given as a JSON string or as a parsed ACGJumpData, into an Intent that opens
 * TriggerActivity with extras naming the target page. jump parses the string and hands off to
 * jumpWithData. That method sends sub id 100 with extend params down the card-action path and
 * everything else to dispatch. dispatch fills the params map from the dynamic and statistics query
 * strings. It then either starts the external-caller trigger for sub id 200 or maps the numeric
 * page id to target extras in startPage. The map is instance state, cleared at the start of each
 * dispatch that has biz params.
 */
package com.iqiyi.acg.runtime.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.util.ParamEncoder;
import com.iqiyi.acg.runtime.basemodel.ACGJumpData;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.HashMap;

/**
 * Description: 外跳协议路由
 */
public class JumpRouter {
    private static String TAG = "com.iqiyi.acg.runtime.a21Con.a";
    /**
     * Key/value pairs collected during one dispatch. parseParams and the page-4 branch write it;
     * startPage and startTrigger read it.
     */
    private HashMap<String, String> params = new HashMap<>();


    /**
     * 字符串类型的跳转数据
     * @param context
     * @param jumpData
     */
    public void jump(Context context, String jumpData){
        // Null input is only logged and launches nothing. Unparsable JSON is different: it reaches
        // dispatch with null data and so opens TriggerActivity with no extras.
        if(jumpData == null){
            Logger2.log(TAG,"jumpData is null.");
            return ;
        }
        ACGJumpData data = null;
        try {
            data = JsonUtils.fromJson(jumpData,ACGJumpData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }



        jumpWithData(context,data);
    }

    public void dispatch(Context context, ACGJumpData data){

        // Missing data or biz params fall back to an empty card-action launch. Otherwise the map
        // is cleared so pairs from an earlier jump do not carry over.
        if(data == null || data.getBiz_params() == null){
            startCardAction(context,null);
            return;
        }else{
            params.clear();
        }

        int pageId = 0;
        // A non-numeric sub id is logged and leaves pageId at 0, which matches no startPage case
        // and launches TriggerActivity with no target. A null sub id launches nothing.
        if(data.getBiz_params().getBiz_sub_id() != null){
            try {
                pageId = Integer.parseInt(data.getBiz_params().getBiz_sub_id());
            }catch (Exception e){
                Logger2.logException(e);
            }
        }else{
            Logger2.log(TAG,"Biz_sub_id is null.");
            return;
        }

        String dynamicParams = data.getBiz_params().getBiz_dynamic_params();
        String statisticsParams = data.getBiz_params().getBiz_statistics();
        // Sub id 200 skips the page-4 and statistics parsing: only the dynamic params are
        // collected, and the target comes from the extend params.
        if(pageId == 200){// 外部调用caller
            String target = extractTarget(data);
            saveDynamicParams(data);
            startTrigger(context,target,params);
            return;
        }
        if(!TextUtils.isEmpty(dynamicParams)){
            // Page 4 splits at the first '=' only and never at '&', so h5url=page?b=1&c=2 yields
            // key h5url with the whole value page?b=1&c=2.
            if(pageId == 4) { // h5url参数
                if(dynamicParams.indexOf("=") >= 0) {
                    String key = dynamicParams.substring(0, dynamicParams.indexOf("="));
                    String value = dynamicParams.substring(dynamicParams.indexOf("=") + 1);
                    params.put(key, value);
                }
            }else{
                // Each pair should contain '='; a piece without one is skipped.
                String[] paramsStr = dynamicParams.split("&");
                parseParams(paramsStr);
            }
        }
        // Statistics pairs are parsed after the dynamic ones, so a repeated key takes the
        // statistics value.
        if(!TextUtils.isEmpty(statisticsParams)){
            parseParams(statisticsParams.split("&"));
        }

        startPage(context,pageId);
    }

    public void jumpWithData(Context context, ACGJumpData data){
        // The sub id is compared as a string, so only the exact text 100 with non-empty extend
        // params takes this path. The extend params are then parsed as a ClickEventBean and passed
        // on whole.
        if(data!=null && data.getBiz_params()!=null && TextUtils.equals(data.getBiz_params().getBiz_sub_id(),"100")
                && !TextUtils.isEmpty(data.getBiz_params().getBiz_extend_params())){ // 单独处理，直接通过协议执行跳转
            ClickEventBean bean = null;
            try {
                bean = JsonUtils.fromJson(data.getBiz_params().getBiz_extend_params(), ClickEventBean.class);
            } catch (Exception e) {
                // A malformed bean still opens TriggerActivity, just without card-action extras.
                Logger2.logThrowable(TAG, e);
                startCardAction(context, null);
                return;
            }

            startCardAction(context,bean);
        }else{
            dispatch(context,data);
        }
    }

    private void saveDynamicParams(ACGJumpData data){
        if(data == null || data.getBiz_params() == null){
            return;
        }
        String dynamicParams = data.getBiz_params().getBiz_dynamic_params();
        if(TextUtils.isEmpty(dynamicParams)){
            return;
        }
        String[] paramsStr = dynamicParams.split("&");
        parseParams(paramsStr);
    }

    private void startTrigger(Context context , String target , HashMap<String, String> params){
        Bundle bundle = new Bundle();
        // Each value goes through ParamEncoder.encode before it is stored. target is put last, so
        // a dynamic param named target is overwritten.
        if(params!=null&&!params.isEmpty()) { // 动态参数
            for (HashMap.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), ParamEncoder.encode(entry.getValue()));
            }
        }
        bundle.putString("target", target);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Android rejects starting an activity from a non-Activity context without this flag, and
        // callers may pass any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.iqiyi.comic", "com.iqiyi.acg.biz.cartoon.activity.TriggerActivity");
        context.startActivity(intent);
    }

    private String extractTarget(ACGJumpData data){
        if(data == null || data.getBiz_params() == null){
            return "";
        }
        String target = "";
        // 从扩展字段中取出target.
        try {
            // Takes everything after the first target= marker: a=1&target=home gives home, but
            // target=home&x=1 gives home&x=1. A missing marker (index out of range) or null extend
            // params is caught, leaving the empty string.
            target = data.getBiz_params().getBiz_extend_params().split("target=")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    private void parseParams(String[] paramsStr){
        for(String param : paramsStr){
            // Pairs are split at the first '=', so a=b=c stores key a with value b=c, and =x
            // stores an empty key. A later pair with the same key overwrites an earlier one.
            if(param.indexOf("=") < 0){
                continue;
            }
            String key = param.substring(0,param.indexOf("="));
            String value = param.substring(param.indexOf("=")+1);
            params.put(key,value);
        }
    }

    private void startPage(Context context,int pageId){
        Logger2.log(TAG,"pageId = "+pageId);
        Bundle bundle = new Bundle();
        // Page ids with no case, and cases whose required param is absent, still launch
        // TriggerActivity, but with no target extra.
        switch (pageId){
            case 1: //首页
                bundle.putString("target", "home_page");
                break;
            case 4:
                // Relies on the h5url key produced by the page-4 split in dispatch; the value is
                // passed as clickParam without ParamEncoder encoding.
                if(params!=null && params.get("h5url")!=null){
                    bundle.putString("clickParam",params.get("h5url"));
                    bundle.putString("target","h5");
                }
                break;
            case 2: // 漫画详情
                if(params!=null && params.get("qipu_id")!=null) {
                    bundle.putString("comicId", params.get("qipu_id"));
                    bundle.putString("target","comic_detail");
                }
                break;
            case 16:
                bundle.putString("target", "community");
                break;
            case 17:
                if(params!=null && params.get("uid")!=null) {
                    bundle.putString("clickParam", params.get("uid"));
                    bundle.putString("target", "personal_center");
                }
                break;
            case 20: // 任务中心
                bundle.putString("target", "task_center");
                break;
            case 22: //排行榜
                // This is the only case that also sets an action extra, fixed to 1.
                bundle.putString("target","merge_rank");
                bundle.putString("action","1");
                break;
            case 23: //书架
                bundle.putString("target","bookshelf_collect");
                break;
            case 24: //搜索页
                bundle.putString("target","search_page");
                break;
            case 30: //帖子详情
                if(params!=null && params.get("feedId")!=null){
                    bundle.putString("FEED_ID",params.get("feedId"));
                    bundle.putString("target","community_detail");
                }
                break;
            case 31:
                if(params!=null && params.get("topicId")!=null){
                    bundle.putString("topicId",params.get("topicId"));
                    bundle.putString("target","topic_detail");
                }
                break;
            case 19:
                bundle.putString("target","energy_station");
                break;
            case 21:
                bundle.putString("target","my_fun");
                break;
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.iqiyi.comic", "com.iqiyi.acg.biz.cartoon.activity.TriggerActivity");
        context.startActivity(intent);
    }

    /**
     * With a null bean the bundle stays empty. This is the fallback used for missing data and for
     * bad JSON.
     */
    private void startCardAction(Context context,@Nullable ClickEventBean clickEventBean){
        Bundle bundle = new Bundle();
        if(clickEventBean!=null) {
            bundle.putSerializable("params_card_action", clickEventBean);
            bundle.putString("router_type","type_card_action");
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.iqiyi.comic", "com.iqiyi.acg.biz.cartoon.activity.TriggerActivity");
        context.startActivity(intent);
    }

}
