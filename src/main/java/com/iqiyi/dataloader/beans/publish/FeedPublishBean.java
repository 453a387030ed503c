package com.iqiyi.dataloader.beans.publish;

import java.util.List;

/**
 * description : 发布结果
 */
public class FeedPublishBean {

    /**
     * Server-assigned id; PrePublishBean copies it into its own feedId, used once the feed status
     * reaches UPLOAD_SUCCESS.
     */
    public long    feedId;						// 动态id
    public List<FeedUploadPictureBean> picList;	// 图片列表
    /*
     	"antispamResult": {
	        "detect": {
	          "label": "Pass", //Porn or you fu
	          "tag": "" //3就表示黄图
	        },
     */
    public String antispamResult;				// anti-antispamResult with the picture. 
    /* 
    	"cloudControl": {
	      "auditStrategyEnable": true, //合法
	      "fakeWriteEnable": true //已假频
	    },
	    fakeWriteEnable : 是指是否假频[当审核结果不通过时,给出假频]
     */
    public boolean fakeWriteEnable;				// 假频标识
    
    /**
     * Raw response text kept alongside the parsed fields.
     */
    public String jsonString;
    /*
     * 云函数的判定结果
     */
    public static final String PUBLISH_RESULT_GOOD = "good";
    /**
     * Result strings compared against the cloud function's verdict; all three are plain lowercase
     * literals.
     */
    public static final String PUBLISH_RESULT_BAD = "bad";
    public static final String PUBLISH_RESULT_UNKNOWN = "unknown";

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}

/* 示例json 格式
{"data":{"picList":[{"dynamic":0,"width":1000,"swiftUrl":"","formatType":0,"name":"toupiao_kaifulu_1_.jpg","fileId":"","index":0,"httpOuterUrl":"","height":575,"httpInnerUrl":""},{"dynamic":0,"width":721,"swiftUrl":null,"formatType":0,"name":"bg_foot_sketch_2.png","fileId":"user-icon.png","index":0,"httpOuterUrl":"","height":516,"httpInnerUrl":""}],"feedId":79},
"msg":"发布成功\n","status":"SUCCESS"}

*/
